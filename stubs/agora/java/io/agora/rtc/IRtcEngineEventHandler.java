/*
 * Plain stand-in for the Agora RTC engine (a native media engine that can't run on this host):
 * the engine's callbacks, called off the main thread.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
