/*
 * Describes one whiteboard of a room: its id, pages and background. It is sent to the page as the
 * default board of joinRoom and read back through Gson from getWhiteBoardInfo replies.
 */
package com.ss.video.byteboard.model.page;

import java.util.List;

public class BoardInfo {
    private int boardId;
    private List<PageInfo> pages;
    private BackgroundInfo bkInfo;

    public BoardInfo(int boardId, List<PageInfo> pages, BackgroundInfo bkInfo) {
        this.boardId = boardId;
        this.pages = pages;
        this.bkInfo = bkInfo;
    }

    public int getBoardId() {
        return boardId;
    }

    public List<PageInfo> getPages() {
        return pages;
    }

    public BackgroundInfo getBackgroundInfo() {
        return bkInfo;
    }
}
