/*
 * Drives the call, quick-match and gift flows under Robolectric against an in-process backend and
 * IM relay. Both sides of a call run in one process. The caller's screen is built first;
 * answerOnCalleeCopy then swaps the AgoraEngineManager singleton so the callee's screen uses an
 * engine of its own, and puts the caller's engine back. Later tests swap in whichever engine
 * belongs to the side they act on. Commands that a screen sends are read back from the relay
 * through /im/fetch. Tests that change coins through setCoins set them back to 40 at the end.
 */
package com.pelmebex.room.working.interact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.ConversationChatActivity;
import com.pelmebex.room.working.activity.LocalCallActivity;
import com.pelmebex.room.working.activity.RandomlyToActivity;
import com.pelmebex.room.working.activity.RemoteCallActivity;
import com.pelmebex.room.working.activity.UserDetailActivity;
import com.zentafen.interact.activity.GiftPlayActivity;
import com.zentafen.interact.activity.PushCallActivity;
import com.zentafen.interact.event.RtcEvent;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.library.application.App;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.network.RequestManager;
import com.zentafen.library.view.GeneralRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import billing.CoinShopActivity;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends AppTestBase {

    private static void connect(String email) throws Exception {
        signIn(email);
        // Camera, audio and storage permissions are granted before any call screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((App) App.mContext).connectRong(AppUserManager.Instance().getRyToken());
        // Unlike the IM tests' connect, this one accepts any current user id as proof of
        // connection.
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
    }

    private static void setCoins(int userIndex, int coins) throws Exception {
        // Writes straight into the backend's data, at users[userIndex].personalInfo.coins, so the
        // next coin check sees the new value.
        backendData().getAsJsonArray("users").get(userIndex).getAsJsonObject().getAsJsonObject("personalInfo").addProperty("coins", coins);
    }

    /** the call commands the relay holds for that user */
    private static JsonArray commandsFor(String userId) throws Exception {
        // Fetches from the relay with the token ry- plus the user id and after set to 0, asking
        // for the user's messages from the start.
        return JsonParser.parseString(post("/im/fetch", "{\"token\":\"ry-" + userId + "\",\"after\":0}", null))
                .getAsJsonObject().getAsJsonArray("messages");
    }

    private static JsonObject lastCommand(String userId) throws Exception {
        JsonArray messages = commandsFor(userId);
        // Each message's content is itself a JSON string, so it is parsed a second time.
        return JsonParser.parseString(messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
    }

    /**
     * Starts the caller's call screen toward u1001 by passing a BaseUserInfo parcelable under
     * objUserInfo.
     */
    private static LocalCallActivity callLina() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelable("objUserInfo", new com.google.gson.Gson().fromJson(
                "{\"userId\":\"u1001\",\"nickName\":\"Lina\",\"gender\":1}", com.zentafen.library.entity.BaseUserInfo.class));
        return Robolectric.buildActivity(LocalCallActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    private static String channelOfLastRequest() throws Exception {
        // Waits until the newest command held for u1001 is a cmdType 1 request. Its content holds
        // a third level of JSON, whose item.channelId is returned.
        waitFor(() -> commandsFor("u1001").size() > 0 && lastCommand("u1001").get("cmdType").getAsInt() == 1);
        return JsonParser.parseString(lastCommand("u1001").get("content").getAsString()).getAsJsonObject()
                .getAsJsonObject("item").get("channelId").getAsString();
    }

    /** each copy of the app has an RTC engine of its own: makes the given one the app's, returning the one it replaces */
    private static AgoraEngineManager engineOfCopy(AgoraEngineManager engine) throws Exception {
        // The private static field instance is read and replaced by reflection. null is a valid
        // value, and answerOnCalleeCopy uses it to clear the slot.
        Field instance = AgoraEngineManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AgoraEngineManager replaced = (AgoraEngineManager) instance.get(null);
        instance.set(null, engine);
        return replaced;
    }

    /** the peers that the copies' engines have seen join, as the event bus hands them on */
    public static class PeersSeen {
        /**
         * Raised once per PEER_JOINED on the main thread; a count of 2 means each engine has seen
         * the other join.
         */
        int count;

        public void onEventMainThread(RtcEvent event) {
            if (event.getType() == RtcEvent.PEER_JOINED) {
                count++;
            }
        }
    }

    /**
     * Kept after answering so tests can swap it back in to act on the callee's side.
     */
    private AgoraEngineManager calleeEngine;

    /**
     * The callee's copy of the app opens the incoming call screen from the request the caller's
     * screen sent and answers; it returns once each copy's engine has seen the other join.
     */
    private RemoteCallActivity answerOnCalleeCopy() throws Exception {
        // Makes sure the caller's request has reached the relay before the callee screen is built
        // from it.
        channelOfLastRequest();
        PeersSeen peersSeen = new PeersSeen();
        // Registered before answering, so neither join event is missed.
        EventBusManager.Instance().register(peersSeen);
        // The caller's engine is set aside and the slot left null before the callee screen is
        // built and answers, so the callee doesn't act through the caller's engine.
        AgoraEngineManager callerEngine = engineOfCopy(null);
        RemoteCallActivity callee = Robolectric.buildActivity(RemoteCallActivity.class,
                new Intent().putExtra("dataJson", lastCommand("u1001").get("content").getAsString())).setup().get();
        click(callee.findViewById(R.id.activity_call_answer_bt));
        // Only after the answer is the callee's engine saved and the caller's restored.
        calleeEngine = engineOfCopy(callerEngine);
        waitFor(() -> peersSeen.count == 2);
        return callee;
    }

    /** counts the random searches that reach the backend from now on */
    @SuppressWarnings("unchecked")
    private static AtomicInteger countSearches() throws Exception {
        Field field = Backend.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        // Reaches into the backend's private endpoints map, then replaces the /match/random
        // handler with one that counts each request and delegates to the original.
        Map<String, Backend.Endpoint> endpoints = (Map<String, Backend.Endpoint>) field.get(backend);
        Backend.Endpoint search = endpoints.get("/match/random");
        AtomicInteger searches = new AtomicInteger();
        endpoints.put("/match/random", (user, body) -> {
            searches.incrementAndGet();
            return search.handle(user, body);
        });
        return searches;
    }

    @Test
    public void quickMatchShowsAnOnlineUserThenStartsACall() throws Exception {
        connect("anchor@example.com");
        AtomicInteger searches = countSearches();
        ActivityController<RandomlyToActivity> controller = Robolectric.buildActivity(RandomlyToActivity.class)
                .create().start().postCreate(null).resume();
        // The pause and resume come before the first search finishes, and the count assert below
        // expects just one search despite them.
        RandomlyToActivity activity = controller.pause().resume().visible().get();
        assertEquals(View.GONE, activity.findViewById(R.id.activity_randomly_to_user_group).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> activity.findViewById(R.id.activity_randomly_to_user_group).getVisibility() == View.VISIBLE);
        // Waiting for the HTTP client to go idle means a duplicate search would already be counted
        // when the assert runs.
        waitFor(() -> RequestManager.getClient().dispatcher().runningCallsCount() == 0);
        assertEquals(1, searches.get());
        click(activity.findViewById(R.id.activity_randomly_to_user_card));
        assertEquals(UserDetailActivity.class.getName(), screenOf(nextStartedActivity()));
        // Skip returns to the search view, which finds a user again after the same wait.
        click(activity.findViewById(R.id.activity_randomly_to_skip_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_randomly_to_search_group).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> activity.findViewById(R.id.activity_randomly_to_user_group).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.activity_randomly_to_start_group));
        Intent call = nextStartedActivity();
        assertEquals(LocalCallActivity.class.getName(), call.getComponent().getClassName());
        // A call started from the match carries the matched channel in the channelInfo extra.
        assertTrue(call.hasExtra("channelInfo"));
    }

    @Test
    public void quickMatchWithoutCoinsOpensTheCoinShop() throws Exception {
        // Five coins are enough for the search to show a user, but pressing start opens the coin
        // shop instead of a call.
        setCoins(1, 5);
        connect("user@example.com");
        RandomlyToActivity activity = Robolectric.buildActivity(RandomlyToActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> activity.findViewById(R.id.activity_randomly_to_user_group).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.activity_randomly_to_start_group));
        assertEquals(CoinShopActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        setCoins(1, 0);
        RandomlyToActivity broke = Robolectric.buildActivity(RandomlyToActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // With zero coins, the shop opens once the screen is set up and 1.5 seconds pass, with no
        // button pressed.
        assertEquals(CoinShopActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Three more seconds of looper time, a real sleep and an idle must start no further
        // screen, and the search view must remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, broke.findViewById(R.id.activity_randomly_to_search_group).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        setCoins(1, 40);
    }

    @Test
    public void aCallAnsweredOnTheCalleesCopyConnectsBothSidesUntilOneHangsUp() throws Exception {
        connect("user@example.com");
        LocalCallActivity caller = callLina();
        // Before the answer, the status line shows the calling label.
        assertEquals(caller.getString(R.string.lab_calling), text(caller, R.id.activity_call_status_tv));
        RemoteCallActivity callee = answerOnCalleeCopy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after both sides join, each status line shows the elapsed time.
        assertEquals("00:00:01", text(caller, R.id.activity_call_status_tv));
        assertEquals("00:00:01", text(callee, R.id.activity_call_status_tv));
        // The callee's engine is swapped in so the hang-up acts on the callee's side. The caller's
        // engine then goes back, and the caller must close after the hang-up reaches it.
        AgoraEngineManager callerEngine = engineOfCopy(calleeEngine);
        click(callee.findViewById(R.id.activity_call_hang_up_bt));
        assertTrue(callee.isFinishing());
        assertFalse(calleeEngine.isCalling());
        engineOfCopy(callerEngine);
        waitFor(caller::isFinishing);
        assertFalse(callerEngine.isCalling());
    }

    @Test
    public void aDeclinedOrUnansweredCallOffersToSayHi() throws Exception {
        connect("user@example.com");
        LocalCallActivity declined = callLina();
        String channel = channelOfLastRequest();
        JsonObject decline = new JsonObject();
        decline.addProperty("cmdType", 2);
        decline.addProperty("content", channel);
        // A cmdType 2 from the callee carrying the request's channel declines the call.
        sendAsPeer("u1001", "u1002", "super:generalCall", decline);
        DialogFragment sayHi = fragment(declined, "sayHiCommunicationDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The say-hi dialog's button opens a chat and closes the call screen.
        click(sayHi.getView().findViewById(R.id.dialog_call_alert_operate_bt));
        assertEquals(ConversationChatActivity.class.getName(), screenOf(nextStartedActivity()));
        assertTrue(declined.isFinishing());
        LocalCallActivity unanswered = callLina();
        channelOfLastRequest();
        // After 31 seconds without an answer the same dialog appears, and a cmdType 2 goes to the
        // callee to call the request off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        fragment(unanswered, "sayHiCommunicationDialog");
        assertEquals(2, lastCommand("u1001").get("cmdType").getAsInt());
    }

    @Test
    public void runningOutOfTimeOffersCoins() throws Exception {
        setCoins(1, 10);
        connect("user@example.com");
        LocalCallActivity activity = callLina();
        RemoteCallActivity callee = answerOnCalleeCopy();
        // With ten coins, 61 seconds into the call the caller gets the low-coins dialog and its
        // engine has stopped calling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        fragment(activity, "goldInadequateDialog");
        assertFalse(AgoraEngineManager.Instance().isCalling());
        // The callee's engine is swapped in so its side can react to the caller ending the call.
        engineOfCopy(calleeEngine);
        waitFor(callee::isFinishing);
        assertFalse(calleeEngine.isCalling());
        setCoins(1, 40);
    }

    /**
     * Builds an incoming call screen as if u1002 had called on the given channel, with
     * answerFreeFlag set.
     */
    private static RemoteCallActivity incoming(String channel) {
        String call = "{\"item\":{\"channelId\":\"" + channel + "\",\"answerFreeFlag\":true,\"uid\":3030},"
                + "\"user\":{\"userId\":\"u1002\",\"nickName\":\"Marco\",\"gender\":2}}";
        return Robolectric.buildActivity(RemoteCallActivity.class, new Intent().putExtra("dataJson", call)).setup().get();
    }

    @Test
    public void anIncomingCallIsDeclinedOrCalledOff() throws Exception {
        connect("anchor@example.com");
        RemoteCallActivity declined = incoming("ch-no");
        click(declined.findViewById(R.id.activity_call_hang_up_bt));
        assertTrue(declined.isFinishing());
        waitFor(() -> commandsFor("u1002").size() > 0);
        // Hanging up an incoming call sends the channel id back to the caller as the command's
        // content.
        assertEquals("ch-no", lastCommand("u1002").get("content").getAsString());
        RemoteCallActivity calledOff = incoming("ch-off");
        JsonObject cancel = new JsonObject();
        cancel.addProperty("cmdType", 2);
        cancel.addProperty("content", "ch-off");
        // The caller calling off its own request with cmdType 2 also leads to the say-hi dialog.
        sendAsPeer("u1002", "u1001", "super:generalCall", cancel);
        fragment(calledOff, "sayHiCommunicationDialog");
    }

    private static DialogFragment openGifts(FragmentActivity host, String tag) throws Exception {
        // The gifts dialog comes from the /app/GiftsDialog route with u1001 as target, so the cast
        // relies on that route giving a DialogFragment.
        DialogFragment gifts = (DialogFragment) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/app/GiftsDialog").withString("targetId", "u1001").navigation();
        gifts.show(host.getSupportFragmentManager(), tag);
        // show commits asynchronously, so the looper is idled before getView is used.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((GeneralRefreshView) gifts.getView().findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        // Waits until the list holds the three gifts loaded from the backend.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        return gifts;
    }

    @Test
    public void giftsAreSentWithTheirCountAndPlayed() throws Exception {
        connect("user@example.com");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment gifts = openGifts(host, "gifts");
        click(gifts.getView().findViewById(R.id.dialog_gifts_send_bt));
        waitFor(() -> commandsFor("u1001").size() > 0 && lastCommand("u1001").has("customType"));
        JsonObject sent = lastCommand("u1001");
        assertEquals(2, sent.get("customType").getAsInt());
        // The gift goes out as a custom message with customType 2, and extra holds the chosen
        // count, 1 by default.
        assertEquals("1", sent.get("extra").getAsString());
        assertEquals(GiftPlayActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The sender's balance after one gift is read back with the sender's token.
        assertEquals("30", post("/user/coins", "{}", "token-u1002"));
        DialogFragment more = openGifts(host, "more");
        ((RadioGroup) more.getView().findViewById(R.id.dialog_gifts_count_group)).check(R.id.dialog_gifts_count_10_rb);
        click(more.getView().findViewById(R.id.dialog_gifts_send_bt));
        assertEquals(CoinShopActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCachedGiftPlaysForItsLengthThenCloses() throws Exception {
        String url = JsonParser.parseString(post("/gift/list", "{}", null)).getAsJsonObject().getAsJsonArray("list")
                .get(1).getAsJsonObject().get("svgaUrl").getAsString();
        // The animation from the list's second gift is saved as svga/heart.svga in the cache,
        // under the name the screen is then given.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "svga/heart.svga");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        GiftPlayActivity activity = Robolectric.buildActivity(GiftPlayActivity.class,
                new Intent().putExtra("svgaName", "heart")).setup().get();
        // The screen is still open at 1.4 seconds and closed by 1.6 seconds, which bounds how long
        // the animation plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPushCallAnsweredCallsTheCallerBack() throws Exception {
        signIn("user@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "working://com.pelmebex.room.working/PushCall?userId=u1001&nickName=Lina&gender=1"));
        // The deep link carries the caller in its query parameters, and the name shown comes from
        // nickName.
        PushCallActivity activity = Robolectric.buildActivity(PushCallActivity.class, link).setup().get();
        assertEquals("Lina", text(activity, R.id.activity_call_name_tv));
        // Answering starts an outgoing call screen toward the caller and closes this screen.
        click(activity.findViewById(R.id.activity_call_answer_bt));
        Intent call = nextStartedActivity();
        assertEquals(LocalCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
