package com.zentafen.interact.manager;

import com.zentafen.interact.entity.ChannelInfo;
import com.zentafen.interact.event.RtcEvent;
import com.zentafen.library.application.App;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.utils.Tools;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The RTC engine of video calls: joins and leaves a call's channel, knows whether a call is on,
 * and posts the engine's events (joined, peer joined, peer left) on the event bus.
 */
public class AgoraEngineManager {
    private static volatile AgoraEngineManager instance;
    private final RtcEngine rtcEngine;
    private volatile String channelId;

    private AgoraEngineManager() {
        RtcEngine.setServerUrl(Tools.getCompleteUrl(""));
        rtcEngine = RtcEngine.create(App.mContext, null, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                EventBusManager.Instance().post(new RtcEvent(RtcEvent.JOINED, channel));
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                EventBusManager.Instance().post(new RtcEvent(RtcEvent.PEER_JOINED, channelId));
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                EventBusManager.Instance().post(new RtcEvent(RtcEvent.PEER_LEFT, channelId));
            }
        });
    }

    public static AgoraEngineManager Instance() {
        if (instance == null) {
            synchronized (AgoraEngineManager.class) {
                if (instance == null)
                    instance = new AgoraEngineManager();
            }
        }
        return instance;
    }

    public boolean isCalling() {
        return channelId != null;
    }

    /** joins under uid; 0 lets the engine give one of its own */
    public void joinChannel(ChannelInfo channelInfo, int uid) {
        channelId = channelInfo.getChannelId();
        rtcEngine.joinChannel(channelInfo.getToken(), channelInfo.getChannelId(), null, uid);
    }

    public void leaveChannel() {
        channelId = null;
        rtcEngine.leaveChannel();
    }
}
