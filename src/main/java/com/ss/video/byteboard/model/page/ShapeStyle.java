/*
 * Holds the drawing style for a shape and its selection frame: shape type, size, border width and
 * colours, transparency, frame border width and colour, and a rotation handle image and distance.
 * Colours come in as ints, are stored as web-colour strings via Utils, and are turned back into
 * ints by the getters. getMapParams packs the values into a parameter map, converting the rotation
 * image resource id to Base64 with the given Context.
 */
package com.ss.video.byteboard.model.page;

import android.content.Context;

import com.ss.video.byteboard.util.Utils;

import java.util.HashMap;

public class ShapeStyle {
    /**
     * 形状类型。
     */
    private int motionType = 0;
    /**
     * 矩形
     */
    public static int MOTION_RECT = 0;
    /**
     * 圆形
     */
    public static int MOTION_CIRCLE = 1;
    /**
     * 形状大小
     */
    private int motionSize = 20;
    /**
     * 形状边框宽度
     */
    private int motionBorderWidth = 10;
    /**
     * 形状是否透明
     */
    private boolean motionTransparent = false;
    /**
     * 形状边框颜色。
     */
    private String motionBorderColor = Utils.baseColor;
    /**
     * 形状内部填充颜色。
     */
    private String motionFillColor = Utils.baseColor;
    /**
     * 边框宽度。
     */
    private int borderWidth = 3;
    /**
     * 边框颜色。
     */
    private String borderColor = Utils.baseColor;
    /**
     * 旋转角标图片资源ID.
     */
    private int rotateImage;
    /**
     * 旋转角标距离.
     */
    private int rotateDistance = -50;

    /**
     * Keeps the field defaults: type 0 (MOTION_RECT), size 20, shape border 10, frame border 3,
     * rotate distance -50, colours from Utils.baseColor and rotateImage 0.
     */
    public ShapeStyle() {
    }

    /**
     * @param motionType           形状类型。
     * @param motionSize           形状大小
     * @param motionBorderWidth    形状边框宽度
     * @param motionBorderColor    形状边框颜色。
     * @param motionFillColor      形状内部填充颜色。
     * @param borderWidth          边框宽度。
     * @param borderColor          边框颜色。
     * @param rotateDistance       旋转角标距离.
     * @param rotateImage          旋转角标图片资源ID.
     * @param motionTransparent    是否透明.
     */
    public ShapeStyle(int motionType, int motionSize, int motionBorderWidth, int motionBorderColor,
                      int motionFillColor, int borderWidth, int borderColor, int rotateDistance,
                      int rotateImage, boolean motionTransparent) {
        // The parameter list puts rotateDistance before rotateImage, both ints, so a caller
        // swapping them still compiles; motionType is stored unchecked against MOTION_RECT (0) and
        // MOTION_CIRCLE (1).
        this.motionType = motionType;
        this.motionSize = motionSize;
        this.motionBorderWidth = motionBorderWidth;
        // Each int colour passes through Utils.getWebColor so the map carries the string form;
        // getMotionBorderColor and the other colour getters run Utils.getIntColor to return an
        // int.
        this.motionBorderColor = Utils.getWebColor(motionBorderColor);
        this.motionFillColor = Utils.getWebColor(motionFillColor);
        this.borderWidth = borderWidth;
        this.borderColor = Utils.getWebColor(borderColor);
        this.rotateImage = rotateImage;
        this.rotateDistance = rotateDistance;
        this.motionTransparent = motionTransparent;
    }

    public HashMap<String, Object> getMapParams(Context context) {
        HashMap<String, Object> resMap = new HashMap<>();
            resMap.put("motionType", motionType);
            resMap.put("motionSize", motionSize);
            resMap.put("motionBorderWidth", motionBorderWidth);
            resMap.put("motionBorderColor", motionBorderColor);
            resMap.put("motionFillColor", motionFillColor);
            resMap.put("borderWidth", borderWidth);
            resMap.put("borderColor", borderColor);
            resMap.put("rotateDistance", rotateDistance);
            resMap.put("motionTransparent", motionTransparent);
            // The resource id becomes Base64 text on every call; this is the only entry that uses
            // the Context.
            resMap.put("rotateImage", Utils.resIdToBase64(rotateImage, context));
        return resMap;
    }

    public int getMotionType() {
        return motionType;
    }

    public int getMotionSize() {
        return motionSize;
    }

    public int getMotionBorderWidth() {
        return motionBorderWidth;
    }

    public int getMotionBorderColor() {
        return Utils.getIntColor(motionBorderColor);
    }

    public int getMotionFillColor() {
        return Utils.getIntColor(motionFillColor);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return Utils.getIntColor(borderColor);
    }

    public int getRotateImage() {
        return rotateImage;
    }

    public int getRotateDistance() {
        return rotateDistance;
    }

}
