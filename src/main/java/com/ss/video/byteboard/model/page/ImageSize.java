/*
 * Width and height of a background image, sent to the page as a map.
 */
package com.ss.video.byteboard.model.page;

import java.util.HashMap;

public class ImageSize {
    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public HashMap<String, Object> getMapParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("width", width);
        params.put("height", height);
        return params;
    }
}
