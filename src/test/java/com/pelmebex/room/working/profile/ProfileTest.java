/*
 * Robolectric tests of the profile screens, run against the test backend that AppTestBase
 * provides. Each test signs in an account, builds an activity, and waits until its asynchronous
 * load fills a list or hides the empty view. It then clicks views and checks the started intents,
 * the toasts, or what the backend returns afterwards. The listOf and row helpers force a layout so
 * that list rows exist when a test looks them up. Several tests edit backendData() in place before
 * building an activity, so each edit has to come before the screen that reads it is built.
 */
package com.pelmebex.room.working.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.ConversationChatActivity;
import com.pelmebex.room.working.activity.EditAboutActivity;
import com.pelmebex.room.working.activity.EditAlbumsActivity;
import com.pelmebex.room.working.activity.EditBasicActivity;
import com.pelmebex.room.working.activity.EditDataActivity;
import com.pelmebex.room.working.activity.LocalCallActivity;
import com.pelmebex.room.working.activity.MeActivity;
import com.pelmebex.room.working.activity.MyCollectActivity;
import com.pelmebex.room.working.activity.MyEarningHistoryActivity;
import com.pelmebex.room.working.activity.SettingActivity;
import com.pelmebex.room.working.activity.SettlementRecordActivity;
import com.pelmebex.room.working.activity.SubordinateRecordActivity;
import com.pelmebex.room.working.activity.UserDetailActivity;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.zentafen.interact.activity.GiftPlayActivity;
import com.zentafen.library.activity.NetWorkResourceCheckActivity;
import com.zentafen.library.entity.AlbumInfo;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.network.RequestManager;
import com.zentafen.library.view.EmptyRelativeView;
import com.zentafen.library.view.GeneralRefreshView;
import com.zentafen.library.view.RegionSelectDialog;
import com.zentafen.library.view.ResourceSelectDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Measures the refresh view's RecyclerView at an exact 480 by 4000 pixels and lays it out, so
     * its layout manager creates child views for the rows that fit. Each call repeats the layout,
     * which lets callers pick up rows that arrived or scrolled into place since the last call.
     */
    private static RecyclerView listOf(Activity activity) {
        RecyclerView list = ((GeneralRefreshView) activity.findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        // Exact specs fix the size no matter what the parent would allow, so the number of rows
        // bound depends only on the row heights and the 4000-pixel height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Re-lays out the list and returns the view bound at the given adapter position. It returns
     * null for a position that was not laid out, for example one below the 4000-pixel height.
     */
    private static View row(Activity activity, int position) {
        return listOf(activity).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Grants camera, audio and storage permissions on the shadow application, for the tests that
     * expect a call screen to start when a call button is clicked.
     */
    private static void grantCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Posts an empty JSON body to the profile endpoint with the given token and returns the raw
     * response text. Callers search that text with contains, so their checks depend on the exact
     * field spelling, such as "\"gender\":2".
     */
    private static String profile(String token) throws Exception {
        return post("/user/basic", "{}", token);
    }

    @Test
    public void meShowsTheServersProfileAndItsEntries() throws Exception {
        // Signs in as the anchor account. Its header must show the earning-history entry, unlike
        // the second account checked below.
        signIn("anchor@example.com");
        MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
        // The list is filled asynchronously, so the header at position 0 exists only once the
        // adapter has produced children.
        waitFor(() -> listOf(activity).getChildCount() > 0);
        View header = row(activity, 0);
        assertEquals("Lina", ((TextView) header.findViewById(R.id.me_header_item_nick_name_tv)).getText().toString());
        // Only the end of the line is checked. The text before the gender, location and ID is not
        // fixed by this test.
        assertTrue(((TextView) header.findViewById(R.id.me_header_item_age_address_tv)).getText().toString()
                .endsWith(", Woman · Philippines-Metro Manila-Manila · ID:1001"));
        assertEquals("4 photos", ((TextView) header.findViewById(R.id.me_header_item_photos_count_tv)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.me_header_item_earning_history_view).getVisibility());
        click(header.findViewById(R.id.me_header_item_earning_history_view));
        assertEquals(MyEarningHistoryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.header_layout_setting_view));
        assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Signs in as a second account and builds a fresh MeActivity. For this account the header
        // shows the in-review status and hides the settlement and earning entries.
        signIn("review@example.com");
        MeActivity inReview = Robolectric.buildActivity(MeActivity.class).setup().get();
        waitFor(() -> listOf(inReview).getChildCount() > 0);
        View reviewHeader = row(inReview, 0);
        assertEquals(activity.getString(R.string.lab_in_review), ((TextView) reviewHeader.findViewById(R.id.me_header_item_status_tv)).getText().toString());
        assertEquals(View.GONE, reviewHeader.findViewById(R.id.me_header_item_settlement_record_view).getVisibility());
        assertEquals(View.GONE, reviewHeader.findViewById(R.id.me_header_item_earning_history_view).getVisibility());
    }

    /**
     * Opens the About editor with the stored user and an empty aboutMe extra, types the text, and
     * presses the header's right button. The activity is returned at once, so any save request may
     * still be running.
     */
    private EditAboutActivity editAbout(String text) {
        Intent intent = new Intent().putExtra("userInfo", AppUserManager.Instance().getBaseUserInfo()).putExtra("aboutMe", "");
        EditAboutActivity activity = Robolectric.buildActivity(EditAboutActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.activity_edit_about_content_et)).setText(text);
        click(activity.findViewById(R.id.header_layout_right_operate_view));
        return activity;
    }

    @Test
    public void aboutMeTakesTenToTwoHundredCharactersOrNone() throws Exception {
        signIn("user@example.com");
        // "Hi there" has 8 characters, under the ten-character minimum. The screen shows the
        // length toast and stays open.
        EditAboutActivity tooShort = editAbout("Hi there");
        assertEquals(tooShort.getString(R.string.about_length_error), ShadowToast.getTextOfLatestToast());
        assertFalse(tooShort.isFinishing());
        // MeActivity is built before the valid save so the test can check that an already open
        // profile screen picks up the new text.
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        waitFor(() -> listOf(me).getChildCount() > 0);
        // "Coffee first, then calls." has 25 characters, inside the 10 to 200 range, so the save
        // goes through and the editor finishes.
        EditAboutActivity saved = editAbout("Coffee first, then calls.");
        waitFor(saved::isFinishing);
        assertTrue(profile("token-u1002").contains("Coffee first, then calls."));
        // The MeActivity built earlier shows the new text without being rebuilt.
        waitFor(() -> ((TextView) row(me, 0).findViewById(R.id.me_header_item_about_one_value_tv)).getText().toString().startsWith("Coffee first"));
    }

    @Test
    public void basicInfoIsEditedAndSaved() throws Exception {
        signIn("user@example.com");
        Intent intent = new Intent().putExtra("userInfo", AppUserManager.Instance().getBaseUserInfo());
        EditBasicActivity activity = Robolectric.buildActivity(EditBasicActivity.class, intent).setup().get();
        // Clicking the name opens EditDataActivity for a result. The test then builds that screen
        // itself from the same intent.
        click(activity.findViewById(R.id.activity_edit_basic_name_tv));
        Intent editName = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditDataActivity.class.getName(), editName.getComponent().getClassName());
        EditDataActivity editData = Robolectric.buildActivity(EditDataActivity.class, editName).setup().get();
        EditText nameEt = editData.findViewById(R.id.activity_edit_data_content_et);
        nameEt.setText("");
        // With an empty name the confirm button stays disabled.
        assertFalse(editData.findViewById(R.id.activity_edit_data_confirm_bt).isEnabled());
        nameEt.setText("Marco Rossi");
        click(editData.findViewById(R.id.activity_edit_data_confirm_bt));
        // The result intent that EditDataActivity set is handed back to the basic editor by hand.
        // The two activities were built separately, so the test delivers the result itself.
        shadowOf(activity).receiveResult(editName, Activity.RESULT_OK, shadowOf(editData).getResultIntent());
        click(activity.findViewById(R.id.activity_edit_location_view));
        // The region dialog has three levels. The test picks the second entry at the first level
        // and the first entry at the next two, giving "Italy, Lazio, Rome".
        RegionSelectDialog region = fragment(activity, "regionSelectDialog");
        for (int level = 0; level < 3; level++) {
            ((ListView) region.getView().findViewById(R.id.dialog_region_select_list_view)).performItemClick(null, level == 0 ? 1 : 0, 0);
            // Idling the main looper lets the dialog load the next level's list before the
            // following click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Italy, Lazio, Rome", text(activity, R.id.activity_edit_location_tv));
        click(activity.findViewById(R.id.header_layout_right_operate_view));
        waitFor(activity::isFinishing);
        String saved = profile("token-u1002");
        assertTrue(saved.contains("\"nickName\":\"Marco Rossi\""));
        // The test never sets gender, so this checks that the value already on the account is kept
        // in the save.
        assertTrue(saved.contains("\"gender\":2"));
        assertTrue(saved.contains("\"cityName\":\"Rome\""));
    }

    @Test
    public void albumsNeedFourPhotosThenUploadAndSave() throws Exception {
        // Storage permission is granted so that picking a photo from the resource dialog can
        // proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("user@example.com");
        ArrayList<AlbumInfo> albums = new ArrayList<>();
        // The screen opens with three photos, only the first flagged as avatar. That is one short
        // of the four needed.
        albums.add(new AlbumInfo(backend.getBaseUrl() + "/files/avatar.jpg", true));
        albums.add(new AlbumInfo(backend.getBaseUrl() + "/files/one.jpg", false));
        albums.add(new AlbumInfo(backend.getBaseUrl() + "/files/two.jpg", false));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("albumInfos", albums);
        EditAlbumsActivity activity = Robolectric.buildActivity(EditAlbumsActivity.class, new Intent().putExtras(bundle)).setup().get();
        // Saving with three photos shows the upload hint toast and does not finish the activity.
        click(activity.findViewById(R.id.header_layout_right_operate_view));
        assertEquals(activity.getString(R.string.please_upload_album_desc), ShadowToast.getTextOfLatestToast());
        // Fills the fourth cell through the resource dialog, using pickPhoto from the base class.
        click(activity.findViewById(R.id.fragment_register_albums_4_ib));
        pickPhoto(fragment(activity, "resourceSelectDialog"), "three.jpg");
        click(activity.findViewById(R.id.header_layout_right_operate_view));
        waitFor(activity::isFinishing);
        String saved = profile("token-u1002");
        assertTrue(saved.contains("/files/avatar.jpg"));
        // Counts occurrences by splitting. For example, "a X b X c X d" splits into 4 pieces,
        // which is 3 matches. Three non-avatar photos are expected: the two given at the start
        // plus the new one.
        assertEquals(3, saved.split("\"avatarFlag\":false").length - 1);
    }

    @Test
    public void earningHistoryShowsTotalsAndEntries() throws Exception {
        signIn("anchor@example.com");
        MyEarningHistoryActivity activity = Robolectric.buildActivity(MyEarningHistoryActivity.class).setup().get();
        // Waits until the adapter holds 10 entries, then until the total arrives. The totals and
        // entries are loaded asynchronously, so they may show at different times.
        waitFor(() -> listOf(activity).getAdapter().getItemCount() == 10);
        waitFor(() -> "1050".equals(text(activity, R.id.activity_me_earning_history_total_tv)));
        assertEquals("426", text(activity, R.id.activity_me_earning_history_today_tv));
        assertEquals("+30", ((TextView) row(activity, 0).findViewById(R.id.earning_history_item_number_tv)).getText().toString());
    }

    @Test
    public void settlementsOpenTheirCredentialAndABrokersSubordinates() throws Exception {
        signIn("agent@example.com");
        // Edits the first settlement of the fifth user in the backend data before the screen loads
        // it. The edit gives it a credential image under the backend's file path.
        JsonObject settlement = backendData().getAsJsonArray("users").get(4).getAsJsonObject().getAsJsonArray("settlements").get(0).getAsJsonObject();
        settlement.addProperty("standingUrl", backend.getBaseUrl() + "/files/credential.jpg");
        // Appends ten copies, alternating between the first two subordinates. With those two this
        // makes 12 entries, which the list below must show exactly once each.
        for (int i = 0; i < 10; i++) {
            settlement.getAsJsonArray("subordinates").add(settlement.getAsJsonArray("subordinates").get(i % 2).deepCopy());
        }
        SettlementRecordActivity activity = Robolectric.buildActivity(SettlementRecordActivity.class).setup().get();
        waitFor(() -> listOf(activity).getAdapter().getItemCount() == 1);
        // Clicking the row opens the subordinate list for settlement "b1". Clicking its credential
        // image opens the network resource viewer instead.
        click(row(activity, 0));
        Intent subordinates = nextStartedActivity();
        assertEquals(SubordinateRecordActivity.class.getName(), subordinates.getComponent().getClassName());
        assertEquals("b1", subordinates.getStringExtra("recordId"));
        click(row(activity, 0).findViewById(R.id.settlement_record_item_credential_iv));
        Intent viewer = nextStartedActivity();
        assertEquals(NetWorkResourceCheckActivity.class.getName(), viewer.getComponent().getClassName());
        SubordinateRecordActivity records = Robolectric.buildActivity(SubordinateRecordActivity.class, subordinates).setup().get();
        // After at least 12 rows load, scrolling to the last one may set off a request for more.
        // The test waits until the HTTP client has no running calls, then idles the looper so that
        // any response is applied.
        waitFor(() -> listOf(records).getAdapter().getItemCount() >= 12);
        listOf(records).scrollToPosition(11);
        // Lays the list out again after the scroll, so the scroll takes effect before the network
        // wait.
        listOf(records);
        waitFor(() -> RequestManager.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The count must still be 12, so reaching the end of the list adds no duplicate rows.
        assertEquals(12, listOf(records).getAdapter().getItemCount());
        assertEquals("Lina · 1001", ((TextView) row(records, 0).findViewById(R.id.subordinate_record_item_name_id_tv)).getText().toString());
    }

    @Test
    public void favoritesCallTheOnlineOnesAndChatWithTheOthers() throws Exception {
        grantCall();
        signIn("user@example.com");
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // The signed-in user has two favorites. The first one's button starts a call and the
        // second one's opens a chat.
        waitFor(() -> listOf(activity).getAdapter().getItemCount() == 2);
        click(row(activity, 0).findViewById(R.id.collect_user_item_operate_ib));
        assertEquals(LocalCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(row(activity, 1).findViewById(R.id.collect_user_item_operate_ib));
        // screenOf resolves the started intent to a screen class, because the chat intent is
        // checked through screenOf rather than through its component.
        assertEquals(ConversationChatActivity.class.getName(), screenOf(nextStartedActivity()));
        // Adds u1001 to the likes of the user at index 3, so the account signed in next has
        // exactly one favorite.
        backendData().getAsJsonArray("users").get(3).getAsJsonObject().getAsJsonArray("likes").add("u1001");
        signIn("review@example.com");
        MyCollectActivity cantWork = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        waitFor(() -> listOf(cantWork).getAdapter().getItemCount() == 1);
        click(row(cantWork, 0).findViewById(R.id.collect_user_item_operate_ib));
        // For this account the favorite's button shows the general message dialog instead of
        // starting a call or chat. The fragment lookup by that tag is the check.
        fragment(cantWork, "generalMsgDialog");
    }

    /**
     * Builds a deep-link intent carrying nickName, userId and an optional svgaUrl. It checks that
     * the link resolves to UserDetailActivity before building that activity from it.
     */
    private UserDetailActivity detail(String userId, String svgaUrl) {
        Uri.Builder uri = Uri.parse("working://com.pelmebex.room.working/UserDetail/params").buildUpon()
                .appendQueryParameter("nickName", "Someone").appendQueryParameter("userId", userId);
        if (svgaUrl != null) {
            uri.appendQueryParameter("svgaUrl", svgaUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        assertEquals(UserDetailActivity.class.getName(), screenOf(intent));
        return Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
    }

    @Test
    public void userDetailShowsCardsAndTogglesTheCollect() throws Exception {
        grantCall();
        signIn("anchor@example.com");
        UserDetailActivity activity = detail("u1002", null);
        EmptyRelativeView empty = activity.findViewById(R.id.activity_user_detail_empty_interaction_view);
        // The empty view goes GONE once the detail has loaded. The content layout then holds at
        // least three cards.
        waitFor(() -> empty.getVisibility() == View.GONE);
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.activity_user_detail_content_layout)).getChildCount() >= 3);
        click(activity.findViewById(R.id.activity_user_detail_collect_ib));
        // After the collect toggle, the detail that u1001's token sees for u1002 must report
        // likeFlag false. The test polls because the toggle request runs asynchronously.
        waitFor(() -> post("/user/detail", "{\"param\":\"u1002\"}", "token-u1001").contains("\"likeFlag\":false"));
        click(activity.findViewById(R.id.activity_user_detail_hi_operate_ib));
        assertEquals(ConversationChatActivity.class.getName(), screenOf(nextStartedActivity()));
        click(activity.findViewById(R.id.activity_user_detail_video_operate_ib));
        assertEquals(LocalCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Sets online to JSON null for the user at index 6. Its detail then shows the hi button
        // but hides the video button.
        JsonObject noLocation = backendData().getAsJsonArray("users").get(6).getAsJsonObject();
        noLocation.add("online", JsonNull.INSTANCE);
        UserDetailActivity hiOnly = detail("u1007", null);
        EmptyRelativeView hiOnlyEmpty = hiOnly.findViewById(R.id.activity_user_detail_empty_interaction_view);
        waitFor(() -> hiOnlyEmpty.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, hiOnly.findViewById(R.id.activity_user_detail_hi_operate_ib).getVisibility());
        assertEquals(View.GONE, hiOnly.findViewById(R.id.activity_user_detail_video_operate_ib).getVisibility());
        // Writes 0 back to the online field after the checks on the null value.
        noLocation.addProperty("online", 0);
    }

    @Test
    public void aBrokerDeletesAnAnchorAfterConfirming() throws Exception {
        signIn("agent@example.com");
        UserDetailActivity activity = detail("u1006", null);
        EmptyRelativeView empty = activity.findViewById(R.id.activity_user_detail_empty_interaction_view);
        waitFor(() -> empty.getVisibility() == View.GONE);
        // The header's right button opens a confirmation AlertDialog. Only its positive button
        // performs the delete, after which the screen finishes.
        click(activity.findViewById(R.id.header_layout_right_operate_view));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // The broker's anchor list, fetched with the broker's token, no longer contains the
        // deleted user.
        assertFalse(post("/user/anchors", "{}", "token-u1005").contains("u1006"));
    }

    @Test
    public void aFailedLoadOffersRetryAndAGiftLinkPlays() throws Exception {
        signIn("anchor@example.com");
        // No user has the id "nobody", so loading fails. The empty view's second child, the retry
        // part, becomes visible.
        UserDetailActivity missing = detail("nobody", null);
        EmptyRelativeView empty = missing.findViewById(R.id.activity_user_detail_empty_interaction_view);
        waitFor(() -> ((View) empty.getChildAt(1)).getVisibility() == View.VISIBLE);
        // Fetches the gift list without a token and takes the first gift's svgaUrl. Passing it in
        // the detail link makes UserDetailActivity start GiftPlayActivity.
        String svgaUrl = com.google.gson.JsonParser.parseString(post("/gift/list", "{}", null)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("svgaUrl").getAsString();
        detail("u1002", svgaUrl);
        assertEquals(GiftPlayActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
