/*
 * Checks the manager's own lifecycle: the view is added to the layout, init is reported with the
 * device and aid values, a second create is refused, navigation is kept on the whiteboard page,
 * and destroy removes the view. It also checks that setEnv reaches the page and that rooms can be
 * joined, looked up and destroyed once.
 */
package com.ss.video.byteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ss.video.byteboard.constant.Config;
import com.ss.video.byteboard.constant.WhiteBoardDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardRoomManagerTest extends BoardTestBase {

    @Test
    public void createInitialisesThroughThePageAndDestroyRemovesTheView() throws Exception {
        assertSame(manager.getView(), layout.getChildAt(0));
        // The version string the build reports.
        assertEquals("1.0.0-stand-in", WhiteBoardRoomManager.getSdkVersion());
        String log = nativeLog();
        assertTrue(log, log.contains("init device=device-1 aid=aid-1"));
        assertTrue(log, log.contains("WhiteBoardRoomManager.init"));

        // A second create is refused while the first manager exists.
        Result<WhiteBoardRoomManager> second = new Result<>();
        WhiteBoardRoomManager.create(activity, "app-1", layout, second);
        assertEquals("WhiteBoardRoomManager already created", second.error());
        WebView view = manager.getView();
        // A navigation request to another address sends the view back to Config.webUrl.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/");
        assertEquals(Config.webUrl, shadowOf(view).getLastLoadedUrl());

        WhiteBoardRoomManager.destroy();
        idle();
        assertEquals(0, layout.getChildCount());
        assertTrue(nativeLog().contains("release"));
    }

    @Test
    public void setEnvChangesTheServerThePageUses() throws Exception {
        manager.setEnv(WhiteBoardDefine.Env.BOE);
        join("room-1", new IWhiteBoardRoomEventHandler() {
        });
        String log = nativeLog();
        assertTrue(log, log.contains("setEnv"));
        // The page logs its settings as JSON, so the slashes of the BOE address appear escaped.
        assertTrue(log, log.contains("local:\\/\\/boe"));
    }

    @Test
    public void joinRoomGivesTheRoomAndRefusesAnEmptyId() {
        WhiteBoardRoom room = join("room-1", new IWhiteBoardRoomEventHandler() {
        });
        assertEquals("room-1", room.getRoomID());
        assertSame(room, manager.getWhiteBoardRoom("room-1"));

        Result<WhiteBoardRoom> refused = new Result<>();
        // The refusal comes back through onError as text from the page, and no room is created.
        manager.joinRoom("", "user-1", "token-1", null, null, refused);
        assertEquals("joinRoom needs a room id and a user id", refused.error());

        // Destroying returns 0 for a known room and -1 once the room is gone.
        assertEquals(0, manager.destroyWhiteBoardRoom(room));
        assertEquals(-1, manager.destroyWhiteBoardRoom(room));
        assertNull(manager.getWhiteBoardRoom("room-1"));
    }
}
