/*
 * Call-record message content with a content string, an extra string and optional sender UserInfo.
 * It has two pairs of conversions: UTF-8 JSON bytes (the byte[] constructor and encode) and an
 * Android Parcel (the Parcel constructor, writeToParcel and CREATOR). The JSON pair matches fields
 * by key name. The Parcel pair matches them by position, so both halves must list the fields in
 * the same order.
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
@MessageTag(value = "super:callRecord", flag = 3)
public class CallRecordMessage extends MessageContent {


    private String content;
    protected String extra;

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


    public CallRecordMessage(String content) {
        this.content = content;
    }

    public CallRecordMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }


    /**
     * Keys missing from the JSON leave their fields null. A JSONException is only logged, so the
     * message keeps whatever fields were read before it and the constructor does not throw it.
     */
    public CallRecordMessage(byte[] data) {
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

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }

            if (jsonObj.has("user")) {
                // Sender info is rebuilt with the base class's parseJsonToUserInfo, so it comes
                // back the same way encode wrote it.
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
            jsonObj.put("content", content);
            // org.json's put with a null value removes the key, so a null extra is left out of the
            // JSON. Decoding then leaves extra null again.
            jsonObj.put("extra", extra);
            // A "user" key is written only when the base class produces JSON for the user info.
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
        // Reached only when the UTF-8 conversion fails, so callers get null instead of bytes.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is content, extra, then UserInfo. The Parcel constructor reads in exactly
        // this order.
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public static final Parcelable.Creator<CallRecordMessage> CREATOR = new Parcelable.Creator<CallRecordMessage>() {
        public CallRecordMessage createFromParcel(Parcel source) {
            return new CallRecordMessage(source);
        }

        public CallRecordMessage[] newArray(int size) {
            return new CallRecordMessage[size];
        }
    };


    /**
     * Reads the fields in the order writeToParcel wrote them; changing either order alone corrupts
     * the message.
     */
    public CallRecordMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

}
