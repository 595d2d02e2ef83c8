/*
 * Plain stand-in for the Agora RTC engine (a native media engine that can't run on this host). No
 * audio or video flows: joining and leaving a channel go to the channel membership of stubs/server
 * (setServerUrl names it), a uid of 0 gets one of the engine's own, and a poll of the members
 * reports peers joining and leaving to the handler, as the engine does.
 */
package io.agora.rtc;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * joinChannel first leaves any current channel, then starts a daemon thread that posts /rtc/join,
 * calls onJoinChannelSuccess and polls /rtc/members every 300 ms, comparing the members with its
 * peer set to report joins and departures. The loop ends when leaveChannel interrupts it or
 * changes the channel, and leaveChannel posts /rtc/leave on a thread of its own, so every callback
 * arrives off the caller's thread.
 */
public class RtcEngine {
    private static String serverUrl;
    private final IRtcEngineEventHandler handler;
    private volatile String channel;
    private volatile int uid;
    private Thread poller;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * The context and appId are ignored here, while the engine needs a valid appId.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /**
     * The token and optionalInfo are ignored, so no token is checked.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        leaveChannel();
        channel = channelName;
        final int myUid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        uid = myUid;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(channelName, myUid);
            }
        }, "rtc-channel");
        poller.setDaemon(true);
        poller.start();
        return 0;
    }

    public int leaveChannel() {
        final String left = channel;
        final int leftUid = uid;
        channel = null;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        if (left != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        post("/rtc/leave", left, leftUid);
                    } catch (Exception e) {
                        Log.w("RtcEngine", "leave failed: " + e);
                    }
                }
            }).start();
        }
        return 0;
    }

    private void poll(String channelName, int myUid) {
        Set<Integer> peers = new HashSet<>();
        try {
            post("/rtc/join", channelName, myUid);
            handler.onJoinChannelSuccess(channelName, myUid, 0);
            while (!Thread.currentThread().isInterrupted() && channelName.equals(channel)) {
                JSONArray members = post("/rtc/members", channelName, myUid).getJSONArray("members");
                Set<Integer> now = new HashSet<>();
                for (int i = 0; i < members.length(); i++) {
                    if (members.getInt(i) != myUid) {
                        now.add(members.getInt(i));
                    }
                }
                for (Integer peer : now) {
                    if (peers.add(peer)) handler.onUserJoined(peer, 0);
                }
                for (Integer peer : new HashSet<>(peers)) {
                    if (!now.contains(peer) && peers.remove(peer)) handler.onUserOffline(peer, 0);
                }
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Log.w("RtcEngine", "channel failed: " + e);
        }
    }

    private static JSONObject post(String path, String channelName, int uid) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("channelId", channelName).put("uid", uid).toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        } finally {
            connection.disconnect();
        }
        JSONObject reply = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        return reply.optJSONObject("data") == null ? new JSONObject() : reply.getJSONObject("data");
    }
}
