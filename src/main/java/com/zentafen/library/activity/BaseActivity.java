/*
 * Base screen lifecycle: registers with EventBusManager before onMyCreate and unregisters in
 * onDestroy. Views and listeners are set up only when onMyCreate returns true, so a screen can
 * stop setup early. It also wires an optional header back button and routes ClickListener taps to
 * onDelayClick. It adds helpers for the anchor check, a shake animation and a light status bar.
 */
package com.zentafen.library.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zentafen.library.R;
import com.zentafen.library.entity.ActivityFinish;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;

/**
 * Base of every screen: onCreate runs onMyCreate, then, when it returns true, initViews and
 * initListener. Each screen is on the event bus while it lives and closes on the ActivityFinish
 * that names it.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected FragmentActivity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Registered before onMyCreate, so an ActivityFinish posted during setup already reaches
        // this screen.
        EventBusManager.Instance().register(this);
        if (onMyCreate(savedInstanceState)) {
            initViews();
            initListener();
            // Only layouts that include the header back view get it wired to onBackPressed.
            View backView = findViewById(R.id.header_layout_back_view);
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBusManager.Instance().unregister(this);
        super.onDestroy();
    }

    protected abstract boolean onMyCreate(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void onDelayClick(View v);

    /**
     * InteractPresenter takes this activity from the view to pass along with its requests.
     */
    public FragmentActivity getMyActivity() {
        return this;
    }

    /**
     * The event bus calls this for every ActivityFinish. It matches on the runtime class's simple
     * name, so each subclass is matched by its own name.
     */
    public void onEventMainThread(ActivityFinish activityFinish) {
        if (activityFinish.isFinish(getClass().getSimpleName())) {
            finish();
        }
    }

    /**
     * Whether the signed-in user is an anchor (state 4).
     */
    protected boolean anchorFlag() {
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        // With no signed-in user, the result is false.
        return userInfo != null && userInfo.getState() == 4;
    }

    /**
     * A sideways shake of counts cycles a second, repeated.
     */
    protected Animation shakeAnimation(int counts) {
        // Moves 0 to 10 pixels along x. The CycleInterpolator turns this into counts
        // back-and-forth swings per 1000 ms run: counts 3 gives three swings a second. The
        // animation repeats until it is cancelled.
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(counts));
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * A transparent status bar with dark icons over the screen's own header.
     */
    protected void setStatusBarMode() {
        // The light status bar flag needs API 23; on older versions the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * An inner class, so each instance calls the enclosing screen's onDelayClick;
     * NetWorkResourceCheckActivity gives one to every picture.
     */
    public class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            onDelayClick(v);
        }
    }
}
