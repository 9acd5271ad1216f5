/*
 * Drives one WhiteBoard with id 7, created in a freshly joined room, and checks what reaches its
 * event handler. Each callback appends a line to events, and the background callbacks also keep
 * their BackgroundInfo so its fields can be checked. Tests call board methods, run idle() so
 * posted work finishes, then compare the ordered event list and the values read back through the
 * get helper. For the style and cursor setters, nativeLog() is searched for the serialized calls
 * they produce. Coverage spans pages, undo and redo, view mode and zoom, backgrounds, styles,
 * images and snapshots, and refused or late writes.
 */
package com.ss.video.byteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.ImageSize;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardTest extends BoardTestBase {
    /**
     * One string per handler callback, in arrival order; tests clear it between phases so each
     * assertion sees only the calls made since.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * BackgroundInfo objects from the page and board background callbacks, in arrival order, so a
     * test can read fields the event strings leave out.
     */
    private final List<BackgroundInfo> backgrounds = new ArrayList<>();
    private WhiteBoardRoom room;
    private WhiteBoard board;

    @Before
    public void createBoard() {
        // The room handler only captures the board passed to onCreateWhiteBoard; board stays null
        // until idle() delivers that callback.
        room = join("room-1", new IWhiteBoardRoomEventHandler() {
            @Override
            public void onCreateWhiteBoard(String ret, int createId, WhiteBoard whiteboard) {
                board = whiteboard;
            }
        });
        // The last argument "7" is expected to become the board id, which the event strings below
        // carry.
        room.createWhiteBoard(1280, null, null, "7");
        idle();
        assertEquals(7, board.getWhiteBoardId());
        // The board handler is set only after creation, so events raised while the board was being
        // created are not recorded.
        board.setEventHandler(new IWhiteBoardEventHandler() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                events.add("error " + errorCode + " " + errorMessage);
            }

            @Override
            public void onBoardLock(boolean lock, String message) {
                events.add("lock " + lock + " " + message);
            }

            @Override
            public void onCanUndoStateChanged(boolean isCanUndo) {
                events.add("undo " + isCanUndo);
            }

            @Override
            public void onCanRedoStateChanged(boolean isCanRedo) {
                events.add("redo " + isCanRedo);
            }

            @Override
            public void onCreatePagesProgress(int count, List<PageInfo> addedPage, String errorMessage, int index) {
                events.add("created " + count + " " + ids(addedPage) + " " + index);
            }

            @Override
            public void onRemovePages(String pageInfo, int result, List<String> removedPageIds) {
                events.add("removed " + pageInfo + " " + result + " " + removedPageIds);
            }

            @Override
            public void onClearPage() {
                events.add("clear");
            }

            @Override
            public void onPageIndexChanged(int currentIndex) {
                events.add("index " + currentIndex);
            }

            @Override
            public void onPageCountChanged(int count) {
                events.add("count " + count);
            }

            @Override
            public void onPageBackgroundChanged(String ret, String userID, String pageId, BackgroundInfo backgroundInfo) {
                events.add("page background " + ret + " " + userID + " " + pageId);
                backgrounds.add(backgroundInfo);
            }

            @Override
            public void onBoardBackgroundChanged(String ret, int boardID, BackgroundInfo backgroundInfo) {
                events.add("board background " + ret + " " + boardID);
                backgrounds.add(backgroundInfo);
            }

            @Override
            public void onZoomInfoChanged(double zoomFactor, double offsetX, double offsetY) {
                events.add("zoom " + zoomFactor + " " + offsetX + " " + offsetY);
            }

            @Override
            public void onExportSnapshot(String errString, String path) {
                events.add("snapshot " + errString + " " + path);
            }

            @Override
            public void onImageLoading(WhiteBoardDefine.ImageLoadStatus loadstatus, String errString, int resource_id, String imagePath) {
                events.add("image " + loadstatus + " " + errString + " " + resource_id + " " + imagePath);
            }
        });
    }

    private static List<String> ids(List<PageInfo> pages) {
        List<String> ids = new ArrayList<>();
        for (PageInfo page : pages) {
            ids.add(page.getPageId());
        }
        return ids;
    }

    /**
     * Turns a getter that answers through a Result into a plain return value; where a lambda
     * leaves T open, callers name it, as in this.<PageInfo>get.
     */
    private <T> T get(java.util.function.Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        return result.await();
    }

    @Test
    public void pagesAreCreatedFlippedAndRemoved() {
        // Inserts a and b at index 1, after the default page page-7-1, giving three pages; with
        // false as the third argument no index event follows, so the current page stays where it
        // was.
        board.createPages(Arrays.asList(PageInfo.create("a", null, null), PageInfo.create("b", null, null)), 1, false);
        idle();
        assertEquals(Arrays.asList("created 7 [a, b] 1", "count 3"), events);
        assertEquals(3, (int) get(board::getPageCount));
        assertEquals(Arrays.asList("page-7-1", "a", "b"), ids(get(board::getAllPageInfo)));

        events.clear();
        // flipPage(2) reaches the last page, so flipNextPage has nowhere to go: only "index 2" is
        // logged, and the index stays 2.
        board.flipPage(2);
        board.flipNextPage();
        idle();
        assertEquals(Collections.singletonList("index 2"), events);
        assertEquals(2, (int) get(board::getCurrentPageIndex));
        board.flipPrevPage();
        idle();
        assertEquals("a", get(board::getCurrentPageId));
        assertEquals("a", this.<PageInfo>get(board::getCurrentPageInfo).getPageId());
        assertEquals("b", this.<PageInfo>get(result -> board.getPageInfoByIndex(2, result)).getPageId());

        events.clear();
        // Removing a, the current page at index 1, makes b current; b shifts from index 2 to 1, so
        // the events end with count 2 and index 1.
        board.removePages(Collections.singletonList("a"), 0);
        idle();
        assertEquals(Arrays.asList("removed user-1 7 [a]", "count 2", "index 1"), events);
        assertEquals("b", get(board::getCurrentPageId));
    }

    @Test
    public void undoAndRedoFollowThePagesRecords() {
        // clearPage adds a record, so undo becomes possible; undo then disables undo and enables
        // redo, and redo flips both back, giving the six events in this order.
        board.clearPage();
        board.undo();
        board.redo();
        idle();
        assertEquals(Arrays.asList("undo true", "clear", "undo false", "redo true", "undo true", "redo false"), events);
    }

    @Test
    public void viewModeAndZoom() {
        board.setViewMode(WhiteBoardDefine.ViewMode.kFollow);
        // Zoom steps add to the factor, starting from 1.0: zoomIn(1.5) gives 2.5, zoomOut(0.5)
        // gives 2.0, zoomTo sets 3.0 at offset 10, 20, setMaxZoom(2.5) caps the factor at 2.5
        // while keeping the offset, and resetZoom returns to 1.0 at 0, 0.
        board.zoomIn(1.5);
        board.zoomOut(0.5);
        board.zoomTo(3, 10, 20);
        board.setMaxZoom(2.5);
        idle();
        // kFollow is expected to read back as view mode 1.
        assertEquals(1, (int) get(board::getViewMode));
        assertEquals(2.5, get(board::getZoomFactor), 0);
        board.resetZoom();
        idle();
        assertEquals(Arrays.asList("zoom 2.5 0.0 0.0", "zoom 2.0 0.0 0.0", "zoom 3.0 10.0 20.0",
                "zoom 2.5 10.0 20.0", "zoom 1.0 0.0 0.0"), events);
    }

    @Test
    public void backgroundsAreSetAndReadBack() {
        // The page background's image name contains a space, which comes back as "a+b.png"; the
        // board background has no image but keeps its size, fill type and color.
        board.setPageBackground(new BackgroundInfo("a b.png", new ImageSize(10, 20), BackgroundInfo.BG_FILL_TYPE_FILL, Color.RED));
        board.setBoardBackground(new BackgroundInfo(null, new ImageSize(30, 40), BackgroundInfo.BG_FILL_TYPE_HIDDEN, Color.BLUE));
        idle();
        // The page event names the current page, page-7-1, and the board event names board id 7;
        // both report user-1 as ret.
        assertEquals(Arrays.asList("page background user-1 7 page-7-1", "board background user-1 7"), events);
        BackgroundInfo page = backgrounds.get(0);
        assertEquals(Color.RED, page.getBkColor());
        assertEquals("a+b.png", page.getBkImage());
        assertEquals(20, page.getImageSize().getHeight());
        assertEquals(BackgroundInfo.BG_FILL_TYPE_FILL, page.getBkImageFillType());
        BackgroundInfo whole = backgrounds.get(1);
        assertEquals(Color.BLUE, whole.getBkColor());
        assertEquals(30, whole.getImageSize().getWidth());
        assertEquals(BackgroundInfo.BG_FILL_TYPE_HIDDEN, whole.getBkImageFillType());
        // The page background is also stored on the current page, so the page info reads back red.
        assertEquals(Color.RED, get(board::getCurrentPageInfo).getBackgroundInfo().getBkColor());
    }

    @Test
    public void stylesAndCursorReachThePage() throws Exception {
        // These setters are checked only through nativeLog(), which records each forwarded call as
        // its name followed by a JSON argument list.
        board.setEditType(WhiteBoardDefine.EditType.SELECT);
        board.setPenSize(4);
        board.setPenColor(Color.RED);
        board.setShapeSize(6);
        board.setShapeColor(0x8000FF00);
        board.setTextFontSize(12);
        board.setTextColor(Color.BLUE);
        board.setSelectionBoxStyle(new ShapeStyle(ShapeStyle.MOTION_CIRCLE, 30, 2, Color.GREEN, Color.WHITE, 4, Color.BLACK,
                -40, android.R.drawable.ic_delete, true));
        board.enableCursorSync(true);
        HashMap<UserCursorInfo.CursorType, CursorInfo> cursors = new HashMap<>();
        cursors.put(UserCursorInfo.CursorType.kPen, new CursorInfo(3, 5, android.R.drawable.ic_menu_edit));
        board.setCursorStyle(cursors);
        String log = nativeLog();
        // Colors are logged as RGBA hex: Color.RED, ARGB 0xFFFF0000, becomes "#FF0000FF", and
        // 0x8000FF00 moves its alpha 80 to the end as "#00FF0080". SELECT is sent as 1000, and the
        // selection box style appears as JSON fields such as motionType 1 and rotateDistance -40.
        for (String call : new String[]{"setEditType [1000]", "setPenSize [4]", "setPenColor [\"#FF0000FF\"]",
                "setShapeSize [6]", "setShapeColor [\"#00FF0080\"]", "setTextFontSize [12]", "setTextColor [\"#0000FFFF\"]",
                "enableCursorSync [true]", "\"motionBorderColor\":\"#00FF00FF\"", "\"motionFillColor\":\"#FFFFFFFF\"",
                "\"motionType\":1", "\"rotateDistance\":-40", "\"offsetX\":3", "\"offsetY\":5"}) {
            assertTrue(call + " in " + log, log.contains(call));
        }
        // Cursor icons are sent as base64 of the drawable, with the pen cursor keyed "2"; because
        // the log is JSON, each "/" in the base64 shows as "\/".
        String cursor = Utils.resIdToBase64(android.R.drawable.ic_menu_edit, activity);
        assertNotNull(cursor);
        assertTrue(log, log.contains("setCursorStyle [{\"2\":{") && log.contains("\"filePath\":\"" + cursor.replace("/", "\\/")));
        // The selection box's delete icon is sent the same way, as escaped base64.
        assertTrue(log.contains(Utils.resIdToBase64(android.R.drawable.ic_delete, activity).replace("/", "\\/")));
    }

    @Test
    public void imageIsAddedAndSnapshotExported() throws Exception {
        File image = File.createTempFile("image", ".png");
        // Five bytes are enough content here; the snapshot check below looks for "bytes":5.
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4, 5});
        // The image is expected to get the id image-7-2.
        assertEquals("image-7-2", this.<String>get(result -> board.addImage(image.getPath(), new Rect(1, 2, 30, 40), result)));
        File snapshot = new File(image.getParent(), image.getName() + ".snapshot");
        board.exportSnapshot(snapshot.getPath(), false);
        idle();
        // Loading reports LOADING and then END with page id page-7-1, resource id 7 and the file
        // path. The added image then enables undo, and the snapshot callback passes a null error
        // and the target path.
        assertEquals(Arrays.asList("image LOADING page-7-1 7 " + image.getPath(), "image END page-7-1 7 " + image.getPath(),
                "undo true", "snapshot null " + snapshot.getPath()), events);
        // The snapshot file is read as JSON text that must hold the image id, its byte count and
        // the Rect's right edge, 30.
        String written = new String(Files.readAllBytes(snapshot.toPath()));
        assertTrue(written, written.contains("\"imageId\":\"image-7-2\""));
        assertTrue(written, written.contains("\"bytes\":5"));
        assertTrue(written, written.contains("\"right\":30"));
    }

    @Test
    public void refusedWritesErrorsAndLockReachTheBoardHandler() throws Exception {
        // Once the board is not writable, addImage fails through its Result, and both refused
        // calls also reach onError as not_writable.
        board.setWritable(false);
        Result<String> refused = new Result<>();
        board.addImage(File.createTempFile("image", ".png").getPath(), new Rect(), refused);
        board.clearPage();
        idle();
        assertEquals("board 7 is not writable", refused.error());
        assertEquals(Arrays.asList("error not_writable WhiteBoard.addImage", "error not_writable WhiteBoard.clearPage"), events);

        events.clear();
        room.getWhiteBoard(0).setEventHandler(new IWhiteBoardEventHandler() {
        });
        // Leaving the room locks the board with the message "left room-1", and a later
        // flipNextPage is refused with room_left.
        room.leaveRoom();
        board.flipNextPage();
        idle();
        assertEquals(Arrays.asList("lock true left room-1", "error room_left WhiteBoard.flipNextPage on a board of a left room"), events);
    }
}
