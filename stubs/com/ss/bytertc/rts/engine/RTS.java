/*
 * Stand-in for the real-time messaging SDK's engine (the SDK is not served here): an in-process
 * replacement. Engines created in one process log in under a user id, send each other binary
 * messages by user id, and create rooms that share members by room id; every result comes back
 * through the registered handlers. Server messages are accepted and acknowledged with an empty
 * answer, as there is no application server here.
 */
package com.ss.bytertc.rts.engine;

import android.content.Context;

import com.ss.bytertc.rts.engine.handler.IRTSEventHandler;
import com.ss.bytertc.rts.engine.type.MessageConfig;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class RTS {
    static final List<RTS> engines = new CopyOnWriteArrayList<>();
    static final Map<String, List<RTSRoom>> rooms = new ConcurrentHashMap<>();
    private static final AtomicLong messageIds = new AtomicLong();

    private IRTSEventHandler handler;
    String userId;

    private RTS(IRTSEventHandler handler) {
        this.handler = handler;
    }

    public static String getSdkVersion() {
        return "rts-stand-in-1.0";
    }

    public static RTS createRTS(Context context, String appId, IRTSEventHandler handler, JSONObject config) {
        RTS rts = new RTS(handler);
        engines.add(rts);
        return rts;
    }

    /**
     * Destroys every engine of the process, with their rooms.
     */
    public static void destroy() {
        for (List<RTSRoom> members : rooms.values()) {
            for (RTSRoom room : members) {
                room.leaveRoom();
            }
        }
        rooms.clear();
        engines.clear();
    }

    public void setRtsEventHandler(IRTSEventHandler handler) {
        this.handler = handler;
    }

    public void setServerParams(String signature, String url) {
        handler.onServerParamsSetResult(signature == null || url == null ? -1 : 0);
    }

    public void setRuntimeParameters(JSONObject params) {
    }

    public long login(String token, String uid) {
        userId = uid;
        handler.onLoginResult(uid, 0, 0);
        return 0;
    }

    public void logout() {
        userId = null;
        handler.onLogout();
    }

    public long sendServerMessage(String message) {
        return sendServerBinaryMessage(message.getBytes());
    }

    public long sendServerBinaryMessage(byte[] buffer) {
        long id = messageIds.incrementAndGet();
        handler.onServerMessageSendResult(id, userId == null ? -1 : 0, ByteBuffer.allocate(0));
        return id;
    }

    public long sendBinaryMessage(String uid, byte[] buffer, MessageConfig config) {
        long id = messageIds.incrementAndGet();
        int error = -1;
        for (RTS peer : engines) {
            if (userId != null && uid.equals(peer.userId)) {
                peer.handler.onBinaryMessageReceived(userId, ByteBuffer.wrap(buffer));
                error = 0;
            }
        }
        handler.onMessageSendResult(id, error);
        return id;
    }

    public RTSRoom createRoom(String roomId) {
        handler.onCreateRoomStateChanged(roomId, 0);
        return new RTSRoom(this, roomId);
    }
}
