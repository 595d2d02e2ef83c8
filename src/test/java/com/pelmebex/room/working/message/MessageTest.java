/*
 * Robolectric tests for messaging over the IM client: a chat with history, sending, translations
 * and income labels, the conversation list with unread counts, and the system chat. Helpers
 * connect the client for a signed-in account, build text message JSON as a peer sends it, open a
 * chat through its deep link, and read rows and counts from the chat's ListView after forcing a
 * layout. Peer messages arrive asynchronously, so tests wait on the message count before reading
 * rows.
 */
package com.pelmebex.room.working.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.ConversationChatActivity;
import com.pelmebex.room.working.utils.Tools;
import com.zentafen.library.application.App;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.message.activity.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {

    /**
     * Signs in, connects the IM client with that account's IM token and waits until the client
     * reports a current user id, so messages can be sent and received.
     */
    private static void connect(String email) throws Exception {
        signIn(email);
        ((App) App.mContext).connectRong(AppUserManager.Instance().getRyToken());
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
    }

    /**
     * Shorthand for a message from sender u1002 with a fixed display name.
     */
    private static JsonObject text(String content, String extra) {
        return text("u1002", "Marco", content, extra);
    }

    /**
     * The extra field is left out entirely when null rather than written as JSON null; the sender
     * sits in a nested user object with id and name.
     */
    private static JsonObject text(String senderId, String senderName, String content, String extra) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        if (extra != null) json.addProperty("extra", extra);
        JsonObject user = new JsonObject();
        user.addProperty("id", senderId);
        user.addProperty("name", senderName);
        json.add("user", user);
        return json;
    }

    private static ConversationChatActivity openChat(String targetId, String title) throws Exception {
        // Target ids and titles go into the query unencoded, so they must not contain &, # or
        // spaces. screenOf checks that the link resolves to ConversationChatActivity before the
        // screen is built.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.pelmebex.room.working/conversation/private?targetId="
                + targetId + "&title=" + title));
        assertEquals(ConversationChatActivity.class.getName(), screenOf(intent));
        return Robolectric.buildActivity(ConversationChatActivity.class, intent).setup().get();
    }

    private static ListView list(ConversationChatActivity activity) {
        // Laying the list out at 480 by 4000 gives every message of these short chats a child view
        // to read.
        ListView list = activity.findViewById(R.id.rc_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** the row of the message at that position, the list's header left out */
    private static View row(ConversationChatActivity activity, int position) {
        ListView list = list(activity);
        // getChildAt counts only laid-out children, so the index adds 1 for the header and
        // subtracts the first visible position; message 2 with nothing scrolled is child 3.
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    private static int messages(ConversationChatActivity activity) {
        // The wrapped adapter's count leaves out the header row.
        return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aChatShowsHistorySendsAndReceivesWithTranslationsAndIncome() throws Exception {
        connect("anchor@example.com");
        // A peer message sent before the chat opens arrives as history. Its translationTxt extra
        // is shown under the text, after a line break.
        sendAsPeer("u1005", "u1001", "RC:TxtMsg", text("u1005", "Victor", "Hola", "{\"translationTxt\":\"Hello\"}"));
        ConversationChatActivity activity = openChat("u1005", "Victor");
        assertEquals("Victor", text(activity, R.id.header_layout_content_tv));
        waitFor(() -> messages(activity) == 1);
        assertEquals("Hola\nHello", ((TextView) row(activity, 0).findViewById(android.R.id.text1)).getText().toString());
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("Nice to meet you");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        waitFor(() -> messages(activity) == 2);
        // The peer's own history, fetched with its IM token, holds the sent message at index 1,
        // with the signed-in account u1001 as sender in the content JSON.
        JsonArray marcos = JsonParser.parseString(post("/im/history", "{\"token\":\"ry-u1005\",\"targetId\":\"u1001\"}", null))
                .getAsJsonObject().getAsJsonArray("messages");
        JsonObject sent = JsonParser.parseString(marcos.get(1).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
        assertEquals("Nice to meet you", sent.get("content").getAsString());
        assertEquals("u1001", sent.getAsJsonObject("user").get("id").getAsString());
        assertEquals("Lina", sent.getAsJsonObject("user").get("name").getAsString());
        // An extra of type 1 with value 30 shows "+30" as income and value 0 shows "free"; neither
        // may open a dialog.
        sendAsPeer("u1005", "u1001", "RC:TxtMsg", text("u1005", "Victor", "A paid hello", "{\"type\":1,\"value\":\"30\"}"));
        sendAsPeer("u1005", "u1001", "RC:TxtMsg", text("u1005", "Victor", "A free hello", "{\"type\":1,\"value\":\"0\"}"));
        waitFor(() -> messages(activity) == 4);
        assertEquals("+30", ((TextView) row(activity, 2).findViewById(R.id.text_message_income)).getText().toString());
        assertEquals("free", ((TextView) row(activity, 3).findViewById(R.id.text_message_income)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        JsonObject card = new JsonObject();
        // A custom user card counts as the fifth message; its time label is hidden and its title
        // shows the card's nickName.
        card.addProperty("customType", 1);
        card.addProperty("extra", "userCard");
        card.addProperty("content", "{\"userId\":\"u1003\",\"nickName\":\"Ana\",\"gender\":1}");
        sendAsPeer("u1005", "u1001", "super:custom", card);
        waitFor(() -> messages(activity) == 5);
        View cardRow = row(activity, 4);
        assertEquals(View.GONE, cardRow.findViewById(R.id.rc_time).getVisibility());
        assertEquals("Ana", ((TextView) cardRow.findViewById(R.id.item_customize_message_title_tv)).getText().toString());
    }

    @Test
    public void theConversationListShowsUnreadCountsThatOpeningClears() throws Exception {
        connect("user@example.com");
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("First", null));
        sendAsPeer("u1001", "u1002", "RC:TxtMsg", text("Second", null));
        // Two peer messages raise the cached unread count to 2, and the list then holds one
        // conversation showing the last text and that count.
        waitFor(() -> "2".equals(Tools.getDataParam(Tools.getCacheKey("messageUnReadCount"), "0")));
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_message_list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        assertEquals("Second", ((TextView) row.findViewById(R.id.message_list_item_content_tv)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.message_list_item_unread_tv)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent chat = nextStartedActivity();
        assertEquals("u1001", chat.getData().getQueryParameter("targetId"));
        Robolectric.buildActivity(ConversationChatActivity.class, chat).setup();
        // Opening the chat must reset the cached count to "0". The default here is empty, so a
        // missing entry can't pass as zero as it could in the first wait.
        waitFor(() -> "0".equals(Tools.getDataParam(Tools.getCacheKey("messageUnReadCount"), "")));
    }

    @Test
    public void theSystemChatOpensLikeAnyOther() throws Exception {
        connect("user@example.com");
        // The system user's chat resolves like any other: its title and fixed target id come
        // through the intent that startChatActivity builds.
        UIHelper.startChatActivity(Tools.getSystemRongUser());
        Intent chat = nextStartedActivity();
        ConversationChatActivity activity = Robolectric.buildActivity(ConversationChatActivity.class, chat).setup().get();
        assertEquals("Mango manager", text(activity, R.id.header_layout_content_tv));
        assertEquals("workbench-98dfb4a3-a4c1-11ea-814f-54bf640796d6", activity.getTargetId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication(), activity.getApplication());
    }
}
