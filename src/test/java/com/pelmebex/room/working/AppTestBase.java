package com.pelmebex.room.working;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.ForegroundActivityManager;
import com.zentafen.library.network.RequestManager;
import com.zentafen.library.view.ResourceSelectDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app through WorkApp against the backend stand-in, started in this JVM on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("app.baseUrl", backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Each test has a new application, while ARouter keeps its first one process-wide: its state is
     * reset so that it serves this test's application, as it does the app's single one.
     */
    @Before
    public void initRouterForThisApplication() throws Exception {
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(name).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        }
        for (Field field : Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A test ends once its requests have answered, so that no reply reaches the next test's user;
     * the event bus of its screens and the screen last in front are left behind with them.
     */
    @After
    public void endSession() throws Exception {
        RongIMClient.getInstance().logout();
        waitFor(() -> RequestManager.getClient().dispatcher().runningCallsCount() == 0);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field front = ForegroundActivityManager.class.getDeclaredField("instance");
        front.setAccessible(true);
        front.set(null, null);
    }

    /** signs in through the login endpoint and stores the user as the app does */
    protected static UserDetailInfo signIn(String email) throws Exception {
        String data = post("/sign/login", "{\"email\":\"" + email + "\",\"password\":\"123456\"}", null);
        UserDetailInfo userDetailInfo = new Gson().fromJson(data, UserDetailInfo.class);
        AppUserManager.Instance().setUserInfo(userDetailInfo);
        return userDetailInfo;
    }

    /** POSTs to the backend as a client would; answers the reply's data as JSON */
    protected static String post(String path, String json, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("data").toString();
        }
    }

    /** another user posts an IM message to the relay, as that user's app would */
    protected static void sendAsPeer(String peerUserId, String targetId, String objectName, JsonObject content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("token", "ry-" + peerUserId);
        body.addProperty("targetId", targetId);
        body.addProperty("conversationType", "private");
        body.addProperty("objectName", objectName);
        body.addProperty("content", content.toString());
        post("/im/send", body.toString(), null);
    }

    /**
     * Answers the open picture picker as the gallery and the cropper would: a picked picture, then
     * its 1:1 500x500 crop (asserted), handed back as a file of the given content.
     */
    protected static File pickPhoto(ResourceSelectDialog dialog, String name) throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(picked.toPath(), ("photo " + name).getBytes(StandardCharsets.UTF_8));
        dialog.onActivityResult(20010, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(dialog.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(500, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0f);
        dialog.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        return picked;
    }

    /** the dialog fragment shown under that tag */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** the backend's data, as a test arranges it */
    protected static JsonObject backendData() throws Exception {
        Field data = Backend.class.getDeclaredField("data");
        data.setAccessible(true);
        return (JsonObject) data.get(backend);
    }

    /** the screen an intent opens: its component, else what the manifest resolves it to */
    protected static String screenOf(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** the text of the view with that id in the activity */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** clicks the view once the double-click guard has passed */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds (10 s at most) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** the next screen the app started, waiting for it */
    protected static Intent nextStartedActivity() throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

}
