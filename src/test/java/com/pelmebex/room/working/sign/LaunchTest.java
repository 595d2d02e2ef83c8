/*
 * Checks where LauncherActivity sends the user. A helper builds the launcher and returns the class
 * name of the first activity it starts. With no stored user, or with a stored token that the
 * server refuses, the landing screen opens. A stored user or anchor goes to that account's start
 * screen.
 */
package com.pelmebex.room.working.sign;

import android.content.Intent;

import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.activity.LauncherActivity;
import com.pelmebex.room.working.activity.MainActivity;
import com.pelmebex.room.working.activity.RandomlyToActivity;
import com.pelmebex.room.working.activity.SplashActivity;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.zentafen.library.manager.AppUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    /**
     * Builds and starts the launcher, then reads the first started intent. The launcher is
     * expected to start some activity, so that intent is not null-checked.
     */
    private String launch() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = nextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutStoredUserTheLandingScreenOpens() throws Exception {
        assertEquals(SplashActivity.class.getName(), launch());
    }

    @Test
    public void aStoredUserGoesToTheStartScreenOfTheirStateConnected() throws Exception {
        signIn("user@example.com");
        assertEquals(MainActivity.class.getName(), launch());
        // Besides routing to MainActivity, the launcher connects the messaging client as u1002.
        // The test polls because the connection completes asynchronously.
        waitFor(() -> "u1002".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void aStoredAnchorGoesToQuickMatch() throws Exception {
        signIn("anchor@example.com");
        assertEquals(RandomlyToActivity.class.getName(), launch());
    }

    @Test
    public void aTokenTheServerRefusesGoesToTheLandingScreen() throws Exception {
        UserDetailInfo user = signIn("user@example.com");
        // Replaces the stored token with one the backend does not accept, so the launcher falls
        // back to the landing screen.
        user.setToken("expired");
        AppUserManager.Instance().setUserInfo(user);
        assertEquals(SplashActivity.class.getName(), launch());
    }
}
