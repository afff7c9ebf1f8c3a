package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("智通云", app.getString(R.string.app_name));
    }
}
