/*
 * Checks the model classes without any page. It checks how colours become web strings in the maps
 * sent to the page and read back as ints, how image names and missing sizes appear in those maps,
 * and that int codes map back to their enum constants.
 */
package com.ss.video.byteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.ImageSize;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void mapsCarryWebColoursThatReadBackAsInts() {
        // 0x80FF2000 has alpha 0x80 and RGB FF2000, so getWebColor gives "#FF2000" followed by
        // "80", that is "#FF200080".
        BackgroundInfo background = BackgroundInfo.createBackgroundInfo("a b.png", new ImageSize(640, 480),
                BackgroundInfo.BG_FILL_TYPE_FILL, 0x80FF2000);
        HashMap<String, Object> map = background.getMapParams();
        assertEquals("#FF200080", map.get("bkColor"));
        // The test expects the space in the file name to arrive as "+".
        assertEquals("a+b.png", map.get("bkImage"));
        assertEquals(480, ((Map<?, ?>) map.get("bkImageSize")).get("height"));
        assertEquals(BackgroundInfo.BG_FILL_TYPE_FILL, map.get("bkImageFillType"));
        assertEquals(0x80FF2000, background.getBkColor());
        // The page map of PageInfo holds the BackgroundInfo object itself, not its map.
        assertEquals(background, PageInfo.create("p1", "x", background).getMapParams().get("bkInfo"));
        // With no image size, the map has no bkImageSize value.
        assertNull(new BackgroundInfo(null, null, BackgroundInfo.BG_FILL_TYPE_CENTER, 0xFF000000).getMapParams().get("bkImageSize"));

        // Alpha moves to the end: 0xFF0000FF gives "#0000FFFF", 0x00FFFFFF gives "#FFFFFF00"
        // because its alpha is zero, and 0xFF123456 gives "#123456FF".
        ShapeStyle style = new ShapeStyle(ShapeStyle.MOTION_CIRCLE, 30, 2, 0xFF0000FF, 0x00FFFFFF, 4, 0xFF123456, -40, 0, true);
        HashMap<String, Object> styleMap = style.getMapParams(RuntimeEnvironment.getApplication());
        assertEquals("#0000FFFF", styleMap.get("motionBorderColor"));
        assertEquals("#FFFFFF00", styleMap.get("motionFillColor"));
        assertEquals("#123456FF", styleMap.get("borderColor"));
        assertNull(styleMap.get("rotateImage"));
        // Reading the colour back through getIntColor returns the same int, including the zero
        // alpha of the fill colour.
        assertEquals(0xFF123456, style.getBorderColor());
        assertEquals(0x00FFFFFF, style.getMotionFillColor());
    }

    @Test
    public void codesMapBackToTheirValues() {
        assertEquals(WhiteBoardDefine.EditType.LASER_PEN, WhiteBoardDefine.EditType.fromValue(7));
        assertEquals(WhiteBoardDefine.EditType.PEN, WhiteBoardDefine.EditType.fromValue(6));
        assertEquals(WhiteBoardDefine.ViewMode.kFree, WhiteBoardDefine.ViewMode.fromValue(2));
        // A code with no matching constant gives null rather than an exception.
        assertNull(WhiteBoardDefine.ViewMode.fromValue(3));
        assertEquals(WhiteBoardDefine.Env.BOE, WhiteBoardDefine.Env.fromValue(1));
        assertEquals(UserCursorInfo.CursorShowState.kShow, UserCursorInfo.CursorShowState.fromValue(1));
    }
}
