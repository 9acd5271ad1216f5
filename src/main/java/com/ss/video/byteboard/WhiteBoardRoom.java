/*
 * Declares the operations on one joined room: its status, leaving or destroying it, creating,
 * removing and switching the whiteboards it holds, and controlling playback. Boards are addressed
 * by int id, and one of them is current at a time; creation, removal, switching and playback have
 * matching callbacks in IWhiteBoardRoomEventHandler.
 */
package com.ss.video.byteboard;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.BoardInfo;
import com.ss.video.byteboard.model.page.PageInfo;

import java.util.List;

public abstract class WhiteBoardRoom {

    abstract public String getRoomID();
    abstract public void getRoomStatus(OnResult<WhiteBoardDefine.StatusType> onResult);
    abstract public void leaveRoom();
    abstract public void destroyRoom();
    /**
     * The board id passed here is a String, while every other board method in this type takes an
     * int id.
     */
    abstract public void createWhiteBoard(int width, List<PageInfo> pageInfo, BackgroundInfo backgroundInfo, String boardID);
    abstract public void removeWhiteBoard(int boardId);
    abstract public void switchWhiteBoard(int boardId);
    abstract public WhiteBoard getWhiteBoard(int boardId);
    abstract public WhiteBoard getCurrentWhiteBoard();
    abstract public int getCurrentWhiteBoardID();
    abstract public void getWhiteBoardInfo(int boardId, OnResult<BoardInfo> onResult);
    abstract public void getAllWhiteBoardInfo(OnResult<List<BoardInfo>> onResult);
    abstract public void startPlayback();
    abstract public void pausePlayback();
    abstract public void stopPlayback();
    abstract public void setPlaybackProgress(long progress);
}
