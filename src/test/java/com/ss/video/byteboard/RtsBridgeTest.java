/*
 * Checks the RTS bridge through the native log. Joining, leaving and destroying rooms must produce
 * the RTS callbacks and events in a fixed order. Two RTSManagers sharing one web view must see
 * each other join and must exchange a binary message. Destroying the manager while logged in must
 * still log out. Page reports and every LogUtil level must reach the log file.
 */
package com.ss.video.byteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.bytertc.rts.engine.RTSRoom;
import com.ss.bytertc.rts.engine.type.MessageConfig;
import com.ss.video.byteboard.rts.RTSEventHandler;
import com.ss.video.byteboard.rts.RTSManager;
import com.ss.video.byteboard.util.LogUtil;

import dsbridge.DWebView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtsBridgeTest extends BoardTestBase {

    /**
     * Checks order rather than mere presence. Each search starts just past the previous match. For
     * example, with log "a b a" and parts "b", "a", the "b" is found at 2 and the second search
     * starts at 3, so it finds the later "a".
     */
    private static void assertInOrder(String log, String... parts) {
        int at = 0;
        for (String part : parts) {
            int found = log.indexOf(part, at);
            assertTrue(part + " after " + at + " in " + log, found >= 0);
            at = found + part.length();
        }
    }

    @Test
    public void joiningLeavingAndDestroyingDriveTheRtsCasesInOrder() throws Exception {
        WhiteBoardRoom room = join("room-1", new IWhiteBoardRoomEventHandler() {
        });
        room.getWhiteBoard(0).setEventHandler(new IWhiteBoardEventHandler() {
        });
        room.leaveRoom();
        idle();
        join("room-2", new IWhiteBoardRoomEventHandler() {
        }).destroyRoom();
        String log = nativeLog();
        // The second sendServerMessage follows onLeaveRoom, so it belongs to the second room's
        // join. The logout and destroyRTS come from destroyRoom.
        assertInOrder(log, "callback RTS.createRTS", "callback RTSEngine.setServerParams", "callback RTSEngine.login", "callback RTSEngine.createRoom",
                "callback RTSRoom.joinRoom", "callback RTSEngine.sendServerMessage", "callback RTSRoom.leaveRoom", "RTSRoom.onLeaveRoom []",
                "callback RTSEngine.sendServerMessage", "callback RTSRoom.destroy", "callback RTSEngine.logout", "callback RTS.destroyRTS");
        // These events are only required somewhere in the log, since their position relative to
        // the callbacks may vary.
        for (String event : new String[]{"RTSEngine.onServerParamsSetResult [null,0]", "RTSEngine.onLoginResult [null,\"user-1\",0,0]",
                "RTSEngine.onCreateRoomStateChanged [null,\"room-2\",0]", "RTSEngine.onServerMessageSendResult [null,",
                "RTSEngine.onLogout [null,0]"}) {
            assertTrue(event + " in " + log, log.contains(event));
        }
    }

    @Test
    public void twoUsersInOneProcessSeeEachOtherAndTheirMessages() throws Exception {
        DWebView view = (DWebView) manager.getView();
        RTSManager first = new RTSManager();
        // Each manager gets its own engine id on the same view, so their events stay apart in the
        // log.
        first.create(view, "app-1", new RTSEventHandler(view, "engine-a", first), new JSONObject());
        first.login("token-a", "user-a");
        first.createRoom("room-9").joinRoom();
        RTSManager second = new RTSManager();
        second.create(view, "app-1", new RTSEventHandler(view, "engine-b", second), new JSONObject());
        second.login("token-b", "user-b");
        RTSRoom room = second.createRoom("room-9");
        room.joinRoom();
        first.sendBinaryMessage("user-b", "hi".getBytes(), new MessageConfig());
        room.leaveRoom();
        String log = nativeLog();
        // Each user sees the other join, the binary message from user-a reaches the receiver, and
        // the send result ends in status 0. Only after these come user-b's leave and the room's
        // onLeaveRoom.
        assertInOrder(log, "RTSRoom.onUserJoined [\"user-b\",0]", "RTSRoom.onUserJoined [\"user-a\",0]",
                "RTSEngine.onBinaryMessageReceived [null,\"user-a\",", "RTSEngine.onMessageSendResult [null,", ",0]",
                "RTSRoom.onUserLeave [\"user-b\",0]", "RTSRoom.onLeaveRoom []");
        // The binary payload reaches the log as the _value text of the event.
        assertTrue(log, log.contains("\"_value\":\"aGk=\""));
        second.destroyAllRoom();
        // After destroyAllRoom, getRoom no longer finds the room.
        assertNull(second.getRoom("room-9"));
        first.destroyRTS();
    }

    @Test
    public void destroyingTheManagerWhileLoggedInDestroysRts() throws Exception {
        join("room-1", new IWhiteBoardRoomEventHandler() {
        });
        WhiteBoardRoomManager.destroy();
        // Idling for 300 ms also runs delayed tasks, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, layout.getChildCount());
        assertInOrder(nativeLog(), "release", "D RTSEngine.onLogout:{\"status\":\"success\"");
    }

    @Test
    public void pageReportsAndEveryLogLevelReachTheNativeLog() throws Exception {
        Result<WhiteBoardRoom> refused = new Result<>();
        manager.joinRoom("", "user-1", "token-1", null, null, refused);
        // error() only runs the looper so the page's refusal is logged. Its text is checked
        // elsewhere.
        refused.error();
        LogUtil.D("debug line");
        LogUtil.I("info line");
        LogUtil.W("warning line");
        LogUtil.E("error line");
        LogUtil.E("thrown line", new IllegalStateException("cause"));
        String log = nativeLog();
        // The page's init report and its error report come first because they were logged before
        // the direct LogUtil calls. The thrown line ends with a newline before the exception
        // details.
        assertInOrder(log, "D JS2Native_REPORT: WhiteBoardRoomManager.init", "D JS2Native_ERROR_REPORT: WEB 错误回调joinRoom needs a room id",
                "D debug line", "I info line", "W warning line", "E error line", "E thrown line\n");
    }
}
