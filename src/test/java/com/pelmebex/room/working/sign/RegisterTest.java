/*
 * Walks RegisterActivity's nine-step wizard in one test, first with bad input and an email already
 * taken, then again with a new email, ending with a created user. Helpers act on the activity
 * field: step reads the "n/9" counter, type fills the step's text field and presses next, and
 * pickRegion takes the first entry at each of three region levels. Later steps load or upload
 * asynchronously, so the test waits for the counter to change instead of reading it right after a
 * click.
 */
package com.pelmebex.room.working.sign;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.MainActivity;
import com.pelmebex.room.working.activity.RegisterActivity;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.view.RegionSelectDialog;
import com.zentafen.library.view.ResourceSelectDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {
    /**
     * The test assigns this field before any helper runs. Every helper reads it.
     */
    private RegisterActivity activity;

    private void next() {
        click(activity.findViewById(R.id.activity_register_next_bt));
    }

    private String step() {
        return text(activity, R.id.activity_register_step_tv);
    }

    private void type(String value) {
        ((EditText) activity.findViewById(R.id.fragment_register_param_et)).setText(value);
        next();
    }

    private void pickRegion() throws Exception {
        click(activity.findViewById(R.id.fragment_register_value_tv));
        RegionSelectDialog dialog = fragment(activity, "regionSelectDialog");
        for (int level = 0; level < 3; level++) {
            ListView list = dialog.getView().findViewById(R.id.dialog_region_select_list_view);
            list.performItemClick(null, 0, 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nineStepsRefuseBadInputThenCreateTheUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An invalid email keeps the wizard at 1/9 and shows the email error hint.
        type("not-an-email");
        assertEquals("1/9", step());
        assertEquals(activity.getString(R.string.lab_register_email_error), text(activity, R.id.fragment_register_hint_tv));
        type("user@example.com");
        type("secret");
        // An empty nickname is refused with the nickname hint. "Nina" then moves the wizard to
        // step 4.
        type("");
        assertEquals(activity.getString(R.string.lab_register_nickname_empty), text(activity, R.id.fragment_register_hint_tv));
        type("Nina");
        assertEquals("4/9", step());
        // Pressing next without a birthday leaves the counter at 4/9.
        next();
        assertEquals("4/9", step());
        click(activity.findViewById(R.id.fragment_register_value_tv));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so (2000, 0, 15) is 15 January 2000. That is stored
        // as "2000-01-15".
        datePicker.updateDate(2000, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next();
        RadioGroup genders = activity.findViewById(R.id.fragment_register_gender_group);
        assertEquals("Woman", ((RadioButton) genders.getChildAt(0)).getText().toString());
        ((RadioButton) genders.getChildAt(0)).setChecked(true);
        next();
        pickRegion();
        assertEquals("Philippines, Metro Manila, Manila", text(activity, R.id.fragment_register_value_tv));
        next();
        // Two next clicks after the region are needed before the counter reads 7/9.
        next();
        assertEquals("7/9", step());
        click(activity.findViewById(R.id.fragment_register_avatar_ib));
        pickPhoto(fragment(activity, "resourceSelectDialog"), "avatar.jpg");
        next();
        waitFor(() -> "8/9".equals(step()));
        for (int cell : new int[]{R.id.fragment_register_albums_1_ib, R.id.fragment_register_albums_2_ib}) {
            click(activity.findViewById(cell));
            ResourceSelectDialog dialog = fragment(activity, "resourceSelectDialog");
            pickPhoto(dialog, "album" + cell + ".jpg");
            // Removing the dialog right away lets the next cell's click create a fresh dialog
            // under the same tag, so fragment() finds the new one.
            activity.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
        }
        next();
        // Two album photos are rejected with the upload hint. A third one lets the wizard reach
        // 9/9.
        assertEquals(activity.getString(R.string.please_upload_album_desc), text(activity, R.id.fragment_register_hint_tv));
        click(activity.findViewById(R.id.fragment_register_albums_3_ib));
        pickPhoto(fragment(activity, "resourceSelectDialog"), "album3.jpg");
        next();
        waitFor(() -> "9/9".equals(step()));
        // "Short" fails the about-me length rule. The longer text passes the rule but is refused
        // by the server, because the email is already registered.
        type("Short");
        assertEquals(activity.getString(R.string.lab_about_me_length_error), text(activity, R.id.fragment_register_hint_tv));
        type("I answer calls in the evening and like talking about music, films and travel plans.");
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // Eight back presses return from step 9 to step 1, idling after each so every step change
        // is applied.
        for (int back = 0; back < 8; back++) {
            activity.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("1/9", step());
        // Clears the intents started so far, so that nextStartedActivity below returns the
        // MainActivity start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type("new.anchor@example.com");
        // After the new email the wizard is on step 2. Each next keeps the values entered earlier
        // and waits for the counter, since some steps finish asynchronously.
        for (int number = 3; number <= 9; number++) {
            next();
            String shown = number + "/9";
            waitFor(() -> shown.equals(step()));
        }
        // The last next on step 9 submits. The user is stored and MainActivity starts with
        // firstSession set.
        next();
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("firstSession", false));
        assertEquals("Nina", AppUserManager.Instance().getBaseUserInfo().getNickName());
        assertEquals("2000-01-15", AppUserManager.Instance().getBaseUserInfo().getBirthday());
        assertTrue(AppUserManager.Instance().getBaseUserInfo().getAvatar().startsWith(backend.getBaseUrl() + "/files/"));
        JsonArray users = backendData().getAsJsonArray("users");
        // The new user is the last entry in the backend's users array. It holds the three album
        // photos picked in step 8.
        assertEquals(3, users.get(users.size() - 1).getAsJsonObject().getAsJsonObject("personalInfo").getAsJsonArray("albumInfo").size());
    }
}
