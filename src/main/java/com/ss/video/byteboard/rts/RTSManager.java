/*
 * Owns the single RTS engine and a table of the rooms created on it, and exposes thin
 * pass-throughs to the engine for login, messaging and parameters. create must run before any
 * other engine call, because until then rts is null. Rooms made through createRoom get a
 * RTSRoomEventHandler so their events reach the same DWebView. The login flag is kept here so that
 * RTSEventHandler.onLogout can tell which path ended the session.
 */
package com.ss.video.byteboard.rts;

import com.ss.bytertc.rts.engine.RTS;
import com.ss.bytertc.rts.engine.RTSRoom;
import com.ss.bytertc.rts.engine.handler.IRTSEventHandler;
import com.ss.bytertc.rts.engine.type.MessageConfig;

import dsbridge.DWebView;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RTSManager {
    /**
     * Room id to room. A concurrent map lets lookups from bridge calls run while rooms are being
     * added.
     */
    private final ConcurrentHashMap<String, RTSRoom> rtsRoomHashMap = new ConcurrentHashMap<String, RTSRoom>();
    /**
     * Set before the engine is asked to log in and cleared before it is asked to log out, so the
     * flag reflects the last request rather than the engine's confirmed state.
     */
    private boolean login;
    private DWebView dWebView;
    private RTS rts;

    public void create(DWebView dWebView, String appId, RTSEventHandler engineEventHandler, JSONObject config) {
        this.dWebView = dWebView;
        // Keeps the WebView so that rooms created later can hand it to their event handlers.
        rts = RTS.createRTS(dWebView.getContext(), appId, engineEventHandler, config);
    }

    public void destroyRTS() {
        // Local bookkeeping is reset first, then the engine is destroyed through the static
        // RTS.destroy rather than through the rts instance.
        rtsRoomHashMap.clear();
        login = false;
        RTS.destroy();
    }

    public void setRtsEventHandler(IRTSEventHandler engineEventHandler) {
        rts.setRtsEventHandler(engineEventHandler);
    }

    public long login(String token, String uid) {
        login = true;
        return rts.login(token, uid);
    }

    public void logout() {
        login = false;
        rts.logout();
    }

    public void destroyAllRoom() {
        // Each room is taken out of the map, left and then destroyed; the remove may return null if
        // another thread removed the entry meanwhile.
        for (String roomId : rtsRoomHashMap.keySet()) {
            RTSRoom rtsRoom = rtsRoomHashMap.remove(roomId);
            if (rtsRoom != null) {
                rtsRoom.leaveRoom();
                rtsRoom.destroy();
            }
        }
    }

    public void setServerParams(String signature, String url) {
        rts.setServerParams(signature, url);
    }

    public long sendBinaryMessage(String uid, byte[] buffer, MessageConfig config) {
        return rts.sendBinaryMessage(uid, buffer, config);
    }


    public long sendServerMessage(String message) {
        return rts.sendServerMessage(message);
    }


    public long sendServerBinaryMessage(byte[] buffer) {
        return rts.sendServerBinaryMessage(buffer);
    }

    public RTSRoom createRoom(String roomId) {
        RTSRoom rtsRoom = rts.createRoom(roomId);
        // The room id doubles as the handler's instance id, so room events reach the page tagged
        // with the room id.
        RTSRoomEventHandler rtsRoomEventHandler = new RTSRoomEventHandler(dWebView, roomId);
        rtsRoom.setRTSRoomEventHandler(rtsRoomEventHandler);
        // A second createRoom with the same id replaces the earlier entry, and getRoom then
        // returns the newer room.
        rtsRoomHashMap.put(roomId, rtsRoom);
        return rtsRoom;
    }

    public RTSRoom getRoom(String roomId) {
        return rtsRoomHashMap.get(roomId);
    }

    public void setRuntimeParameters(JSONObject jsonObject) {
        rts.setRuntimeParameters(jsonObject);
    }

    public boolean isLogin() {
        return login;
    }
}
