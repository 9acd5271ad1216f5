/*
 * Describes a page background (colour, optional image reference, image size, fill type) and turns
 * it into a parameter map. Colour is kept as a web-colour string from Utils and converted back to
 * an int by the getter.
 */
package com.ss.video.byteboard.model.page;

import com.ss.video.byteboard.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class BackgroundInfo {
    /**
     * 背景颜色
     */
    private String bkColor = Utils.baseColor;
    /**
     * 背景图片
     */
    private String bkImage;
    /**
     * 背景图片大小
     */
    private ImageSize bkImageSize;
    /**
     * 背景图填充类型
     */
    public static final int BG_FILL_TYPE_FILL = 0;
    public static final int BG_FILL_TYPE_CENTER = 1;
    public static final int BG_FILL_TYPE_HIDDEN = 2;
    /**
     * Defaults to 1, BG_FILL_TYPE_CENTER; the constructor overwrites it with effectType without
     * checking it is one of the three constants.
     */
    private int bkImageFillType = 1;

    public BackgroundInfo(String bkImage, ImageSize imageSize, int effectType, int bkColor) {
        if (bkImage != null) {
            try {
                // UTF-8 is always supported by the JVM, so the catch only prints a trace; had it
                // failed, bkImage would stay null.
                this.bkImage = URLEncoder.encode(bkImage, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        bkImageSize = imageSize;
        this.bkImageFillType = effectType;
        this.bkColor = Utils.getWebColor(bkColor);
    }

    public static BackgroundInfo createBackgroundInfo(String filePath, ImageSize imageSize, int effectType, int bgColor) {
        return new BackgroundInfo(filePath, imageSize, effectType, bgColor);
    }

    public int getBkColor() {
        return Utils.getIntColor(bkColor);
    }

    public void setBkColor(int bkColor) {
        this.bkColor = Utils.getWebColor(bkColor);
    }

    public String getBkImage() {
        return bkImage;
    }

    /**
     * Unlike the constructor, stores the value as given, without URL encoding.
     */
    public void setBkImage(String bkImage) {
        this.bkImage = bkImage;
    }

    public ImageSize getImageSize() {
        return bkImageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.bkImageSize = imageSize;
    }

    public int getBkImageFillType() {
        return bkImageFillType;
    }

    public void setBkImageFillType(int bkImageFillType) {
        this.bkImageFillType = bkImageFillType;
    }

    public HashMap<String, Object> getMapParams() {
        HashMap<String, Object> params = new HashMap<>();
        // The string form goes in, not the int that getBkColor returns.
        params.put("bkColor", bkColor);
        params.put("bkImage", bkImage);
        // A background without an image size, e.g. a colour-only one, sends no size.
        params.put("bkImageSize", bkImageSize == null ? null : bkImageSize.getMapParams());
        params.put("bkImageFillType", bkImageFillType);
        return params;
    }


}
