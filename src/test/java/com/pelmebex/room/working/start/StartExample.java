package com.pelmebex.room.working.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.room.working.AppTestBase;
import com.pelmebex.room.working.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host (not part of the test run): it starts the backend stand-in,
 * launches the manifest's launcher activity through WorkApp on a clean install, follows each screen
 * the app opens, prints its class and visible texts and writes its picture to target/screens/.
 * With -Dstart.email and -Dstart.password it signs in through the landing and login screens and
 * stops on the screen the user's state leads to.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {
    private int shots;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(launcher);
        screen = follow();
        String email = System.getProperty("start.email");
        if (email != null && screen != null) {
            ((View) screen.findViewById(R.id.activity_splash_login_bt)).performClick();
            Activity login = follow();
            ((EditText) login.findViewById(R.id.activity_login_email_et)).setText(email);
            ((EditText) login.findViewById(R.id.activity_login_password_et)).setText(System.getProperty("start.password", ""));
            login.findViewById(R.id.activity_login_submit_bt).performClick();
            follow();
        }
    }

    /** opens the next screen the app started, if any */
    private Activity follow() throws Exception {
        try {
            return show(nextStartedActivity());
        } catch (AssertionError noScreen) {
            System.out.println("(no further screen)");
            return null;
        }
    }

    private Activity show(Intent intent) throws Exception {
        String name = screenOf(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        Thread.sleep(800);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + name + " " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shots) + "-" + type.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE " + file.getPath());
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
