/*
 * Forwards per-room RTS callbacks to the web page as instance events tagged with the room's id,
 * sending each through NATIVE2JS_API_CALL without waiting for a reply. Unlike the engine handler,
 * the argument list does not start with an empty slot. Binary payloads are base64-encoded here and
 * wrapped in a tagged object.
 */
package com.ss.video.byteboard.rts;

import android.util.Base64;

import com.ss.bytertc.rts.engine.handler.IRTSRoomEventHandler;
import com.ss.video.byteboard.util.JsBaseParameterUtils;

import dsbridge.DWebView;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class RTSRoomEventHandler extends IRTSRoomEventHandler {
    /**
     * Set by RTSManager.createRoom to the room id.
     */
    private final String instanceId;
    private final DWebView dWebView;

    public RTSRoomEventHandler(DWebView dWebView, String instanceId) {
        this.dWebView = dWebView;
        this.instanceId = instanceId;
    }

    public void onLeaveRoom() {
        // No extra arguments, so args is an empty array.
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSRoom.onLeaveRoom", instanceId);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});
    }

    /**
     * Room state changes and text room messages are not forwarded to the page; this body and
     * onRoomMessageReceived are empty.
     */
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onUserJoined(String uid, int duration) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSRoom.onUserJoined", instanceId, uid, duration);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});
    }

    public void onUserLeave(String uid, int reason) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSRoom.onUserLeave", instanceId, uid, reason);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});

    }

    public void onRoomMessageReceived(String uid, String message) {
    }

    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
        // Copies limit() bytes from the current position, so it expects position 0; a buffer with
        // fewer than limit() bytes remaining makes get throw BufferUnderflowException. For
        // example, 3 bytes encode to 4 base64 characters, and NO_WRAP keeps the string on one
        // line.
        byte[] bytes = new byte[message.limit()];
        message.get(bytes);
        String base64String = Base64.encodeToString(bytes, Base64.NO_WRAP);
        HashMap<String, String> header = new HashMap<String, String>(2);
        // A fixed header map sent as the first argument, ahead of uid and the data object.
        header.put("callback_id", "base64");
        HashMap<String, String> data = new HashMap<String, String>(2);
        data.put(JsBaseParameterUtils.TYPE, "base64");
        data.put("_value", base64String);
        // The page receives args [header, uid, {_type: "base64", _value: encoded}].
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSRoom.onRoomBinaryMessageReceived", instanceId, header, uid, data);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});
    }

    public void onRoomMessageSendResult(long msgId, int error) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSRoom.onRoomMessageSendResult", instanceId, msgId, error);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});
    }
}
