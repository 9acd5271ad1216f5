/*
 * Example: the host app's part. It puts the whiteboard in an activity's layout, joins a room,
 * creates a board, sets pen and shape styles, adds pages and prints what comes back.
 * Run it with: mvn -B test -Dtest=HostAppExample
 */
package com.ss.video.byteboard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ss.video.byteboard.IWhiteBoardEventHandler;
import com.ss.video.byteboard.IWhiteBoardRoomEventHandler;
import com.ss.video.byteboard.OnResult;
import com.ss.video.byteboard.WhiteBoard;
import com.ss.video.byteboard.WhiteBoardRoom;
import com.ss.video.byteboard.WhiteBoardRoomManager;
import com.ss.video.byteboard.model.page.PageInfo;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Prints each step of the host flow to standard output instead of asserting anything. The fields
 * are filled in by callbacks, because the SDK hands back the manager, the room and the board
 * through OnResult and event handlers rather than as return values.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    private WhiteBoardRoomManager manager;
    private WhiteBoardRoom room;
    private WhiteBoard board;

    @Test
    public void run() throws Exception {
        // A started activity gives the FrameLayout a real context and a window to live in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        WhiteBoardRoomManager.setLogLocation(Files.createTempDirectory("example-log").toString());

        // create answers asynchronously, so manager stays null until idle() runs the posted
        // result.
        WhiteBoardRoomManager.create(activity, "example-app", layout, printed("manager", created -> manager = created));
        idle();
        System.out.println("sdk version: " + WhiteBoardRoomManager.getSdkVersion());

        IWhiteBoardRoomEventHandler roomEvents = new IWhiteBoardRoomEventHandler() {
            @Override
            public void onCreateWhiteBoard(String ret, int createId, WhiteBoard whiteboard) {
                System.out.println("board created: " + createId);
                board = whiteboard;
            }
        };
        // Null board info joins without a default board supplied by the caller; room is set only
        // inside the result callback.
        manager.joinRoom("example-room", "host-user", "example-token", null, roomEvents,
                printed("room", joined -> room = joined));
        idle();
        System.out.println("room id: " + room.getRoomID());

        // "7" is the id the new board is expected to take; board is set by onCreateWhiteBoard once
        // idle() runs.
        room.createWhiteBoard(1280, null, null, "7");
        idle();
        // The handler can only be set after idle(), since board is null until the room reports the
        // created board.
        board.setEventHandler(new IWhiteBoardEventHandler() {
            @Override
            public void onPageCountChanged(int count) {
                System.out.println("page count changed: " + count);
            }

            @Override
            public void onPageIndexChanged(int currentIndex) {
                System.out.println("page index changed: " + currentIndex);
            }
        });
        board.setPenSize(4);
        board.setPenColor(Color.RED);
        board.setShapeSize(6);
        board.setShapeColor(Color.BLUE);
        // Passes true as the third argument; the handler above prints any page count or index
        // change that results.
        board.createPages(Arrays.asList(PageInfo.create("intro", null, null), PageInfo.create("notes", null, null)), 1, true);
        idle();
        // These getters only queue their answers, so nothing prints until the idle() below; a null
        // keep means the value is printed and nothing else.
        board.getPageCount(printed("page count", null));
        board.getCurrentPageId(printed("current page", null));
        // Naming the lambda parameter type List<PageInfo> fixes T for printed, so forEach sees
        // PageInfo items.
        board.getAllPageInfo(printed("pages", (List<PageInfo> pages) ->
                pages.forEach(page -> System.out.println("  page " + page.getPageId()))));
        idle();
        // destroy is static and tears down the manager; the final idle() lets any work it posted
        // run before the test ends.
        WhiteBoardRoomManager.destroy();
        idle();
    }

    /**
     * Callbacks posted to Robolectric's main looper wait until this runs them, so each step that
     * expects a result is followed by idle().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adapts a name and an optional consumer into an OnResult. On success it prints the value and,
     * when keep is not null, passes the value on; on failure it only prints the message.
     */
    private static <T> OnResult<T> printed(String what, Consumer<T> keep) {
        return new OnResult<T>() {
            @Override
            public void onSuccess(T data) {
                System.out.println(what + ": " + data);
                if (keep != null) {
                    keep.accept(data);
                }
            }

            @Override
            public void onError(String message) {
                System.out.println(what + " failed: " + message);
            }
        };
    }
}
