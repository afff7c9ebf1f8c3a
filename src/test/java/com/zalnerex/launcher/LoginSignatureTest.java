/*
 * Drives the full signing flow after a student login and checks both the local signature status
 * and the device status the server reports. signAfterLogin closes the agreement, follows into
 * SignatureActivity, and walks the pages in order: device table, accessories, contact, then
 * handwriting. Each step waits until page finds the next fragment added, shown and holding a view.
 * signAfterLogin is static so other tests can start from a signed device.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.user.login.LoginActivity;
import com.zalnerex.launcher.user.signature.SignatureActivity;
import com.zalnerex.launcher.user.signature.SignatureDataUtil;
import com.zalnerex.launcher.user.signature.fragment.SignatureContactFragment;
import com.zalnerex.launcher.user.signature.fragment.SignatureDevicesInfoFragment;
import com.zalnerex.launcher.user.signature.fragment.SignatureFinishFragment;
import com.zalnerex.launcher.user.signature.fragment.SignatureFittingsFragment;
import com.zalnerex.launcher.user.signature.fragment.SignatureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job "user agreement and device signature": after the login the agreement shows; closing it opens the signing
 * pages (device table, accessories from the server, contact, handwriting); the form goes to the server, which then
 * reports the device signed, and signature.ini says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSignatureTest extends LoginTestBase {

    @Test
    public void agreementThenSigningMarksDeviceSigned() throws Exception {
        SignatureActivity signing = signAfterLogin();

        // The local status must read FINISH_SIGNATURE, and the server, asked again, must report
        // device status 1.
        assertEquals(SignatureDataUtil.SignatureStatus.FINISH_SIGNATURE, SignatureDataUtil.getSignatureStatus());
        assertEquals(Integer.valueOf(1),
                ModelFactory.getSignatureModel().reqSignatureState().blockingFirst().getDeviceStatus());
    }

    /** From the program's start: the student's login, the agreement, every signing page; returns at the last page. */
    static SignatureActivity signAfterLogin() throws Exception {
        LoginActivity login = (LoginActivity) loginStudent();
        // The agreement is a fragment tagged "agreement" on the login screen, and its close button
        // leads on to the signing pages.
        assertTrue(waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("agreement") != null, 10000));
        login.getSupportFragmentManager().findFragmentByTag("agreement").getView()
                .findViewById(R.id.userAgreementClose).performClick();

        // The cast expects the next followed activity to be SignatureActivity, and the assert
        // rejects null.
        SignatureActivity signing = (SignatureActivity) LauncherStart.followNextActivity(10000);
        assertNotNull("signing pages", signing);

        View devices = page(signing, SignatureDevicesInfoFragment.class);
        // On each of the first two pages tvTrue is clicked before tvFinish. A 100 ms pause between
        // the two clicks lets the confirmation take effect.
        devices.findViewById(R.id.tvTrue).performClick();
        waitFor(() -> false, 100);
        devices.findViewById(R.id.tvFinish).performClick();

        // The accessory page counts only once its list holds three items. Those items come from
        // the server, so this wait covers the server answer as well as the page change.
        assertTrue(waitFor(() -> page(signing, SignatureFittingsFragment.class) != null
                && items(page(signing, SignatureFittingsFragment.class), R.id.rvFittings) == 3, 10000));
        View fittings = page(signing, SignatureFittingsFragment.class);
        fittings.findViewById(R.id.tvTrue).performClick();
        waitFor(() -> false, 100);
        fittings.findViewById(R.id.tvFinish).performClick();

        assertTrue(waitFor(() -> page(signing, SignatureContactFragment.class) != null, 5000));
        View contact = page(signing, SignatureContactFragment.class);
        RecyclerView choices = contact.findViewById(R.id.rvCalledSelect);
        // Waits up to 5 s for five contact rows to be laid out. The first row's tvContact is then
        // picked and a phone number typed.
        waitFor(() -> choices.getChildCount() == 5, 5000);
        choices.getChildAt(0).findViewById(R.id.tvContact).performClick();
        ((EditText) contact.findViewById(R.id.etPhoneNumber)).setText("13900000001");
        waitFor(() -> false, 100);
        contact.findViewById(R.id.tvFinish).performClick();

        assertTrue(waitFor(() -> page(signing, SignatureFragment.class) != null, 5000));
        View handwriting = page(signing, SignatureFragment.class);
        RecyclerView rows = handwriting.findViewById(R.id.rvHandwriting);
        // One handwriting row is expected; its salHandwriting box receives the stroke before
        // commit.
        waitFor(() -> rows.getChildCount() == 1, 5000);
        write(rows.getChildAt(0).findViewById(R.id.salHandwriting));
        handwriting.findViewById(R.id.tvCommit).performClick();

        // The commit sends the form to the server, so the finish page gets up to 15 s.
        assertTrue(waitFor(() -> page(signing, SignatureFinishFragment.class) != null, 15000));
        return signing;
    }

    /** The view of the signing page of that type, when it is added and shown. */
    static View page(SignatureActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that is not hidden and has a view, or null, so
        // callers can poll it inside waitFor.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static int items(View page, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(recyclerId)).getAdapter();
        // Returns zero while no adapter is set, so a poll can run before the list is bound.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** One stroke across the handwriting box. */
    private static void write(View box) {
        // All three events share down time t and come 0, 10 and 20 ms after it. The stroke goes
        // down at (10,10), moves to (40,30) and lifts at (80,60) in the box's coordinates, with
        // metaState 0.
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }
}
