/*
 * Checks QR login end to end. After one student login, a fresh login screen shows the scanner
 * entry, and clicking it starts QrScannerActivity. A scan result built with zxing's extras goes
 * back to the login screen, which fills in the account. Logging in then must leave the scanned
 * code and operator id on the backend session stored under the new access token. That session and
 * the backend's private sessions map are read by reflection.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.user.qrcode.ui.impl.QrScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Job "scan a QR code to log in": for an account with code login, the scanner opens from the login screen; the
 * scanned code (handed back as zxing's capture does) goes along with the next login of that account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginQrTest extends LoginTestBase {

    @Test
    public void scannedCodeGoesWithTheLogin() throws Exception {
        // The student's account has code login; a first login tells the device so.
        loginStudent();

        Activity login = openLogin();
        View entry = login.findViewById(R.id.login_qr_scanner_tv);
        // The entry is visible only because the earlier login marked the account for code login.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // getNextStartedActivity takes the intent the click started; null would mean the scanner
        // was never launched.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(scan);
        assertEquals(QrScannerActivity.class.getName(), scan.getComponent().getClassName());

        // The payload has account, code and currentId. Later the test expects code as "code" and
        // currentId as "operatorId" on the server session.
        Intent result = new Intent()
                .putExtra(Intents.Scan.RESULT, "{\"account\":\"stu2024001\",\"code\":\"QR-7731\",\"currentId\":\"900001\"}")
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        // Delivers the result to the login screen as if the scanner had finished with RESULT_OK.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, result);
        // With a condition that never holds, waitFor runs to its 200 ms limit before the account
        // field is read.
        waitFor(() -> false, 200);
        assertEquals(STUDENT, ((EditText) login.findViewById(R.id.login_username_edt)).getText().toString());

        ((EditText) login.findViewById(R.id.login_password_edt)).setText(STUDENT_PASSWORD);
        // The wait below detects the new login by a changed access token, so the old one is kept.
        String before = SessionData.getAccessToken();
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(() -> !before.equals(SessionData.getAccessToken()), 15000));

        // The backend's sessions map is keyed by access token, so the current token finds this
        // login's session.
        Object session = sessions(backend).get(SessionData.getAccessToken());
        assertEquals("QR-7731", field(session, "code"));
        assertEquals("900001", field(session, "operatorId"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sessions(SchoolBackend backend) throws Exception {
        // Reads SchoolBackend's private sessions field; renaming that field makes this throw
        // NoSuchFieldException.
        Field f = SchoolBackend.class.getDeclaredField("sessions");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(backend);
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
