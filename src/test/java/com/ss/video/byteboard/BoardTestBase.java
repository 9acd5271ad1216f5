/*
 * Shared Robolectric setup for the manager tests. Before each test it builds an activity with an
 * empty FrameLayout, points the native log at a fresh temporary directory, and sets the device and
 * aid values. Only then does it create the manager, because create reads these settings. After
 * each test it destroys the manager. Result collects whatever an OnResult receives, and its await
 * and error methods run the main looper first so that queued bridge replies can arrive.
 */
package com.ss.video.byteboard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Creates the manager in an activity's layout, as a host app does, and joins rooms through it.
 */
public abstract class BoardTestBase {
    protected Activity activity;
    protected FrameLayout layout;
    protected WhiteBoardRoomManager manager;
    protected File logDir;

    @Before
    public void createManager() throws Exception {
        // setup() drives the activity through its creation lifecycle, so the layout can be
        // attached as content before the manager adds its view to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        // Each test gets its own log directory, so nativeLog only reads lines written during that
        // test.
        logDir = Files.createTempDirectory("board-log").toFile();
        WhiteBoardRoomManager.setLogLocation(logDir.getPath());
        WhiteBoardRoomManager.setDeviceID("device-1");
        WhiteBoardRoomManager.setAid("aid-1");
        Result<WhiteBoardRoomManager> created = new Result<>();
        // create replies through the OnResult, so await has to run the looper before the manager
        // exists.
        WhiteBoardRoomManager.create(activity, "app-1", layout, created);
        manager = created.await();
    }

    @After
    public void destroyManager() {
        // Destroying through the static call matches how create was made. idle lets the teardown
        // tasks it queued run before the next test.
        WhiteBoardRoomManager.destroy();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String nativeLog() throws Exception {
        idle();
        // The native side writes whiteboard.log inside the directory given to setLogLocation.
        // Idling first flushes pending callbacks so their lines are present.
        return new String(Files.readAllBytes(new File(logDir, "whiteboard.log").toPath()));
    }

    protected WhiteBoardRoom join(String roomId, IWhiteBoardRoomEventHandler handler) {
        Result<WhiteBoardRoom> joined = new Result<>();
        // The fourth argument is left null here, so join always uses the same user and token.
        manager.joinRoom(roomId, "user-1", "token-1", null, handler, joined);
        return joined.await();
    }

    /**
     * Keeps what an OnResult was given.
     */
    protected static class Result<T> implements OnResult<T> {
        /**
         * Replies are appended in arrival order, and await and error look only at the first one.
         */
        final List<T> values = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onSuccess(T data) {
            values.add(data);
        }

        @Override
        public void onError(String message) {
            errors.add(message);
        }

        T await() {
            idle();
            // Fails with any collected errors in the message when no value came, so a refused call
            // explains itself in the test report.
            assertNotNull("no result, errors " + errors, values.isEmpty() ? null : values.get(0));
            return values.get(0);
        }

        String error() {
            idle();
            return errors.isEmpty() ? null : errors.get(0);
        }
    }
}
