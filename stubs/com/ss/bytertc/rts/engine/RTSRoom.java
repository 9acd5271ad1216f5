/*
 * Stand-in for the real-time messaging SDK's room (the SDK is not served here): members of the
 * same room id in one process see each other join and leave.
 */
package com.ss.bytertc.rts.engine;

import com.ss.bytertc.rts.engine.handler.IRTSRoomEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSRoom {
    private final RTS engine;
    private final String roomId;
    private IRTSRoomEventHandler handler;
    private String userId;

    RTSRoom(RTS engine, String roomId) {
        this.engine = engine;
        this.roomId = roomId;
    }

    public void setRTSRoomEventHandler(IRTSRoomEventHandler handler) {
        this.handler = handler;
    }

    public int joinRoom() {
        if (engine.userId == null || userId != null) {
            return -1;
        }
        userId = engine.userId;
        List<RTSRoom> members = RTS.rooms.computeIfAbsent(roomId, id -> new CopyOnWriteArrayList<>());
        handler.onRoomStateChanged(roomId, userId, 0, "{}");
        for (RTSRoom member : members) {
            member.handler.onUserJoined(userId, 0);
            handler.onUserJoined(member.userId, 0);
        }
        members.add(this);
        return 0;
    }

    public void leaveRoom() {
        List<RTSRoom> members = RTS.rooms.get(roomId);
        if (userId == null || members == null || !members.remove(this)) {
            return;
        }
        for (RTSRoom member : members) {
            member.handler.onUserLeave(userId, 0);
        }
        userId = null;
        handler.onLeaveRoom();
    }

    public void destroy() {
        leaveRoom();
    }
}
