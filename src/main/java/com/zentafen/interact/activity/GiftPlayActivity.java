/*
 * Looks up the file named by the "svgaName" extra in the cache's svga folder and lets SVGAPlayer
 * play it with a callback that finishes the activity; onDestroy stops the player.
 */
package com.zentafen.interact.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.opensource.svgaplayer.SVGAPlayer;
import com.zentafen.library.activity.BaseActivity;

import java.io.File;

/**
 * Plays the cached gift animation cacheDir/svga/<svgaName>.svga over the screen and closes when it
 * ends (at once when there is no such file).
 */
@Route(path = "/interact/GiftPlayActivity")
public class GiftPlayActivity extends BaseActivity {
    private final SVGAPlayer player = new SVGAPlayer();

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void initViews() {
        // A missing extra turns into the name "null.svga" through string concatenation.
        File file = new File(new File(getCacheDir(), "svga"), getIntent().getStringExtra("svgaName") + ".svga");
        if (!file.exists()) {
            finish();
            // Returning here keeps play from being called on a file that does not exist.
            return;
        }
        player.play(file, new SVGAPlayer.Callback() {
            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Stopping here covers a screen that closes before the animation ends.
        player.stop();
        super.onDestroy();
    }
}
