/*
 * Receives callbacks about one whiteboard: errors, lock changes, undo and redo availability, page
 * creation, removal, clearing and flipping, backgrounds, zoom, snapshot export and image loading.
 * Every method has an empty body, so a subclass overrides only the events it needs and the rest
 * are ignored.
 */
package com.ss.video.byteboard;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.PageInfo;

import java.util.List;

/**
 * Declared abstract though no method is abstract, so it cannot be instantiated directly; an
 * anonymous subclass such as new IWhiteBoardEventHandler() {} is enough to register.
 */
public abstract class IWhiteBoardEventHandler {
    public void onError(String errorCode, String errorMessage) {
    }

    public void onBoardLock(boolean lock, String message) {
    }

    public void onCanUndoStateChanged(boolean isCanUndo) {
    }

    public void onCanRedoStateChanged(boolean isCanRedo) {
    }

    public void onCreatePagesProgress(int count, List<PageInfo> addedPage, String errorMessage, int index) {
    }

    public void onRemovePages(String pageInfo, int result, List<String> removedPageIds) {
    }

    public void onClearPage() {
    }

    public void onPageIndexChanged(int currentIndex) {
    }

    public void onPageCountChanged(int count) {
    }

    public void onPageBackgroundChanged(String ret, String userID, String pageId, BackgroundInfo backgroundInfo) {
    }

    public void onBoardBackgroundChanged(String  ret, int boardID, BackgroundInfo backgroundInfo) {
    }

    public void onZoomInfoChanged(double zoomFactor, double offsetX, double offsetY) {
    }

    public void onExportSnapshot(String errString, String path) {
    }

    public void onImageLoading(WhiteBoardDefine.ImageLoadStatus loadstatus, String errString, int resource_id, String imagePath) {
    }
}
