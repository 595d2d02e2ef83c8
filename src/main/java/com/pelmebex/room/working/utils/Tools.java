/*
 * Adds, on top of the library Tools, a builder for the system chat account. It returns a fixed-id
 * UserInfo with a constant display name and avatar URI, whose extra field holds a Gson-serialized
 * SimpleUserInfo.
 */
package com.pelmebex.room.working.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.zentafen.library.entity.SimpleUserInfo;

import io.rong.imlib.model.UserInfo;

public class Tools extends com.zentafen.library.utils.Tools {

    /**
     *获取系统聊天的账户
     */
    public static UserInfo getSystemRongUser(){
        SimpleUserInfo infoBo=new SimpleUserInfo(2);
        Gson gson = new Gson();
        String objectToJson = gson.toJson(infoBo);

        UserInfo userInfo = new UserInfo("workbench-98dfb4a3-a4c1-11ea-814f-54bf640796d6", "Mango manager",
                Uri.parse("http://img.media-host.example/workbench/init/20211010/mango.png"));
        userInfo.setExtra(objectToJson);
        return userInfo;
    }

}
