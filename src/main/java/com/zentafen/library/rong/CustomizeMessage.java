/*
 * Generic custom message content: an integer custom type, a content string, an extra string and
 * optional sender UserInfo. AppMessageListAdapter checks its extra for "userCard" to hide a row's
 * time view. It is encoded to and decoded from UTF-8 JSON bytes by encode and the byte[]
 * constructor. It is packed to and unpacked from an Android Parcel by writeToParcel, the Parcel
 * constructor and CREATOR. The parcel pair relies on field order rather than names.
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

@SuppressLint("ParcelCreator")
@MessageTag(value = "super:custom", flag = 3)
public class CustomizeMessage extends MessageContent {

    /**
     * Defaults to 0 when no value is given by a constructor or the JSON.
     */
    private int customType; //自定义类型
    private String content;
    protected String extra;

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public CustomizeMessage(int customType, String content) {
        this.customType = customType;
        this.content = content;
    }

    public CustomizeMessage(int customType, String content, String extra) {
        this.customType = customType;
        this.content = content;
        this.extra = extra;
    }


    /**
     * Decoding never throws a JSONException: errors are logged and any fields already read are
     * kept. Absent keys leave strings null and customType at 0.
     */
    public CustomizeMessage(byte[] data) {
        String strJson = null;
        try {
            strJson = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UIHelper.log("融云自定义消息读取错误：" + e.getMessage());
        }

        try {
            JSONObject jsonObj = new JSONObject(strJson);

            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }

            if (jsonObj.has("customType")) {
                // A number or numeric string is read as an int; anything unreadable yields 0
                // instead of an error.
                customType = jsonObj.optInt("customType");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("user")) {
                // The sender's UserInfo is rebuilt from the nested "user" object by the base class
                // parser.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            UIHelper.log("融云自定义消息读取错误：" + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null content or extra is dropped from the JSON because put with null removes the
            // key. Decoding such a message gives null for that field again.
            jsonObj.put("content", content);
            jsonObj.put("customType", customType);
            jsonObj.put("extra", extra);
            // User info is written only when the base class can render it as JSON.
            if (null != this.getJSONUserInfo()) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
        } catch (JSONException e) {
            UIHelper.log("融云自定义消息写入错误：" + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            UIHelper.log("融云自定义消息写入错误：" + e.getMessage());
        }
        // A null result means the UTF-8 conversion failed.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes content, customType, extra and UserInfo in this order. The Parcel constructor
        // reads them back positionally, so any new field must be added at the same point in both.
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.customType);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    /**
     * Reads in the writeToParcel order; the integer uses the int reader to match how it was
     * written.
     */
    public CustomizeMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.customType = ParcelUtils.readIntFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

}
