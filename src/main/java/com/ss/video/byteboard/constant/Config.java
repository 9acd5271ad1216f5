/*
 * Build-time settings of the library: the address of the whiteboard page the DWebView loads.
 */
package com.ss.video.byteboard.constant;

public class Config {
    public static String webUrl = "file:///android_asset/byteboard/index.html";
}
