/*
 * Entry point that keeps one process-wide WhiteBoardRoomManagerImpl in a static field. The static
 * setters only store device id, aid and log path in protected static fields, where subclasses can
 * read them. create and destroy are synchronized on the class, so concurrent calls cannot build
 * two instances; create passes the caller's OnResult to the implementation, or reports through it
 * why no instance was built, and destroy releases the instance so create can run again.
 */
package com.ss.video.byteboard;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.internal.WhiteBoardRoomManagerImpl;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.page.BoardInfo;

public abstract class WhiteBoardRoomManager {

    protected static String deviceID = null;
    protected static String aID = null;
    protected static String logPath = null;

    private static WhiteBoardRoomManagerImpl whiteBoardRoomManager;

    abstract public void setEnv(WhiteBoardDefine.Env env);

    public static void setDeviceID(String uuid) {
        deviceID = uuid;
    }

    public static void setAid(String aid) {
        WhiteBoardRoomManager.aID = aid;
    }

    public static void setLogLocation(String dir) {
        WhiteBoardRoomManager.logPath = dir;
    }

    public static synchronized void create(Context context, String appId, ViewGroup parentLayout, OnResult<WhiteBoardRoomManager> onResult) {
        // A second create while an instance exists, or a null context, builds nothing and reports
        // an error through the OnResult.
        if (whiteBoardRoomManager != null || context == null) {
            if (onResult != null) {
                onResult.onError(context == null ? "context is null" : "WhiteBoardRoomManager already created");
            }
            return;
        }
        // The application context is passed instead of the caller's context, so the implementation
        // gets no reference to a short-lived Activity.
        whiteBoardRoomManager = new WhiteBoardRoomManagerImpl(context.getApplicationContext(), appId, parentLayout, onResult);
    }

    public static synchronized void destroy() {
        if (whiteBoardRoomManager != null) {
            whiteBoardRoomManager.doDestroy();
            // Clearing the field after doDestroy lets a later create build a fresh instance.
            whiteBoardRoomManager = null;
        }
    }

    abstract public void joinRoom(String roomId, String userId, String token, BoardInfo boardInfo, IWhiteBoardRoomEventHandler handler, OnResult<WhiteBoardRoom> onResult);
    abstract public int destroyWhiteBoardRoom(WhiteBoardRoom whiteBoardRoom);
    abstract public WhiteBoardRoom getWhiteBoardRoom(String roomId);
    public static String getSdkVersion() {
        return NativeFunctions.nativeGetSdkVersion();
    }
    abstract public WebView getView();
}
