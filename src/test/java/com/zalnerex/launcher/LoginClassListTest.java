/*
 * Logs in as a teacher and asks the class model for the teacher's classes through a callback. The
 * test waits only for that callback to fire. It then reads the classes back from the model itself,
 * looks one up by id, and fetches a class's members from the server. The callback's answer string
 * serves only as the signal that the request has finished.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnerex.launcher.common.data.entity.ClassEntity;
import com.zalnerex.launcher.common.data.entity.StudentSimpleInfo;
import com.zalnerex.launcher.common.model.ClassModel;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zaze.utils.ZCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job "class and member lists": for the logged-in teacher, the class model fetches the teacher's classes (kept in
 * the local class table) and a class's members from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginClassListTest extends LoginTestBase {

    @Test
    public void teachersClassesAreKeptAndMembersFetched() throws Exception {
        Activity login = openLogin();
        typeAndLogin(login, "tea2024001", "Teacher2024");
        waitForLoginEnd(login);
        ClassModel classes = ModelFactory.getClassModel();
        classes.saveClassList(null);

        // answer stays null until onNext runs, so the wait below polls it for up to 10 s.
        AtomicReference<String> answer = new AtomicReference<>();
        classes.reqTeaClassList(new ZCallback<String>() {
            @Override
            public void onNext(String result) {
                answer.set(result);
            }
        });
        assertTrue(waitFor(() -> answer.get() != null, 10000));

        List<String> names = new ArrayList<>();
        for (ClassEntity entity : classes.getClassList()) {
            names.add(entity.getClassId() + " " + entity.getClassName());
        }
        // A null comparator sorts by natural String order, so the check does not depend on the
        // order the model keeps. For example, "3001 Grade 7 Class 1" comes before "3002 Grade 7
        // Class 2".
        names.sort(null);
        assertEquals("[3001 Grade 7 Class 1, 3002 Grade 7 Class 2]", names.toString());
        // getClassEntity looks up the kept list by class id, here 3002.
        assertEquals("Grade 7 Class 2", classes.getClassEntity(3002L).getClassName());

        // blockingFirst waits for the first list the request emits, which makes the member fetch
        // synchronous here. The first member is expected to be user 200001, the student account.
        List<StudentSimpleInfo> members = classes.reqStuClassList(3001L).blockingFirst();
        assertEquals(2, members.size());
        assertEquals(Long.valueOf(200001L), members.get(0).getId());
        assertEquals("stu2024001", members.get(0).getName());
    }
}
