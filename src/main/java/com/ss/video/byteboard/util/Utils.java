/*
 * Colour and Base64 helpers: colours cross the bridge as web strings "#RRGGBBAA", resource images
 * and binary messages as Base64 text.
 */
package com.ss.video.byteboard.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Utils {
    public static String baseColor = "#000000FF";

    /**
     * Moves alpha from the top byte to the end. 0x80FF2000 gives RGB FF2000 and alpha 80, so
     * "#FF200080". %06X keeps leading zeros.
     */
    public static String getWebColor(int color) {
        return String.format("#%06X%02X", color & 0xFFFFFF, color >>> 24);
    }

    public static int getIntColor(String webColor) {
        // Parsed as a long because eight hex digits can exceed the int range. "#FF200080" gives
        // RGB 0xFF2000 after the shift and alpha 0x80 moved to the top, so 0x80FF2000.
        long rgba = Long.parseLong(webColor.substring(1), 16);
        return (int) ((rgba >>> 8) | ((rgba & 0xFF) << 24));
    }

    public static String resIdToBase64(int resId, Context context) {
        // 0 is never a valid resource id, so it means no image.
        if (resId == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.E("resIdToBase64:" + resId, e);
            return null;
        }
    }

    /**
     * Consumes the buffer's remaining bytes and moves its position to the limit.
     */
    public static String getByteToBase64String(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
