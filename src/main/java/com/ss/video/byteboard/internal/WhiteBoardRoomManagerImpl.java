/*
 * Hosts whiteboard rooms inside a single DWebView and links that page to the native SDK. The
 * constructor adds the web view to the given container, loads the board page and registers the
 * JavaScript bridge object. It then configures native logging, device id and aid from inherited
 * fields, and starts the native SDK. When initWebViewFinished is called, it sends the init call
 * and monitoring data, and the init outcome is reported through the stored callback. A successful
 * joinRoom reply yields a room object holding the returned instance id, cached by room id in a
 * concurrent map that lookups, destruction and the instance-id search all read. doDestroy empties
 * that map, releases the native SDK and tears down the web view, shutting down the bridge's RTS
 * manager first when one exists.
 */
package com.ss.video.byteboard.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ss.bytertc.rts.engine.RTS;
import com.ss.video.byteboard.IWhiteBoardRoomEventHandler;
import com.ss.video.byteboard.OnResult;
import com.ss.video.byteboard.WhiteBoardRoom;
import com.ss.video.byteboard.WhiteBoardRoomManager;
import com.ss.video.byteboard.constant.Config;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.page.BoardInfo;
import com.ss.video.byteboard.util.AnalysisJsonUtils;
import com.ss.video.byteboard.util.JsBaseParameterUtils;

import dsbridge.DWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WhiteBoardRoomManagerImpl extends WhiteBoardRoomManager {
    /**
     * Filled from bridge reply callbacks and read by the lookup methods. A later successful join
     * with the same room id replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, WhiteBoardRoom> whiteBoardRoomConcurrentHashMap = new ConcurrentHashMap<>();
    private DWebView dWebView;
    private final ViewGroup viewGroup;
    private final OnResult<WhiteBoardRoomManager> initResult;
    /**
     * Guards destroyWebView so the teardown is posted at most once. It is set on the calling
     * thread as soon as the teardown is posted, not after the teardown has run.
     */
    private boolean isDestroy;
    private JsCallJavaApi jsCallJavaApi;
    private final String appId;
    /**
     * Main-looper handler used to post the web view teardown. The joinRoom methods have a
     * parameter with the same name, which shadows this field inside them.
     */
    private Handler handler;

    public WhiteBoardRoomManagerImpl(Context context, String appId, ViewGroup view,
                                     OnResult<WhiteBoardRoomManager> initResult) {
        handler = new Handler(Looper.getMainLooper());
        this.appId = appId;
        this.initResult = initResult;
        viewGroup = view;
        initWebViewStart(context);

        //初始化sdk
        if (TextUtils.isEmpty(logPath)) {
            // TextUtils.isEmpty treats null and "" alike, so an unset logPath falls back to the
            // app's private files directory.
            NativeFunctions.nativeSetLogLocation(context.getFilesDir().getPath());
        } else {
            NativeFunctions.nativeSetLogLocation(logPath);
        }
        NativeFunctions.nativeSetDeviceID(deviceID);
        NativeFunctions.nativeSetAid(aID);
        NativeFunctions.nativeInitSdk();
    }

    /**
     * Creates the web view with a cleared cache and sizes it to fill the container. It loads
     * Config.webUrl and registers JsCallJavaApi as the bridge object under the default (null)
     * namespace.
     */
    private void initWebViewStart(Context context) {
        dWebView = new DWebView(context, null);
        dWebView.clearCache(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(dWebView, params);
        dWebView.requestFocus(View.FOCUS_DOWN);
        dWebView.requestFocusFromTouch();
        dWebView.setEnabled(true);
        dWebView.loadUrl(Config.webUrl);
        jsCallJavaApi = new JsCallJavaApi(this);
        dWebView.addJavascriptObject(jsCallJavaApi, null);
        dWebView.setScrollContainer(false);
        dWebView.setVerticalScrollBarEnabled(false);
        dWebView.setHorizontalScrollBarEnabled(false);
        // Lets scripts in a page loaded from a file URL read content from any origin.
        dWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在当前的WebView中跳转到白板页面所在目录下的Url，其它Url不加载
                String folder = Config.webUrl.substring(0, Config.webUrl.lastIndexOf('/') + 1);
                if (url.startsWith(folder) && !Uri.decode(url).contains("..")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * Sends init first, then the monitoring parameters. sessionId is the current epoch
     * milliseconds as a string, and the monitor reply is only passed to doApiResult, whose return
     * value is ignored.
     */
    protected void initWebViewFinished() {
        init();
        HashMap<String, Object> apiCallMap = new HashMap<>();
        apiCallMap.put("sessionId", String.valueOf(System.currentTimeMillis()));
        apiCallMap.put("device_brand", Build.BRAND);
        apiCallMap.put("device_model", Build.MODEL);
        apiCallMap.put("device_id", deviceID);
        apiCallMap.put("os_version", Build.VERSION.SDK_INT);
        apiCallMap.put("os", "android");
        apiCallMap.put("rtm_version", RTS.getSdkVersion());
        dWebView.callHandler(JsBaseParameterUtils.Native2JS_INIT_MONITOR, new Object[]{apiCallMap}, retValue -> {
            AnalysisJsonUtils.doApiResult("WhiteBoard.sessionId", (JSONObject) retValue);
        });
    }

    /**
     * The reply is parsed by doApiResult: null counts as success and any returned string is passed
     * to onError. If initResult is null, the reply is still parsed but nobody is told.
     */
    private void init() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("domId", null);
        hashMap.put("appId", this.appId);
        HashMap<String, Object> apiCallMap = JsBaseParameterUtils.getStaticJSApiCall("WhiteBoardRoomManager.init", hashMap);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{apiCallMap}, retValue -> {
            JSONObject jsonObject = (JSONObject) retValue;

            String ret = AnalysisJsonUtils.doApiResult("WhiteBoard.getRoomStatus", jsonObject);

            if (initResult == null) {
                return;
            }
            if (ret == null) {
                initResult.onSuccess(WhiteBoardRoomManagerImpl.this);
            } else {
                initResult.onError(ret);
            }
        });
    }

    @Override
    public void setEnv(WhiteBoardDefine.Env env) {
        // The native layer receives the env's string form, while the page receives its int value.
        NativeFunctions.nativeWhiteBoardAPICall("setEnv", null, 0, null, env.toString());

        HashMap<String, Object> apiCallMap = JsBaseParameterUtils.getStaticJSApiCall("WhiteBoardRoomManager.setEnv", env.intValue());
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{apiCallMap}, retValue -> {
            AnalysisJsonUtils.doApiResult("WhiteBoard.setEnv", (JSONObject) retValue);
        });
    }


    @Override
    public synchronized void joinRoom(String roomID, String userID, String token, BoardInfo defaultBoardInfo, IWhiteBoardRoomEventHandler handler, OnResult<WhiteBoardRoom> onResult) {
        // synchronized covers only building and sending the request. The reply arrives later in a
        // callback, so replies to concurrent joins are not serialized by this lock.
        if (defaultBoardInfo != null) {
            joinRoomBoardInfo(roomID, userID, token, defaultBoardInfo, handler, onResult);
        } else {
            joinRoomNoBoardInfo(roomID, userID, token, handler, onResult);
        }
    }

    /**
     * In this branch the token is sent unencoded and the request maps are passed to callHandler as
     * objects, not as a JSON string.
     */
    private void joinRoomNoBoardInfo(String roomID, String userID, String token, IWhiteBoardRoomEventHandler handler, OnResult<WhiteBoardRoom> onResult) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("roomId", roomID);
        hashMap.put("userId", userID);
        hashMap.put("token", token);
        HashMap<String, Boolean> options = new HashMap<>();
        hashMap.put("options", options);
        HashMap<String, Object> apiCallMap = JsBaseParameterUtils.getStaticJSApiCall("WhiteBoardRoomManager.joinRoom", hashMap);
        NativeFunctions.nativeWhiteBoardAPICall("joinRoom", roomID, 0, null, ("userID:" + userID));

        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{apiCallMap}, retValue -> {
            JSONObject jsonObject = (JSONObject) retValue;
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoard.joinRoom", jsonObject);
            if (ret == null) {
                AnalysisJsonUtils.JSRoomManager jsRoomManager = AnalysisJsonUtils.fromJsonJSRoomManager(jsonObject);
                // A reply that parses as successful but has no instance id is still reported as
                // onError(null).
                if (jsRoomManager == null || jsRoomManager._instanceId == null) {
                    onResult.onError(null);
                } else {
                    WhiteBoardRoom whiteBoardRoom = new WhiteBoardRoomImpl(roomID, userID, jsRoomManager._instanceId, dWebView, handler);
                    whiteBoardRoomConcurrentHashMap.put(roomID, whiteBoardRoom);
                    onResult.onSuccess(whiteBoardRoom);
                }
            } else {
                onResult.onError(ret);
            }
        });
    }

    /**
     * The token is URL-encoded as UTF-8, so "a+b/c" becomes "a%2Bb%2Fc". If encoding throws, the
     * original token is kept. Gson serializes the whole request, including BoardInfo through its
     * fields, into one JSON string sent with the DWebView overload that takes three extra boolean
     * flags.
     */
    private void joinRoomBoardInfo(String roomID, String userID, String token, BoardInfo defaultBoardInfo, IWhiteBoardRoomEventHandler handler, OnResult<WhiteBoardRoom> onResult) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("roomId", roomID);
        hashMap.put("userId", userID);
        if (token != null) {
            try {
                token = URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        hashMap.put("token", token);
        HashMap<String, Boolean> options = new HashMap<>();
        hashMap.put("options", options);
        hashMap.put("defaultBoardInfo", defaultBoardInfo);
        HashMap<String, Object> apiCallMap = JsBaseParameterUtils.getStaticJSApiCall("WhiteBoardRoomManager.joinRoom", hashMap);
        Gson gson = new Gson();
        String map = gson.toJson(apiCallMap);
        NativeFunctions.nativeWhiteBoardAPICall("joinRoom", roomID, 0, null, ("userID:" + userID));

        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{map}, true, true, true, retValue -> {
            JSONObject jsonObject = (JSONObject) retValue;
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoard.joinRoom", jsonObject);
            if (ret == null) {
                AnalysisJsonUtils.JSRoomManager jsRoomManager = AnalysisJsonUtils.fromJsonJSRoomManager(jsonObject);
                if (jsRoomManager == null || jsRoomManager._instanceId == null) {
                    onResult.onError(null);
                } else {
                    // The handler passed here is the event-handler parameter, not the main-thread
                    // Handler field.
                    WhiteBoardRoom whiteBoardRoom = new WhiteBoardRoomImpl(roomID, userID, jsRoomManager._instanceId, dWebView, handler);
                    whiteBoardRoomConcurrentHashMap.put(roomID, whiteBoardRoom);
                    onResult.onSuccess(whiteBoardRoom);
                }
            } else {
                onResult.onError(ret);
            }

        });
    }

    /**
     * The cast requires a WhiteBoardRoomImpl, so other implementations throw ClassCastException.
     * destroy runs even when the room is not cached. The return value is 0 if an entry for the
     * room id was removed and -1 if none existed.
     */
    @Override
    public synchronized int destroyWhiteBoardRoom(WhiteBoardRoom whiteBoardRoom) {
        NativeFunctions.nativeWhiteBoardAPICall("destroyWhiteBoardRoom", whiteBoardRoom.getRoomID(), 0, null, null);

        ((WhiteBoardRoomImpl) whiteBoardRoom).destroy();
        return whiteBoardRoomConcurrentHashMap.remove(whiteBoardRoom.getRoomID()) == null ? -1 : 0;
    }

    @Override
    public WhiteBoardRoom getWhiteBoardRoom(String roomID) {
        // Returns null for an unknown id and for a room whose join reply has not yet arrived.
        NativeFunctions.nativeWhiteBoardAPICall("getWhiteBoardRoom", roomID, 0, null, null);

        return whiteBoardRoomConcurrentHashMap.get(roomID);
    }

    @Override
    public WebView getView() {
        return dWebView;
    }

    /**
     * Linear search by instance id. get can return null when a room is removed between reading the
     * key set and the lookup, which is why null values are skipped.
     */
    protected WhiteBoardRoom getWhiteBoardRoomForId(String _instanceId) {
        WhiteBoardRoom whiteBoardRoom;
        for (String roomId : whiteBoardRoomConcurrentHashMap.keySet()) {
            whiteBoardRoom = whiteBoardRoomConcurrentHashMap.get(roomId);
            if (whiteBoardRoom == null) {
                continue;
            }
            if (_instanceId.equals(((WhiteBoardRoomImpl) whiteBoardRoom).getInstanceId())) {
                return whiteBoardRoom;
            }
        }
        return null;
    }

    /**
     * Returns whichever room comes first in the map's iteration order, which ConcurrentHashMap
     * leaves unspecified, or null when the map is empty.
     */
    protected WhiteBoardRoom getWhiteBoardRoomForNull() {
        for (String roomId : whiteBoardRoomConcurrentHashMap.keySet()) {
            return whiteBoardRoomConcurrentHashMap.get(roomId);
        }
        return null;
    }

    /**
     * The map is cleared first, so lookups return null from now on. nativeReleaseSdk runs
     * immediately, before the delayed RTS shutdown.
     */
    public void doDestroy() {
        NativeFunctions.nativeWhiteBoardAPICall("doDestroy", null, 0, null, null);

        whiteBoardRoomConcurrentHashMap.clear();
        if (jsCallJavaApi.rtsManager == null) {
            destroyWebView();
        }

        if (jsCallJavaApi.rtsManager != null) {
            // destroyRTS runs 200 ms later on the web view's thread and ends by calling
            // destroyWebView itself.
            dWebView.postDelayed(this::destroyRTS, 200);
        }

        NativeFunctions.nativeReleaseSdk();
    }

    /**
     * The removal from the container comes before destroy, and the teardown runs on the main
     * looper.
     */
    protected void destroyWebView() {
        if (!isDestroy) {
            handler.post(() -> {
                viewGroup.removeView(dWebView);
                dWebView.clearCache(true);
                dWebView.clearView();
                dWebView.clearHistory();
                dWebView.destroy();
            });
            isDestroy = true;
        }
    }

    protected void destroyRTS() {
        // Rooms are destroyed and logout is called only while logged in. destroyRTS and the web
        // view teardown run either way.
        if (jsCallJavaApi.rtsManager.isLogin()) {
            jsCallJavaApi.rtsManager.destroyAllRoom();
            jsCallJavaApi.rtsManager.logout();
        }
        jsCallJavaApi.rtsManager.destroyRTS();
        destroyWebView();
    }

    /**
     * Same instance as getView, but typed as DWebView so callers can use the bridge methods.
     */
    protected DWebView getDWebView() {
        return dWebView;
    }

}
