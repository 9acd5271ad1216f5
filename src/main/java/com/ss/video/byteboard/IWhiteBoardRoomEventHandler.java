/*
 * Receives room-level callbacks: errors, whiteboard creation, removal and switching, playback
 * data, state and progress, and connection state. As with the per-board handler, each method is an
 * empty default that a subclass overrides as needed.
 */
package com.ss.video.byteboard;

import com.ss.video.byteboard.constant.WhiteBoardDefine;

public abstract class IWhiteBoardRoomEventHandler {
    public void onError(String errorCode, String errorMessage) {
    }

    public void onCreateWhiteBoard(String userId, int boardId, WhiteBoard whiteboard) {
    }

    public void onRemoveWhiteBoard(String userId, int boardId) {
    }

    public void onCurrentWhiteBoardChanged(String userId, int boardId, WhiteBoard whiteBoard) {
    }

    public void onPlaybackDataLoaded(long start, long end) {
    }

    public void onPlaybackStateChanged(int state, int reason) {
    }

    public void onPlaybackProgressUpdate(long progress, long duration) {
    }

    public void onConnectionStateChanged(WhiteBoardDefine.ConnectionState state) {
    }
}
