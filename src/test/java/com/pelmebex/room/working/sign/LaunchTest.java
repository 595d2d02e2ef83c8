package com.pelmebex.room.working.sign;

import android.content.Intent;

import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.activity.LauncherActivity;
import com.pelmebex.room.working.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutStoredUserTheLandingScreenOpens() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
