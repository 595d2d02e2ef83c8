/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a message that points at a media
 * file (a picture, a short video or a voice clip) by its URL, with a length in seconds.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class MediaMessageContent extends MessageContent {
    private String mediaUrl;
    private int duration;

    protected MediaMessageContent() {
    }

    protected MediaMessageContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaUrl = json.optString("mediaUrl", null);
            duration = json.optInt("duration");
            setDestruct(json.optBoolean("burnAfterRead"));
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            mediaUrl = null;
        }
    }

    protected MediaMessageContent(Parcel in) {
        this(in.createByteArray());
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("mediaUrl", mediaUrl);
            json.put("duration", duration);
            json.put("burnAfterRead", isDestruct());
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
