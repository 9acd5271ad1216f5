/*
 * Pairs a page id and an extra string with that page's BackgroundInfo and exposes them as a
 * parameter map.
 */
package com.ss.video.byteboard.model.page;

import java.util.HashMap;

public class PageInfo {

    /**
     * 一个page对应了一个背景图
     **/
    private BackgroundInfo bkInfo;
    /**
     * pageID
     **/
    private String pageId;
    private String extra;

    public PageInfo(String pageId, String extra, BackgroundInfo backgroundInfo) {
        bkInfo = backgroundInfo;
        this.pageId = pageId;
        this.extra = extra;
    }

    /**
     * No argument is checked, so null ids or backgrounds are kept as given.
     */
    public static PageInfo create(String pageId, String extra, BackgroundInfo backgroundInfo) {

        return new PageInfo(pageId, extra, backgroundInfo);
    }

    public BackgroundInfo getBackgroundInfo() {
        return bkInfo;
    }

    public void setBackgroundInfo(BackgroundInfo backgroundInfo) {
        this.bkInfo = backgroundInfo;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public HashMap<String, Object> getMapParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageId", pageId);
        params.put("extra", extra);
        // Puts the BackgroundInfo object itself in the map, not the map from its getMapParams,
        // unlike how BackgroundInfo nests the image size.
        params.put("bkInfo", bkInfo);
        return params;
    }
}
