/*
 * Zoom state reported by the page in onZoomInfoChanged, read through Gson.
 */
package com.ss.video.byteboard.model.page;

public class ZoomInfo {
    private double zoom;
    private double offsetX;
    private double offsetY;

    public double getZoom() {
        return zoom;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }
}
