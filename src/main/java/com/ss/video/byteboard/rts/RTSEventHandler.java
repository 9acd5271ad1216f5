/*
 * Forwards engine-level RTS callbacks into the web page. Each callback packs its arguments into an
 * instance-event envelope built by JsBaseParameterUtils.getInstanceRTSApiCall and tagged with this
 * handler's instance id. It then sends the envelope through the DWebView's NATIVE2JS_API_CALL
 * handler. The RTSManager reference is read only by onLogout, to choose a reason code. Some
 * callbacks log what the page returns, while others ignore it.
 */
package com.ss.video.byteboard.rts;

import com.ss.bytertc.rts.engine.handler.IRTSEventHandler;
import com.ss.video.byteboard.util.JsBaseParameterUtils;
import com.ss.video.byteboard.util.LogUtil;
import com.ss.video.byteboard.util.Utils;

import dsbridge.DWebView;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class RTSEventHandler extends IRTSEventHandler {
    /**
     * Instance id the engine was created under; it goes out as _instanceId on every event so the
     * page can route the event to the matching JS object.
     */
    private String instanceId;
    private RTSManager rtsManager;
    private DWebView dWebView;

    public RTSEventHandler(DWebView dWebView, String instanceId, RTSManager rtsManager) {
        this.dWebView = dWebView;
        this.instanceId = instanceId;
        this.rtsManager = rtsManager;
    }

    public void onMessageSendResult(long msgid, int error) {
        // The explicit null becomes args[0], so the page receives [null, msgid, error]; every
        // callback in this class keeps that leading empty slot before its real arguments.
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onMessageSendResult", instanceId, null, msgid, error);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call}, retValue -> {
        });
    }

    public void onCreateRoomStateChanged(String roomId, int error) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onCreateRoomStateChanged", instanceId, null, roomId, error);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call}, retValue -> {
        });
    }

    public void onConnectionStateChanged(int state, int reason) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onConnectionStateChanged", instanceId, null, state, reason);
        dWebView.callHandler(
                JsBaseParameterUtils.NATIVE2JS_API_CALL,
                new Object[]{call},
                retValue -> {
                    // The page's return value is only logged here; no native state depends on it.
                    LogUtil.D("RTSEngine.onConnectionStateChanged:" + retValue.toString());
                });
    }

    public void onLoginResult(String uid, int error_code, int elapsed) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onLoginResult", instanceId, null, uid, error_code, elapsed);
        dWebView.callHandler(
                JsBaseParameterUtils.NATIVE2JS_API_CALL,
                new Object[]{call},
                retValue -> {
                    LogUtil.D("RTSEngine.onLoginResult:" + retValue.toString());
                });
    }

    public void onLogout() {
        // RTSManager.logout clears the login flag before it asks the engine to log out, so a
        // logout started from that path reports 0. A logout raised while the flag is still set
        // reports 1.
        int reason = 1;
        if (!rtsManager.isLogin()) {
            reason = 0;
        }
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onLogout", instanceId, null, reason);
        dWebView.callHandler(
                JsBaseParameterUtils.NATIVE2JS_API_CALL,
                new Object[]{call},
                retValue -> {
                    LogUtil.D("RTSEngine.onLogout:" + retValue.toString());
                });
    }

    public void onServerParamsSetResult(int error) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onServerParamsSetResult", instanceId, null, error);
        dWebView.callHandler(
                JsBaseParameterUtils.NATIVE2JS_API_CALL,
                new Object[]{call},
                retValue -> {
                    LogUtil.D("RTSEngine.onServerParamsSetResult:" + retValue.toString());
                });
    }

    public void onMessageReceived(String uid, String message) {
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onMessageReceived", instanceId, null, uid, message);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call}, retValue -> {
        });
    }

    public void onBinaryMessageReceived(String uid, ByteBuffer message) {
        // The payload travels to the page as a base64 string inside a tagged object {_type:
        // "base64", _value: ...}, which tells the page how to decode it. The page receives [null,
        // uid, thatObject].
        String base64String = Utils.getByteToBase64String(message);
        HashMap<String, String> args = new HashMap<String, String>(2);
        args.put(JsBaseParameterUtils.TYPE, "base64");
        args.put("_value", base64String);
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onBinaryMessageReceived", instanceId, null, uid, args);
        // This overload passes no callback, so the page's reply is never observed.
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});
    }

    public void onServerMessageSendResult(long msgid, int error, ByteBuffer message) {
        // Only the message id and error code are forwarded; the buffer argument is not included in
        // the event.
        HashMap<String, Object> call = JsBaseParameterUtils.getInstanceRTSApiCall("RTSEngine.onServerMessageSendResult", instanceId, null, msgid, error);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{call});
    }

}
