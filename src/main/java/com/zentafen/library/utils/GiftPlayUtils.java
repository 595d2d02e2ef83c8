/*
 * Opens the gift-play screen, passing the animation file's name without its extension, which for
 * files from AsyncGiftCache is the MD5 of the gift URL.
 */
package com.zentafen.library.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zentafen.library.entity.GiftInfo;

import java.io.File;

/**
 * Plays a cached gift animation on its own screen.
 */
public class GiftPlayUtils {

    public static void giftPlay(File svgaFile, GiftInfo giftInfo) {
        String name = svgaFile.getName();
        ARouter.getInstance().build("/interact/GiftPlayActivity")
                .withString("svgaName", name.substring(0, name.lastIndexOf("."))).navigation();
    }
}
