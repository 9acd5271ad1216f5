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

    public void onCreatePagesProgress(int boardId, List<PageInfo> addedPages, String insertPageId, int progress) {
    }

    public void onRemovePages(String userId, int boardId, List<String> removedPageIds) {
    }

    public void onClearPage() {
    }

    public void onPageIndexChanged(int currentIndex) {
    }

    public void onPageCountChanged(int count) {
    }

    public void onPageBackgroundChanged(String userId, String boardId, String pageId, BackgroundInfo backgroundInfo) {
    }

    public void onBoardBackgroundChanged(String userId, int boardId, BackgroundInfo backgroundInfo) {
    }

    public void onZoomInfoChanged(double zoomFactor, double offsetX, double offsetY) {
    }

    public void onExportSnapshot(String errString, String path) {
    }

    public void onImageLoading(WhiteBoardDefine.ImageLoadStatus status, String pageId, int boardId, String imageUrl) {
    }
}
