/*
 * Robolectric tests for the shared library layer: networked screens, the saved user,
 * screen-closing events, uploads, paging, dictionary lookups and the shared dialogs. Tests sign in
 * a fixture account or build a bare activity, drive the real code, and check results through
 * views, toasts, started intents or fragment state. Network results come back asynchronously, so
 * tests wait on a condition with waitFor before asserting. The helper visibleMessage reads the
 * status text of the shared refresh view, and both the failure test and the empty-list test use
 * it.
 */
package com.pelmebex.room.working.library;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.LoginActivity;
import com.pelmebex.room.working.activity.MyEarningHistoryActivity;
import com.pelmebex.room.working.activity.SettlementRecordActivity;
import com.pelmebex.room.working.activity.SplashActivity;
import com.pelmebex.room.working.manager.WorkUserManager;
import com.zentafen.library.activity.NetWorkResourceCheckActivity;
import com.zentafen.library.entity.ActivityFinish;
import com.zentafen.library.entity.SourceType;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.utils.OssUploadUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.library.view.ResourceSelectDialog;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTestBase {

    /**
     * Takes the refresh view's second child (index 1) as its status TextView, so the cast throws
     * if that layout changes order. Returns null while the text is hidden, so a wait for a
     * particular message keeps going while the list loads or shows rows.
     */
    private static String visibleMessage(FragmentActivity activity) {
        View refresh = activity.findViewById(R.id.general_refresh_content_view);
        android.widget.TextView message = (android.widget.TextView) ((android.view.ViewGroup) refresh).getChildAt(1);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    @Test
    public void aRequestReachesTheServerAndItsResultComesBackOnTheMainThread() throws Exception {
        signIn("anchor@example.com");
        MyEarningHistoryActivity activity = Robolectric.buildActivity(MyEarningHistoryActivity.class).setup().get();
        // The total is filled in after the request returns, so the test waits for any text before
        // comparing; 30 * 25 + 300 renders as "1050".
        waitFor(() -> !text(activity, R.id.activity_me_earning_history_total_tv).isEmpty());
        assertEquals(String.valueOf(30 * 25 + 300), text(activity, R.id.activity_me_earning_history_total_tv));
    }

    @Test
    public void aFailedTransportGivesAnUnsuccessfulResultAndTheFallbackToast() throws Exception {
        signIn("anchor@example.com");
        String base = System.getProperty("app.baseUrl");
        // Port 1 on loopback is expected to refuse the connection, so the request fails before any
        // HTTP status and the transport-failure branch runs.
        System.setProperty("app.baseUrl", "http://127.0.0.1:1");
        try {
            MyEarningHistoryActivity activity = Robolectric.buildActivity(MyEarningHistoryActivity.class).setup().get();
            waitFor(() -> activity.getString(R.string.network_request_failed).equals(ShadowToast.getTextOfLatestToast()));
            // Besides the toast, the list area must show the load-failed message rather than
            // staying blank.
            assertEquals(activity.getString(R.string.lab_load_failed), visibleMessage(activity));
        } finally {
            // Restored in finally so later tests in the same JVM reach the normal backend even
            // when an assertion above fails.
            System.setProperty("app.baseUrl", base);
        }
    }

    @Test
    public void theSignedInUserIsRestoredOnTheNextStart() throws Exception {
        signIn("agent@example.com");
        // Constructing WorkUserManager stands in for an app restart: the test expects it to reload
        // the user saved by signIn, whose id is u1005.
        new WorkUserManager();
        assertEquals("u1005", AppUserManager.Instance().getBaseUserInfo().getUserId());
        AppUserManager.Instance().clearUserInfo();
        // After clearUserInfo, a second construction must restore neither user info nor the IM
        // token, so clearing reaches the saved copy as well.
        new WorkUserManager();
        assertEquals(null, AppUserManager.Instance().getBaseUserInfo());
        assertEquals(null, AppUserManager.Instance().getRyToken());
    }

    @Test
    public void activityFinishClosesTheScreensItNames() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The form with true plus a name is expected to close the other open screen, login, and
        // keep the named one. No looper idle sits between post and the assertions, so the event
        // must be handled inside post.
        EventBusManager.Instance().post(new ActivityFinish(true, "SplashActivity"));
        assertTrue(login.isFinishing());
        assertFalse(splash.isFinishing());
        // The name-only form then closes the named splash, and true with no name closes a splash
        // built afterwards as well.
        EventBusManager.Instance().post(new ActivityFinish("SplashActivity"));
        assertTrue(splash.isFinishing());
        SplashActivity another = Robolectric.buildActivity(SplashActivity.class).setup().get();
        EventBusManager.Instance().post(new ActivityFinish(true));
        assertTrue(another.isFinishing());
    }

    @Test
    public void uploadsReturnUrlsTheServerServes() throws Exception {
        signIn("user@example.com");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        Files.write(file.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand the URL back to the test thread; index is ignored since one file is
        // uploaded.
        final String[] url = new String[1];
        new OssUploadUtils() {
            @Override
            public void uploadCallback(String netWorkUrl, int index) {
                url[0] = netWorkUrl;
            }
        }.uploadImgPath(Collections.singletonList(file.getPath()));
        waitFor(() -> url[0] != null);
        // Reading the returned URL must give back exactly the bytes written, showing the server
        // both stores and serves the upload.
        try (InputStream in = new URL(url[0]).openStream()) {
            assertEquals("picture bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aPagedListLoadsPagesUntilAShortOne() throws Exception {
        signIn("anchor@example.com");
        MyEarningHistoryActivity activity = Robolectric.buildActivity(MyEarningHistoryActivity.class).setup().get();
        RecyclerView list = ((com.zentafen.library.view.GeneralRefreshView) activity.findViewById(R.id.general_refresh_content_view)).getAppRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Each scroll to the last row fetches the next page: 10, then 20, then 26. The last page
        // brings 6 items, fewer than the 10 of the first page.
        for (int expected : new int[]{20, 26}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemCount() == expected);
        }
        // A short page must end paging. After one more scroll, a sleep gives any stray request
        // time to finish and a looper idle runs its result, yet the count has to stay at 26.
        list.scrollToPosition(25);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        signIn("user@example.com");
        SettlementRecordActivity activity = Robolectric.buildActivity(SettlementRecordActivity.class).setup().get();
        // This account's settlement list is empty, so the no-data text must become visible.
        waitFor(() -> activity.getString(R.string.lab_no_data).equals(visibleMessage(activity)));
    }

    @Test
    public void genderNamesAndAvatarsComeFromTheDictionary() {
        // Gender code 1 maps to the woman name and images and 2 to the man ones; the second
        // argument is held at 1 in every call here.
        assertEquals("Woman", Tools.getGenderName(1, 1));
        assertEquals("Man", Tools.getGenderName(2, 1));
        assertEquals(R.drawable.svg_woman_avatar_nor, Tools.getUserGenderAvatarSvgCircleImg(1, 1));
        assertEquals(R.drawable.big_man_avatar, Tools.getUserGenderAvatarBigImg(2, new int[]{1}));
    }

    @Test
    public void theCameraIsAskedForThenItsPhotoIsCropped() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResourceSelectDialog dialog = new ResourceSelectDialog();
        android.os.Bundle bundle = new android.os.Bundle();
        // Although the source type is album, the test clicks the photo button, whose path asks for
        // the camera.
        bundle.putSerializable("sourceType", SourceType.album);
        dialog.setArguments(bundle);
        final ArrayList<android.net.Uri> picked = new ArrayList<>();
        dialog.setOnSelectListener(picked::addAll);
        // commitNow attaches the dialog and creates its view synchronously, so getView is non-null
        // on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "select").commitNow();
        // Without the CAMERA permission the first click only requests it; after the grant, the
        // same click starts the capture intent with a content URI as its output.
        click(dialog.getView().findViewById(R.id.dialog_resource_select_photo_view));
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(dialog.getView().findViewById(R.id.dialog_resource_select_photo_view));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Returning RESULT_OK with no data under 20020 must make the dialog open UCropActivity on
        // the captured photo.
        dialog.onActivityResult(20020, android.app.Activity.RESULT_OK, null);
        assertEquals(UCropActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        android.net.Uri cropped = android.net.Uri.parse("file:///cropped.jpg");
        // The crop result's EXTRA_OUTPUT_URI is what the listener receives, as a list holding that
        // single URI.
        dialog.onActivityResult(com.yalantis.ucrop.UCrop.REQUEST_CROP, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, cropped));
        assertEquals(Collections.singletonList(cropped), picked);
    }

    @Test
    public void theImageViewerOpensAtThePosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWorkResourceCheckActivity.class)
                .putExtra("resourceUris", new ArrayList<>(Arrays.asList("http://a/1.jpg", "http://a/2.jpg", "http://a/3.jpg")))
                .putExtra("position", 2);
        NetWorkResourceCheckActivity activity = Robolectric.buildActivity(NetWorkResourceCheckActivity.class, intent).setup().get();
        // The pager is taken as the first child of the content view. Position 2 is zero-based, so
        // it is the third of the three URIs.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theMessageDialogShowsItsTextAndRunsItsAction() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GeneralMsgDialog dialog = GeneralMsgDialog.show(activity, "Account disabled");
        final boolean[] operated = {false};
        dialog.setOnClickListener(() -> operated[0] = true);
        // Idling the main looper lets the shown dialog create its view before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Account disabled", ((android.widget.TextView) dialog.getView().findViewById(R.id.dialog_general_msg_content_tv)).getText().toString());
        // The operate button must run the listener and dismiss the dialog, removing the fragment
        // tagged generalMsgDialog.
        click(dialog.getView().findViewById(R.id.dialog_general_msg_operate_bt));
        assertTrue(operated[0]);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("generalMsgDialog") == null);
    }
}
