/*
 * Holds a cursor image as an Android resource id plus an offset point, and builds an option map in
 * which Utils turns the resource into Base64 text. The filePath field is set only through its
 * setter and appears in toString, not in the option map.
 */
package com.ss.video.byteboard.model.page;

import android.content.Context;

import com.ss.video.byteboard.util.Utils;

import java.util.HashMap;

public class CursorInfo {
    private int offsetX = 0;
    private int offsetY = 0;
    private int resId = 0;
    private String filePath;

    public CursorInfo(int offsetX, int offsetY, int resId) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.resId = resId;
    }

    public HashMap<String, Object> optionMap(Context context) {
        HashMap<String, Object> contentMap = new HashMap<>(5);
        // The conversion runs on every call, with the given Context passed to Utils to reach the
        // resource.
        contentMap.put("filePath", Utils.resIdToBase64(resId, context));
        contentMap.put("offsetX", offsetX);
        contentMap.put("offsetY", offsetY);
        return contentMap;
    }

    // width and height are not used
    public static CursorInfo create(int width, int height, int centerX, int centerY, int resId) {
        return new CursorInfo(centerX, centerY, resId);
    }

    /**
     * These centre accessors read and write offsetX and offsetY, the same values the option map
     * sends as offsets.
     */
    public int getCenterX() {
        return offsetX;
    }

    public void setCenterX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getCenterY() {
        return offsetY;
    }

    public void setCenterY(int offsetY) {
        this.offsetY = offsetY;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "CursorInfo{" +
                "offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", resId=" + resId +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
