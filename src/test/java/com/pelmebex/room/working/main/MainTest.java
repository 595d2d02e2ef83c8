/*
 * Robolectric tests for the app's main flow: the home screen for viewer and anchor accounts, daily
 * tasks, redirection of accounts that can't work, app updates, push-token upload, settings and
 * call records. Tests sign in a fixture account, build real activities and check views, toasts,
 * dialogs, started intents and what the test backend stored. Some tests edit the shared fixture
 * from backendData before a screen loads and set it again afterwards. RecyclerViews are read only
 * after an explicit measure and layout, because findViewByPosition returns nothing for rows that
 * were never laid out.
 */
package com.pelmebex.room.working.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.ActiveUserActivity;
import com.pelmebex.room.working.activity.CallRecordActivity;
import com.pelmebex.room.working.activity.ConversationChatActivity;
import com.pelmebex.room.working.activity.LocalCallActivity;
import com.pelmebex.room.working.activity.MainActivity;
import com.pelmebex.room.working.activity.MeActivity;
import com.pelmebex.room.working.activity.RemoteCallActivity;
import com.pelmebex.room.working.activity.SettingActivity;
import com.pelmebex.room.working.activity.SplashActivity;
import com.pelmebex.room.working.activity.UserDetailActivity;
import com.pelmebex.room.working.adapter.ActiveUserAdapter;
import com.pelmebex.room.working.adapter.MyAnchorAdapter;
import com.pelmebex.room.working.entity.AttachInfo;
import com.pelmebex.room.working.entity.MainTabType;
import com.pelmebex.room.working.view.DailyTaskDialog;
import com.zentafen.library.event.MainNotifyInfo;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.library.view.GeneralRefreshView;
import com.zentafen.message.activity.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    /**
     * Each call builds a fresh MainActivity through its full setup, so a test that calls it twice
     * holds two instances.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity activity, int page) throws Exception {
        ViewPager pager = activity.findViewById(R.id.activity_main_pager_view);
        // Selecting the page and idling the main looper lets the pager create that page's
        // fragment. instantiateItem is then expected to return the fragment already attached,
        // whose view holds the page's refresh list.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        View pageView = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return ((GeneralRefreshView) pageView.findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
    }

    @Test
    public void aViewerSeesOnePageOfTheirAnchors() throws Exception {
        signIn("user@example.com");
        MainActivity activity = main();
        // A viewer account gets no tab bar, an anchors header and one page of 4 anchors.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_tab_view).getVisibility());
        assertEquals(activity.getString(R.string.lab_anchors), text(activity, R.id.activity_main_header_tv));
        RecyclerView anchors = list(activity, 0);
        waitFor(() -> anchors.getAdapter().getItemCount() == 4);
        click(activity.findViewById(R.id.activity_main_avatar_ib));
        assertEquals(MeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.activity_main_msg_ib));
        assertEquals(MessageListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // An unread count of 150 must show as "99" in the badge, which is the second child of the
        // message button's parent.
        EventBusManager.Instance().post(new MainNotifyInfo(150));
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.activity_main_msg_ib).getParent()).getChildAt(1);
        assertEquals("99", badge.getText().toString());
        // The first back press only shows the exit hint and keeps the screen open; a second press
        // right after it finishes MainActivity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.restart_exit_title), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnchorSeesActiveUsersByGenderAndCallsTheOnlineOnes() throws Exception {
        signIn("anchor@example.com");
        // Permissions are granted up front so a call button starts LocalCallActivity directly
        // instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The third fixture user's online field is nulled before the screen loads. With that data,
        // the first row's button must start a call while the second row's opens a chat.
        JsonObject noLocation = backendData().getAsJsonArray("users").get(2).getAsJsonObject();
        noLocation.add("online", JsonNull.INSTANCE);
        MainActivity activity = main();
        TabLayout tabs = activity.findViewById(R.id.activity_main_tab_view);
        // An anchor gets three tabs: index 0 lists everyone, 1 is tagged Man and 2 Woman. The
        // women page shows 2 users and the full page 5.
        assertEquals(3, tabs.getTabCount());
        assertEquals(MainTabType.Man, tabs.getTabAt(1).getTag());
        assertEquals(MainTabType.Woman, tabs.getTabAt(2).getTag());
        RecyclerView women = list(activity, 2);
        waitFor(() -> women.getAdapter().getItemCount() == 2);
        RecyclerView all = list(activity, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 5);
        // An exact 480 by 2000 pixel layout gives the list room to lay out its first rows, so
        // findViewByPosition can return them.
        all.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 480, 2000);
        View marco = all.getLayoutManager().findViewByPosition(0);
        assertEquals("Marco", ((TextView) marco.findViewById(R.id.active_user_item_name_tv)).getText().toString());
        click(marco.findViewById(R.id.active_user_item_operate_ib));
        assertEquals(LocalCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(all.getLayoutManager().findViewByPosition(1).findViewById(R.id.active_user_item_operate_ib));
        assertEquals(ConversationChatActivity.class.getName(), screenOf(nextStartedActivity()));
        // Reset so later tests that load this user get a numeric online value again.
        noLocation.addProperty("online", 0);
    }

    @Test
    public void theDailyTaskShowsTasksAndClaimsTheClaimableOne() throws Exception {
        signIn("anchor@example.com");
        MainActivity activity = main();
        click(activity.findViewById(R.id.activity_main_daily_task_ib));
        DailyTaskDialog dialog = fragment(activity, "dailyTaskDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:30:00", ((TextView) dialog.getView().findViewById(R.id.dialog_daily_task_online_time_tv)).getText().toString());
        LinearLayout tasks = dialog.getView().findViewById(R.id.dialog_daily_task_content_layout);
        assertEquals(3, tasks.getChildCount());
        // Task buttons are tagged with Integer ids and findViewWithTag matches by equals. Tag 1
        // finds the claimable task, which reads the receive label, and tag 2 finds a disabled one.
        Button claim = tasks.findViewWithTag(1);
        assertEquals(activity.getString(R.string.lab_task_receive), claim.getText().toString());
        assertFalse(((Button) tasks.findViewWithTag(2)).isEnabled());
        click(claim);
        // A claim shows the success toast, relabels the button as received and closes the dialog;
        // the last check accepts removal, a missing Dialog or a hidden one.
        waitFor(() -> activity.getString(R.string.lab_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.lab_task_received), claim.getText().toString());
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void theDailyTaskOpensFromTheActiveUsersScreenToo() throws Exception {
        signIn("anchor@example.com");
        ActiveUserActivity activity = Robolectric.buildActivity(ActiveUserActivity.class).setup().get();
        assertEquals(activity.getString(R.string.lab_active_user), text(activity, R.id.header_layout_content_tv));
        click(activity.findViewById(R.id.activity_active_user_daily_task_ib));
        // Passes once the dialog fragment tagged dailyTaskDialog is found on the active users
        // screen.
        fragment(activity, "dailyTaskDialog");
    }

    @Test
    public void anAccountThatCantWorkIsSentToTheSystemChat() throws Exception {
        signIn("rejected@example.com");
        MainActivity activity = main();
        // For this account the daily task button shows a message dialog instead of tasks. Its
        // button opens the conversation screen with the system chat's fixed target id.
        click(activity.findViewById(R.id.activity_main_daily_task_ib));
        GeneralMsgDialog dialog = fragment(activity, "generalMsgDialog");
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog.getView().findViewById(R.id.dialog_general_msg_operate_bt));
        Intent chat = nextStartedActivity();
        assertEquals(ConversationChatActivity.class.getName(), screenOf(chat));
        assertEquals("workbench-98dfb4a3-a4c1-11ea-814f-54bf640796d6", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void aNewerVersionAsksToUpdateAndDownloadsTheApk() throws Exception {
        signIn("user@example.com");
        // A version name above the app's own makes MainActivity offer an update. It is put back to
        // 1.2.5 in finally so tests like noNewerVersionShowsNothing see no update.
        backendData().getAsJsonObject("version").addProperty("versionName", "1.2.6");
        try {
            main();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    || ShadowDialog.getLatestDialog() instanceof AlertDialog);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must not be cancelable. The button click casts to the framework
            // AlertDialog, so the AppCompat variant allowed by the wait would not get past this
            // point. The negative button starts the download, and the test waits for the file in
            // the app's external Downloads folder.
            assertFalse(shadowOf(dialog).isCancelable());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MangoWorking.apk");
            waitFor(apk::exists);
        } finally {
            backendData().getAsJsonObject("version").addProperty("versionName", "1.2.5");
        }
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        signIn("user@example.com");
        main();
        // Half a second lets the version check answer and idling runs its result; with the fixture
        // at 1.2.5, no dialog may appear.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewPushTokenIsUploadedOnceAndKept() throws Exception {
        signIn("agent@example.com");
        main();
        // Once a push token exists, the user's record from /user/basic must carry it as fcmToken.
        waitFor(() -> AppUserManager.Instance().getPushToken() != null);
        String token = AppUserManager.Instance().getPushToken();
        // The regex keeps only the quoted fcmToken value: a body like {"id":1,"fcmToken":"abc"}
        // becomes "\"abc\"", which is compared with the token wrapped in quotes. Dot does not
        // match line breaks, so the body must be a single line. If the field is absent, the whole
        // body comes back unchanged and the check fails.
        assertEquals("\"" + token + "\"", post("/user/basic", "{}", "token-u1005").replaceAll(".*\"fcmToken\":(\"[^\"]*\").*", "$1"));
    }

    @Test
    public void settingsFlipTheTrialAndLogOut() throws Exception {
        signIn("user@example.com");
        // The IM client is connected first so logout can be seen dropping its current user id.
        connectAndWait();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.activity_setting_blocked_members_view).getVisibility());
        // The free-try button must turn trialEnable on in both the cached configuration and the
        // server record.
        click(activity.findViewById(R.id.activity_setting_free_try_call_ib));
        waitFor(() -> ((AttachInfo) AppUserManager.Instance().getConfigurationInfo()).isTrialEnable());
        assertTrue(post("/user/basic", "{}", "token-u1002").contains("\"trialEnable\":true"));
        // A MainActivity is built before logout so the test can see logout finish it along with
        // settings, return to the splash screen and clear the saved user.
        MainActivity main = main();
        click(activity.findViewById(R.id.activity_setting_logout_bt));
        assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(AppUserManager.Instance().getBaseUserInfo());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertTrue(main.isFinishing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Connects the IM client with the saved IM token and waits until it reports a current user id;
     * App.mContext must hold the App instance, or the cast throws.
     */
    private static void connectAndWait() throws Exception {
        ((com.zentafen.library.application.App) com.zentafen.library.application.App.mContext).connectRong(AppUserManager.Instance().getRyToken());
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
    }

    @Test
    public void videoCallRecordsShowDurationsAndCallBack() throws Exception {
        signIn("anchor@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Status 3 gives the video call records, headed by the video call label, with one fixture
        // row.
        CallRecordActivity activity = Robolectric.buildActivity(CallRecordActivity.class,
                new Intent().putExtra("status", 3)).setup().get();
        assertEquals(activity.getString(R.string.lab_video_call), text(activity, R.id.header_layout_content_tv));
        RecyclerView list = ((GeneralRefreshView) activity.findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Call 00:02:05", ((TextView) row.findViewById(R.id.call_record_item_desc_tv)).getText().toString());
        // Tapping the row opens the user detail screen, and tapping its icon starts a call because
        // the permissions were granted.
        click(row);
        assertEquals(UserDetailActivity.class.getName(), screenOf(nextStartedActivity()));
        click(row.findViewById(R.id.call_record_item_operate_iv));
        assertEquals(LocalCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // With the third fixture user's online field nulled, the icon in the status 1 list must
        // open a chat instead of a call.
        JsonObject noLocation = backendData().getAsJsonArray("users").get(2).getAsJsonObject();
        noLocation.add("online", JsonNull.INSTANCE);
        CallRecordActivity missed = Robolectric.buildActivity(CallRecordActivity.class,
                new Intent().putExtra("status", 1)).setup().get();
        RecyclerView missedList = ((GeneralRefreshView) missed.findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        waitFor(() -> missedList.getAdapter().getItemCount() == 1);
        missedList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        missedList.layout(0, 0, 480, 800);
        click(missedList.getLayoutManager().findViewByPosition(0).findViewById(R.id.call_record_item_operate_iv));
        assertEquals(ConversationChatActivity.class.getName(), screenOf(nextStartedActivity()));
        noLocation.addProperty("online", 0);
    }

    @Test
    public void theBackgroundCallNotificationOpensTheCallWhileItRingsElseTheRecords() throws Exception {
        signIn("user@example.com");
        String call = "{\"item\":{\"channelId\":\"ch-n\"},\"user\":{\"userId\":\"u1001\",\"nickName\":\"Lina\",\"gender\":1}}";
        // A notifyTime of now makes MainActivity open RemoteCallActivity from the dataJson call. A
        // time 60 000 ms old opens the call records at status 3 instead, so the allowed ringing
        // window is under a minute.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("dataJson", call)
                .putExtra("notifyTime", System.currentTimeMillis())).setup();
        assertEquals(RemoteCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Cleared so the next check reads only the intent started by the second build.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("dataJson", call)
                .putExtra("notifyTime", System.currentTimeMillis() - 60000)).setup();
        Intent records = nextStartedActivity();
        assertEquals(CallRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(3, records.getIntExtra("status", 0));
    }
}
