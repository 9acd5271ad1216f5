/*
 * Stand-in for the real-time messaging SDK's engine callbacks (the SDK is not served here): the
 * ones the in-process replacement RTS raises, each empty until overridden.
 */
package com.ss.bytertc.rts.engine.handler;

import java.nio.ByteBuffer;

public abstract class IRTSEventHandler {
    public void onLoginResult(String uid, int error_code, int elapsed) {
    }

    public void onLogout() {
    }

    public void onServerParamsSetResult(int error) {
    }

    public void onCreateRoomStateChanged(String roomId, int error) {
    }

    public void onMessageSendResult(long msgid, int error) {
    }

    public void onBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onServerMessageSendResult(long msgid, int error, ByteBuffer message) {
    }
}
