/*
 * Tests for the landing screen, the email login and the fast login. The login helper builds
 * LoginActivity, fills both fields and presses submit without waiting, so each test polls for the
 * asynchronous outcome. That outcome can be a started screen, a stored user, a toast or a dialog.
 * An empty field is rejected before any request, and fast login keeps returning the same account
 * on one install.
 */
package com.pelmebex.room.working.sign;

import android.content.Intent;
import android.widget.EditText;

import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.FastLoginActivity;
import com.pelmebex.room.working.activity.LoginActivity;
import com.pelmebex.room.working.activity.MainActivity;
import com.pelmebex.room.working.activity.RandomlyToActivity;
import com.pelmebex.room.working.activity.SplashActivity;
import com.zentafen.library.manager.AppUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Returns right after the click. The login request may still be running, so callers wait for
     * its outcome.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_login_email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.activity_login_password_et)).setText(password);
        click(activity.findViewById(R.id.activity_login_submit_bt));
        return activity;
    }

    @Test
    public void theLandingEntriesOpenTheirScreensAndSignInClosesIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash.findViewById(R.id.activity_splash_register_bt));
        // The register screen is matched by its class name as a string.
        assertEquals("com.pelmebex.room.working.activity.RegisterActivity", nextStartedActivity().getComponent().getClassName());
        click(splash.findViewById(R.id.activity_splash_fast_login_bt));
        assertEquals(FastLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(splash.findViewById(R.id.activity_splash_login_bt));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // A sign-in finished in LoginActivity also closes the splash screen that is still open.
        login("user@example.com", "123456");
        waitFor(splash::isFinishing);
    }

    @Test
    public void theRightPasswordStoresTheUserAndOpensTheStartScreen() throws Exception {
        LoginActivity activity = login("anchor@example.com", "123456");
        Intent next = nextStartedActivity();
        assertEquals(RandomlyToActivity.class.getName(), next.getComponent().getClassName());
        // After a correct password, the stored user is the anchor account and the next screen is
        // quick match.
        assertEquals("u1001", AppUserManager.Instance().getBaseUserInfo().getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        login("user@example.com", "wrong");
        // The toast shows the server's message text unchanged. No user is stored.
        waitFor(() -> "The email or the password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppUserManager.Instance().getBaseUserInfo());
    }

    @Test
    public void aDisabledAccountShowsTheMessageDialog() throws Exception {
        LoginActivity activity = login("disabled@example.com", "123456");
        // A disabled account gets the general message dialog, found by its fragment tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("generalMsgDialog") != null);
    }

    @Test
    public void anEmptyFieldAsksForItWithoutARequest() throws Exception {
        LoginActivity activity = login("", "123456");
        assertNotNull(((EditText) activity.findViewById(R.id.activity_login_email_et)).getError());
        // Sleeps and idles the looper so that any request started by mistake would have time to
        // show a toast or start a screen. The asserts then prove that neither happened.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fastLoginKeepsOneAccountForThisInstall() throws Exception {
        FastLoginActivity first = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        click(first.findViewById(R.id.activity_fast_login_submit_bt));
        // The first fast login creates or fetches an account and opens MainActivity. A second fast
        // login must return the same user id.
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        String userId = AppUserManager.Instance().getBaseUserInfo().getUserId();
        FastLoginActivity second = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        click(second.findViewById(R.id.activity_fast_login_submit_bt));
        nextStartedActivity();
        assertEquals(userId, AppUserManager.Instance().getBaseUserInfo().getUserId());
    }
}
