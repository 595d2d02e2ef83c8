/*
 * Carries a video-call command as an IM message: the command type, content and extra, plus the
 * sender's user info. It is sent as UTF-8 JSON built by encode and read back by the byte-array
 * constructor. Within the app it travels as a Parcel, written by writeToParcel and read by the
 * Parcel constructor through CREATOR. The JSON keys and the Parcel field order must match on both
 * sides of each pair.
 */
package com.zentafen.library.rong;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.utils.UIHelper;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call command between the two sides of a video call: cmdType 1 a call request (content is the
 * VideoCallInfo JSON), 2 a decline, 3 a call message, 4 a gift during the call. Not counted as
 * unread.
 */
@SuppressLint("ParcelCreator")
@MessageTag(value = "super:generalCall", flag = MessageTag.ISPERSISTED)
public class GeneralCallMessage extends MessageContent {

    /**
     * Which command this is; 0 when the received JSON had no cmdType.
     */
    private int cmdType;
    private String content;
    private String extra;

    public GeneralCallMessage(int cmdType, String content, String extra) {
        this.cmdType = cmdType;
        this.content = content;
        this.extra = extra;
    }

    /**
     * Builds the message from received bytes. On a parse or encoding failure it logs and leaves
     * cmdType 0, content and extra null, and no user info. optString with a null default keeps
     * absent keys as null rather than "".
     */
    public GeneralCallMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            cmdType = jsonObj.optInt("cmdType");
            content = jsonObj.optString("content", null);
            extra = jsonObj.optString("extra", null);
            // The user object is optional; without it the message carries no user info.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            UIHelper.log("融云通话消息读取错误：" + e.getMessage());
        }
    }

    /**
     * Reads cmdType, content, extra and user info in exactly the order writeToParcel writes them.
     */
    public GeneralCallMessage(Parcel in) {
        this.cmdType = ParcelUtils.readIntFromParcel(in);
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        // putOpt skips null values, so null content, extra or user info leave their keys out, and
        // the byte constructor reads them back as null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cmdType", cmdType);
            jsonObj.putOpt("content", content);
            jsonObj.putOpt("extra", extra);
            jsonObj.putOpt("user", getJSONUserInfo());
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            UIHelper.log("融云通话消息写入错误：" + e.getMessage());
        }
        // Reached only when building the JSON or its UTF-8 bytes failed.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, which reads the fields back positionally.
        ParcelUtils.writeToParcel(dest, this.cmdType);
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public static final Parcelable.Creator<GeneralCallMessage> CREATOR = new Parcelable.Creator<GeneralCallMessage>() {
        public GeneralCallMessage createFromParcel(Parcel source) {
            return new GeneralCallMessage(source);
        }

        public GeneralCallMessage[] newArray(int size) {
            return new GeneralCallMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCmdType() {
        return cmdType;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
