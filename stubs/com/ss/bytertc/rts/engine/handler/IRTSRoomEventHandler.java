/*
 * Stand-in for the real-time messaging SDK's room callbacks (the SDK is not served here): the
 * ones the in-process replacement RTSRoom raises, each empty until overridden.
 */
package com.ss.bytertc.rts.engine.handler;

public abstract class IRTSRoomEventHandler {
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onLeaveRoom() {
    }

    public void onUserJoined(String uid, int duration) {
    }

    public void onUserLeave(String uid, int reason) {
    }
}
