package com.talrorel.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android side of the build: the manifest's package, a layout, a string and an id of the app's R.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBuildTest {

    @Test
    public void layoutInflatesWithTheAppsStringsAndIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.talrorel.student", app.getPackageName());
        View root = LayoutInflater.from(app).inflate(R.layout.activity_splash, null);
        View skip = root.findViewById(R.id.tv_skip);
        assertTrue(skip instanceof TextView);
        assertEquals(app.getString(R.string.skip), ((TextView) skip).getText().toString());
    }
}
