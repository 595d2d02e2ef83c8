/*
 * Exercises the app's instant-messaging and push handling under Robolectric. Most tests sign in,
 * connect the IM client and have a peer send text, gift or call messages, then check what the app
 * shows, starts, posts to the event bus or puts in the notification shade. Events records whatever
 * reaches the bus; a test registers it before sending and unregisters it at the end. inFront sets
 * what the activity manager reports about the app's process, and the tests use it to reach both
 * the in-app path and the notification path.
 */
package com.pelmebex.room.working.im;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.LoginActivity;
import com.pelmebex.room.working.activity.MainActivity;
import com.pelmebex.room.working.activity.RemoteCallActivity;
import com.pelmebex.room.working.fcm.FirebaseMessagingService;
import com.zentafen.interact.activity.GiftPlayActivity;
import com.zentafen.interact.activity.PushCallActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.MainTabType;
import com.zentafen.library.event.CallGiftEvent;
import com.zentafen.library.event.CallMsgEvent;
import com.zentafen.library.event.DeclineEvent;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.manager.FirebaseStatisticsManager;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.view.NotificationDialog;
import com.zentafen.main.event.FcmTokenInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImTest extends AppTestBase {
    /** what reached the event bus */
    public static class Events {
        /**
         * Filled by the bus callbacks on the main thread and read by the test thread while it
         * waits. Each entry is either a MainTabType or a short string naming the event kind and
         * its fields, such as "decline ch-a".
         */
        final List<Object> received = new ArrayList<>();

        /**
         * Only the first element of the posted array is recorded.
         */
        public void onEventMainThread(MainTabType[] types) {
            received.add(types[0]);
        }

        public void onEventMainThread(DeclineEvent event) {
            received.add("decline " + event.getContent());
        }

        public void onEventMainThread(CallMsgEvent event) {
            received.add("msg " + event.getUserId() + " " + event.getMobile());
        }

        public void onEventMainThread(CallGiftEvent event) {
            received.add("gift " + event.getGiftInfo().getName() + " " + event.getMobile());
        }

        public void onEventMainThread(FcmTokenInfo event) {
            received.add("token " + event.getToken());
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** the app's process as the system reports it: in front or not */
    private static void inFront(boolean front) {
        // Replaces the whole reported process list with a single entry for this package.
        // Foreground importance stands for in front, and cached stands for in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static void connect(String email) throws Exception {
        signIn(email);
        // The id is read after signing in, so the wait compares against the account that just
        // signed in.
        String userId = com.zentafen.library.manager.AppUserManager.Instance().getBaseUserInfo().getUserId();
        ((App) App.mContext).connectRong(com.zentafen.library.manager.AppUserManager.Instance().getRyToken());
        // Blocks until the IM client's current user is this account, so no peer message is sent
        // before the connection is up.
        waitFor(() -> userId.equals(io.rong.imlib.RongIMClient.getInstance().getCurrentUserId()));
    }

    /**
     * Builds a text message body. extra is optional, and withSender adds the sender block whose
     * name the banner test expects as the banner title.
     */
    private static JsonObject text(String content, String extra, boolean withSender) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        if (extra != null) json.addProperty("extra", extra);
        if (withSender) {
            JsonObject user = new JsonObject();
            user.addProperty("id", "u1001");
            user.addProperty("name", "Lina");
            json.add("user", user);
        }
        return json;
    }

    /**
     * cmdType selects the call command. The tests use 1 for a request carrying videoCall JSON, 2
     * for a channel id that becomes a decline event, 3 with extra as a user id for a message
     * event, and 4 for gift JSON that becomes a gift event.
     */
    private static JsonObject call(int cmd, String content, String extra) {
        JsonObject json = new JsonObject();
        json.addProperty("cmdType", cmd);
        json.addProperty("content", content);
        if (extra != null) json.addProperty("extra", extra);
        return json;
    }

    /**
     * Gifts come from the backend's /gift/list. Index 0 is the one the call test expects to be
     * named Rose, and index 1 is used for the plain gift message.
     */
    private static JsonObject gift(int index) throws Exception {
        JsonArray gifts = JsonParser.parseString(post("/gift/list", "{}", null)).getAsJsonObject().getAsJsonArray("list");
        return gifts.get(index).getAsJsonObject();
    }

    /**
     * Body of a cmdType 1 request. The channel id is embedded so tests can find it again in the
     * dataJson extra of the screen or notification that follows.
     */
    private static String videoCall(String channelId) {
        return "{\"item\":{\"channelId\":\"" + channelId + "\",\"answerFreeFlag\":false,\"callerMaxSeconds\":600,\"uid\":7},"
                + "\"user\":{\"userId\":\"u1001\",\"nickName\":\"Lina\",\"gender\":1}}";
    }

    @Test
    public void aPeersTextReachesTheListenerAndCountsAsUnread() throws Exception {
        connect("user@example.com");
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("Hello", null, false));
        // A single peer text must raise the cached unread count from 0 to 1; the default "0"
        // covers a key that hasn't been stored yet.
        waitFor(() -> "1".equals(Tools.getDataParam(Tools.getCacheKey("messageUnReadCount"), "0")));
    }

    @Test
    public void vipControlTextsPostAllWithoutABannerAndBadExtrasEndQuietly() throws Exception {
        Events events = new Events();
        EventBusManager.Instance().register(events);
        connect("user@example.com");
        // An activity is started so that a banner could appear; the test then asserts that none
        // does.
        Robolectric.buildActivity(LoginActivity.class).setup();
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("off", "{\"type\":2}", true));
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("on", "{\"type\":3}", true));
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("bad", "not json", true));
        // Types 2 and 3 each post one MainTabType, and the unparsable extra must post nothing.
        waitFor(() -> events.received.size() == 2);
        // The real sleep followed by a main-looper idle gives a late third post, or a delayed
        // banner, time to show up before the checks repeat.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.received.size());
        // The second post, from type 3, must be MainTabType.All.
        assertEquals(MainTabType.All, events.received.get(1));
        assertNull(ShadowDialog.getLatestDialog());
        EventBusManager.Instance().unregister(events);
    }

    @Test
    public void aChatMessageInFrontShowsTheBannerThatOpensTheChatAndClosesItself() throws Exception {
        connect("user@example.com");
        Robolectric.buildActivity(LoginActivity.class).setup();
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("Are you free tonight?", null, true));
        // The message arrives asynchronously, so the test waits for the banner dialog to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificationDialog);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertEquals("Lina", ((TextView) banner.findViewById(R.id.common_layout_notification_title_tv)).getText().toString());
        assertEquals("Are you free tonight?", ((TextView) banner.findViewById(R.id.common_layout_notification_msg_tv)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // A down and an up a few pixels apart make a tap, which the banner turns into opening the
        // chat.
        banner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 12, 0));
        Intent chat = nextStartedActivity();
        // The chat opens through a rong: URI whose targetId query parameter names the sender.
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("u1001", chat.getData().getQueryParameter("targetId"));
        assertFalse(banner.isShowing());
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("Still there?", null, true));
        // The first banner was closed by the tap, so the second message must produce a new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != banner);
        Dialog second = ShadowDialog.getLatestDialog();
        // Three seconds of main-looper time are enough for the untouched banner to close on its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(second.isShowing());
    }

    @Test
    public void aGiftMessageFetchesTheGiftAndPlaysIt() throws Exception {
        connect("user@example.com");
        JsonObject message = new JsonObject();
        // customType 2 marks a custom message as a gift, and its content is the gift JSON itself.
        message.addProperty("customType", 2);
        message.addProperty("content", gift(1).toString());
        sendAsPeer("u1001", "u1002", "super:custom", message);
        Intent play = nextStartedActivity();
        assertEquals(GiftPlayActivity.class.getName(), play.getComponent().getClassName());
        String svgaName = play.getStringExtra("svgaName");
        // By the time the play screen starts, its animation file is already in the cache's svga
        // folder, under the name it is given in svgaName.
        assertTrue(new java.io.File(app().getCacheDir(), "svga/" + svgaName + ".svga").exists());
    }

    @Test
    public void callCommandsReachTheCallScreensAndTheirEvents() throws Exception {
        Events events = new Events();
        EventBusManager.Instance().register(events);
        connect("user@example.com");
        // With the app in front, a call request opens the incoming-call screen directly rather
        // than posting a notification.
        inFront(true);
        sendAsPeer("u1001", "u1002", "super:generalCall", call(1, videoCall("ch-a"), null));
        Intent incoming = nextStartedActivity();
        assertEquals(RemoteCallActivity.class.getName(), incoming.getComponent().getClassName());
        assertTrue(incoming.getStringExtra("dataJson").contains("ch-a"));
        // Commands 2 to 4 only post to the bus. The indexed asserts below rely on them arriving in
        // the order they were sent.
        sendAsPeer("u1001", "u1002", "super:generalCall", call(2, "ch-a", null));
        sendAsPeer("u1001", "u1002", "super:generalCall", call(3, "avatar.png", "u1001"));
        sendAsPeer("u1001", "u1002", "super:generalCall", call(4, gift(0).toString(), null));
        waitFor(() -> events.received.size() == 3);
        assertEquals("decline ch-a", events.received.get(0));
        // Command 3 carries u1001 as its extra, and both the user id and mobile of the event read
        // u1001.
        assertEquals("msg u1001 u1001", events.received.get(1));
        assertEquals("gift Rose u1001", events.received.get(2));
        // The gift command also starts the play screen, after its event has been posted.
        assertEquals(GiftPlayActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        EventBusManager.Instance().unregister(events);
    }

    @Test
    public void aCallInTheBackgroundRingsAsAnOngoingNotificationIntoMain() throws Exception {
        connect("user@example.com");
        // In the background, the same call request must go to a notification rather than a screen.
        inFront(false);
        sendAsPeer("u1001", "u1002", "super:generalCall", call(1, videoCall("ch-b"), null));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // Delivery is asynchronous, so the test waits for notification 10013 to be posted.
        waitFor(() -> shadowOf(manager).getNotification(10013) != null);
        android.app.Notification notification = shadowOf(manager).getNotification(10013);
        // The ongoing flag keeps the ringing call notification from being swiped away.
        assertTrue((notification.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("android.resource://com.pelmebex.room.working/2131755012",
                String.valueOf(manager.getNotificationChannel("VideoCallService").getSound()));
        // Tapping the notification opens the main screen, carrying the call JSON in dataJson.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("dataJson").contains("ch-b"));
    }

    @Test
    public void pushesBecomeScreensNotificationsAndChatAlerts() throws Exception {
        signIn("user@example.com");
        // The service is built directly and handed RemoteMessage objects, without going through
        // Firebase delivery.
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        inFront(true);
        // In front, a fakeCall deep link opens a screen at once. The intent is implicit, so the
        // test resolves it through the package manager to learn which activity it targets.
        service.onMessageReceived(push("fakeCall", "working://com.pelmebex.room.working/PushCall?userId=u1001&nickName=Lina&gender=1"));
        Intent pushCall = nextStartedActivity();
        assertEquals(PushCallActivity.class.getName(), app().getPackageManager().resolveActivity(pushCall, 0).activityInfo.name);
        inFront(false);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("fakeCall", "working://com.pelmebex.room.working/PushCall?userId=u1001");
        // In the background, even a data-only message with no notification title or body must
        // produce notification 10017.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertNotNull(shadowOf(manager).getNotification(10017));
        service.onMessageReceived(push("fakeCall", "working://com.pelmebex.room.working/PushCall?userId=u1001"));
        service.onMessageReceived(push("beingCall", "working://com.pelmebex.room.working/PushCall?userId=u1001"));
        service.onMessageReceived(push("beingSendGift", "working://com.pelmebex.room.working/UserDetail/params?userId=u1001"));
        service.onMessageReceived(push("web", "https://example.com/news"));
        // After the background fakeCall, beingCall, beingSendGift and web pushes, each of these
        // four notification ids must be present.
        for (int id : new int[]{10017, 10018, 10019, 10012}) {
            assertNotNull(shadowOf(manager).getNotification(id));
        }
        // A message push is JSON with a title, content and target id, and is posted under the IM
        // library's push notification id.
        service.onMessageReceived(push("message", "{\"title\":\"Lina\",\"content\":\"Hi!\",\"targetId\":\"u1001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification chat = shadowOf(manager).getNotification(io.rong.push.notification.PushMessageReceiver.NOTIFICATION_ID);
        assertEquals("Hi!", chat.extras.getString(android.app.Notification.EXTRA_TEXT));
        // Earlier starts are cleared so that the next started activity is the one launched by the
        // tap.
        shadowOf(app()).clearNextStartedActivities();
        chat.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextStartedActivity();
        // The tap launches the app's own launcher entry, limited to this package.
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(app().getPackageName(), opened.getPackage());
        service.onMessageReceived(push("appPush", "Open_from_push"));
        // The appPush value is logged as an analytics event, so it must appear in the last
        // FirebaseAnalytics log line.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(ShadowLog.getLogsForTag("FirebaseAnalytics").size() - 1).msg.contains("Open_from_push"));
    }

    /**
     * Each push carries one data key plus a title and body under the gcm.notification keys, which
     * RemoteMessage reads as its notification part.
     */
    private static RemoteMessage push(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putString("gcm.notification.title", "Working");
        bundle.putString("gcm.notification.body", key);
        return new RemoteMessage(bundle);
    }

    @Test
    public void onlyANewTokenIsPosted() throws Exception {
        Events events = new Events();
        EventBusManager.Instance().register(events);
        signIn("user@example.com");
        // The stored token is set to "same" first, so the matching onNewToken call is a repeat.
        com.zentafen.library.manager.AppUserManager.Instance().refreshFcmToken("same");
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onNewToken("same");
        service.onNewToken("");
        service.onNewToken("fresh");
        shadowOf(Looper.getMainLooper()).idle();
        // The repeated token and the empty token post nothing; only the new one reaches the bus.
        assertEquals(Collections.singletonList("token fresh"), events.received);
        EventBusManager.Instance().unregister(events);
    }

    @Test
    public void signInSetsTheAnalyticsUserAndEventsCarryTheirContext() {
        FirebaseStatisticsManager.Instance().setUserId("u1002");
        // The logged event must carry the user id set just before, along with versionName and
        // deviceType, the context attached to events.
        Tools.statisticsEvent("Message_upgrade_success");
        String last = ShadowLog.getLogsForTag("FirebaseAnalytics").get(ShadowLog.getLogsForTag("FirebaseAnalytics").size() - 1).msg;
        assertTrue(last.contains("u1002"));
        assertTrue(last.contains("versionName=1.2.5"));
        assertTrue(last.contains("deviceType=Android"));
    }
}
