/*
 * Exercises WhiteBoardRoom through its event handler. Every callback appends a short string to
 * events, and each test compares that ordered list, together with results read back through Result
 * objects, after idle() has run the posted work. Each test starts in room-1, joined by the base
 * class's join helper, with the join's own events cleared. The tests cover joining with a default
 * board; creating, switching and removing boards; playback; and the errors that follow leaving or
 * destroying a room.
 */
package com.ss.video.byteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.BoardInfo;
import com.ss.video.byteboard.model.page.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardRoomTest extends BoardTestBase {
    /**
     * Ordered log of room events, one string per callback, so a test can assert both which events
     * fired and in what order.
     */
    private final List<String> events = new ArrayList<>();
    private final IWhiteBoardRoomEventHandler handler = new IWhiteBoardRoomEventHandler() {
        @Override
        public void onError(String errorCode, String errorMessage) {
            events.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void onCreateWhiteBoard(String ret, int createId, WhiteBoard whiteboard) {
            events.add("created " + createId + " " + whiteboard.getWhiteBoardId());
        }

        @Override
        public void onRemoveWhiteBoard(String ret, int removeId) {
            events.add("removed " + removeId);
        }

        @Override
        public void onCurrentWhiteBoardChanged(String ret, int currId, WhiteBoard whiteBoard) {
            events.add("current " + currId + " " + whiteBoard.getWhiteBoardId());
        }

        @Override
        public void onPlaybackDataLoaded(long start, long end) {
            // Records only whether start <= end, so the expected string stays fixed whatever
            // timestamps playback reports.
            events.add("loaded " + (start <= end));
        }

        @Override
        public void onPlaybackStateChanged(int state, int reason) {
            events.add("playback " + state + " " + reason);
        }

        @Override
        public void onPlaybackProgressUpdate(long progress, long ts) {
            events.add("progress " + progress);
        }

        @Override
        public void onConnectionStateChanged(WhiteBoardDefine.ConnectionState state) {
            events.add("connection " + state);
        }
    };
    private WhiteBoardRoom room;

    @Before
    public void joinRoom() {
        room = join("room-1", handler);
        // Clearing after the join keeps any events that joining raised out of each test's expected
        // list.
        events.clear();
    }

    /**
     * Returns board ids in the order getAllWhiteBoardInfo delivers them, so assertions on this
     * list also check ordering.
     */
    private List<Integer> boardIds() {
        Result<List<BoardInfo>> all = new Result<>();
        room.getAllWhiteBoardInfo(all);
        List<Integer> ids = new ArrayList<>();
        for (BoardInfo info : all.await()) {
            ids.add(info.getBoardId());
        }
        return ids;
    }

    @Test
    public void joinWithADefaultBoardCreatesThatBoard() {
        Result<WhiteBoardRoom> joined = new Result<>();
        // Joins a second room with a default board whose id is 3 and whose only page is "p"; the
        // room is expected to start with that board current.
        manager.joinRoom("room-2", "user-1", "token 1", new BoardInfo(3, Collections.singletonList(PageInfo.create("p", null, null)), null),
                handler, joined);
        WhiteBoardRoom second = joined.await();
        assertEquals("room-2", second.getRoomID());
        assertEquals(3, second.getCurrentWhiteBoardID());
        Result<BoardInfo> info = new Result<>();
        second.getWhiteBoardInfo(3, info);
        assertEquals("p", info.await().getPages().get(0).getPageId());
    }

    @Test
    public void boardsAreCreatedSwitchedDescribedAndRemoved() {
        Result<WhiteBoardDefine.StatusType> status = new Result<>();
        room.getRoomStatus(status);
        assertEquals(WhiteBoardDefine.StatusType.Active, status.await());

        // With only board 0 present, the new board is expected to get id 1, so the list reads [0,
        // 1].
        room.createWhiteBoard(1280, null, null, null);
        idle();
        assertEquals(Arrays.asList(0, 1), boardIds());
        Result<BoardInfo> info = new Result<>();
        room.getWhiteBoardInfo(1, info);
        assertEquals(1, info.await().getBoardId());

        room.switchWhiteBoard(1);
        idle();
        assertEquals(1, room.getCurrentWhiteBoardID());
        assertSame(room.getWhiteBoard(1), room.getCurrentWhiteBoard());

        // Removing the current board 1 must make board 0 current again, which the trailing
        // "current 0 0" event confirms.
        room.removeWhiteBoard(1);
        idle();
        assertNull(room.getWhiteBoard(1));
        assertEquals(0, room.getCurrentWhiteBoardID());
        assertEquals(Collections.singletonList(0), boardIds());
        assertEquals(Arrays.asList("created 1 1", "current 1 1", "removed 1", "current 0 0"), events);
    }

    @Test
    public void playbackStartsMovesPausesAndStops() {
        // idle() runs only after all five calls, so the list checks the order in which the posted
        // callbacks arrive, with the state and reason numbers asserted as exact values.
        room.startPlayback();
        room.setPlaybackProgress(0);
        room.pausePlayback();
        room.stopPlayback();
        room.pausePlayback();
        idle();
        assertEquals(Arrays.asList("loaded true", "playback 2 101", "progress 0", "playback 1 0", "playback 3 601"), events);
    }

    @Test
    public void leavingDisconnectsAndLaterCallsReachOnError() throws Exception {
        room.getWhiteBoard(0).setEventHandler(new IWhiteBoardEventHandler() {
        });
        room.leaveRoom();
        Result<WhiteBoardDefine.StatusType> status = new Result<>();
        // No idle() runs before these assertions, so after leaving, the error result and both
        // handler events are expected at once, without waiting for the main looper.
        room.getRoomStatus(status);
        assertEquals("room room-1 was left", status.error());
        assertEquals(Arrays.asList("connection kConnectionStateDisconnected", "error room_left WhiteBoardRoom.getRoomStatus after leaving room-1"),
                events);

        // A second room is joined only to check destroyRoom: afterward its status request must
        // fail and the native log must show the room's destroy call.
        WhiteBoardRoom second = join("room-2", handler);
        second.destroyRoom();
        Result<WhiteBoardDefine.StatusType> destroyed = new Result<>();
        second.getRoomStatus(destroyed);
        assertNotNull(destroyed.error());
        assertTrue(nativeLog().contains("RTSRoom.destroy"));
    }
}
