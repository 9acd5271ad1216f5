/*
 * Declares the operations on one whiteboard: writability and tool styles, cursor sync, images,
 * undo and redo, page creation, removal and flipping, backgrounds, view mode, zoom and snapshots.
 * Getters return nothing and instead deliver their value through an OnResult callback. Several
 * setters and actions have matching callbacks in the IWhiteBoardEventHandler set through
 * setEventHandler, such as createPages with onCreatePagesProgress, removePages with onRemovePages
 * and exportSnapshot with onExportSnapshot. A board is obtained from WhiteBoardRoom.getWhiteBoard
 * or getCurrentWhiteBoard.
 */
package com.ss.video.byteboard;

import android.graphics.Rect;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;

import java.util.HashMap;
import java.util.List;

public abstract class WhiteBoard {
    abstract public String getWhiteBoardRoomId();
    abstract public int getWhiteBoardId();
    abstract public void setEventHandler(IWhiteBoardEventHandler handler);
    abstract public void setWritable(boolean writable);
    /**
     * EditType codes are not contiguous; see EditType for how an int code maps back to a type.
     */
    abstract public void setEditType(WhiteBoardDefine.EditType type);
    abstract public void setPenSize(float size);
    abstract public void setPenColor(int color);
    abstract public void setShapeSize(float size);
    abstract public void setShapeColor(int color);
    abstract public void setTextFontSize(float fontSize);
    abstract public void setTextColor(int color);
    abstract public void setSelectionBoxStyle(ShapeStyle style);
    abstract public void enableCursorSync(boolean enable);
    abstract public void setCursorStyle(HashMap<UserCursorInfo.CursorType, CursorInfo> styleMap);
    abstract public void addImage(String filePath, Rect destRect, OnResult<String> onResult);
    abstract public void undo();
    abstract public void redo();
    abstract public void clearPage();
    abstract public void createPages(List<PageInfo> pageInfo, int toPageIndex, boolean isContinuousFlipPage);
    abstract public void removePages(List<String> pageIDs, int forceRemove);
    abstract public void flipPage(int index);
    abstract public void flipNextPage();
    abstract public void flipPrevPage();
    abstract public void setPageBackground(BackgroundInfo backgroundInfo);
    abstract public void setBoardBackground(BackgroundInfo backgroundInfo);
    abstract public void getCurrentPageInfo(OnResult<PageInfo> onResult);
    abstract public void getCurrentPageIndex(OnResult<Integer> onResult);
    abstract public void getPageInfoByIndex(int index, OnResult<PageInfo> onResult);
    abstract public void getAllPageInfo(OnResult<List<PageInfo>> onResult);
    abstract public void getPageCount(OnResult<Integer> onResult);
    abstract public void setViewMode(WhiteBoardDefine.ViewMode mode);
    /**
     * The mode arrives as an Integer, not a ViewMode; ViewMode.fromValue converts it and gives
     * null for a code outside 0 to 2.
     */
    abstract public void getViewMode(OnResult<Integer> onResult);
    abstract public void zoomIn(double deltaZoomFactor);
    abstract public void zoomOut(double deltaZoomFactor);
    /**
     * Offsets are ints here, while onZoomInfoChanged reports offsets as doubles.
     */
    abstract public void zoomTo(double zoomFactor, int offsetX, int offsetY);
    abstract public void resetZoom();
    abstract public void getZoomFactor(OnResult<Double> onResult);
    abstract public void setMaxZoom(double maxZoom);
    abstract public void exportSnapshot(String filePath, boolean withBackgroundImage);
    abstract public void getCurrentPageId(OnResult<String> onResult);
}
