/*
 * One whiteboard of a room, backed by the board object of the page. Every operation is sent to the
 * page as an instance API call with the board's instance id, and its reply is read through
 * AnalysisJsonUtils. Getters hand the reply's msg to their OnResult; the undo and redo state is
 * worked out from the page's undo stack in onRecordUpdated.
 */
package com.ss.video.byteboard.internal;

import android.graphics.Rect;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.video.byteboard.IWhiteBoardEventHandler;
import com.ss.video.byteboard.OnResult;
import com.ss.video.byteboard.WhiteBoard;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.CursorInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.model.page.ShapeStyle;
import com.ss.video.byteboard.model.page.UserCursorInfo;
import com.ss.video.byteboard.util.AnalysisJsonUtils;
import com.ss.video.byteboard.util.JsBaseParameterUtils;
import com.ss.video.byteboard.util.Utils;

import dsbridge.DWebView;
import dsbridge.OnReturnValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no page state of its own except the undo and redo availability last reported to the
 * handler; every other setting lives on the page.
 */
public class WhiteBoardImpl extends WhiteBoard {
    /**
     * Key of this board in the room's board map and the board id given to the native API report.
     */
    private final int whiteBoardId;
    private final String roomId;
    /**
     * Picks this board's object on the page. The room also matches it when it routes page events
     * to a board.
     */
    private final String instanceId;
    private final DWebView dWebView;
    /**
     * May stay null; exportSnapshot and onRecordUpdated check it before calling.
     */
    private IWhiteBoardEventHandler whiteBoardEventHandler;
    /**
     * Both flags start false, so a first report of an empty stack (offset 0, length 0) fires
     * nothing.
     */
    private boolean canUndo;
    private boolean canRedo;

    public WhiteBoardImpl(int whiteBoardId, String roomId, String instanceId, DWebView dWebView) {
        this.whiteBoardId = whiteBoardId;
        this.roomId = roomId;
        this.instanceId = instanceId;
        this.dWebView = dWebView;
    }

    /**
     * Reports the call's name, room and board to NativeFunctions before handing it to the page, so
     * the report precedes any reply. The args are packed with the instance id so that only this
     * board's object on the page runs the call.
     */
    private void apiCall(String name, OnReturnValue<JSONObject> onReturnValue, Object... args) {
        NativeFunctions.nativeWhiteBoardAPICall(name, roomId, whiteBoardId, null, null);
        HashMap<String, Object> apiCallMap = JsBaseParameterUtils.getInstanceJSApiCall("WhiteBoard." + name, instanceId, args);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{apiCallMap}, onReturnValue);
    }

    /**
     * Fire-and-forget form: the reply only goes through doApiResult, and no outcome reaches the
     * caller.
     */
    private void apiCall(String name, Object... args) {
        apiCall(name, retValue -> AnalysisJsonUtils.doApiResult("WhiteBoard." + name, retValue), args);
    }

    /**
     * Answers onResult with the reply's msg, read as the given type.
     */
    private <T> void apiGet(String name, Type type, OnResult<T> onResult, Object... args) {
        // doApiResult returns null for a successful reply and error text otherwise.
        apiCall(name, retValue -> {
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoard." + name, retValue);
            if (ret == null) {
                // msg is turned back into JSON text and parsed with the given type. An absent msg
                // becomes the text "null", which Gson reads as null.
                onResult.onSuccess(new Gson().fromJson(String.valueOf(retValue.opt(AnalysisJsonUtils.MSG)), type));
            } else {
                onResult.onError(ret);
            }
        }, args);
    }

    @Override
    public String getWhiteBoardRoomId() {
        return roomId;
    }

    @Override
    public int getWhiteBoardId() {
        return whiteBoardId;
    }

    @Override
    public void setEventHandler(IWhiteBoardEventHandler handler) {
        whiteBoardEventHandler = handler;
    }

    @Override
    public void setWritable(boolean writable) {
        apiCall("setWritable", writable);
    }

    @Override
    public void setEditType(WhiteBoardDefine.EditType type) {
        apiCall("setEditType", type.intValue());
    }

    @Override
    public void setPenSize(float size) {
        apiCall("setPenSize", size);
    }

    @Override
    public void setPenColor(int color) {
        // Colours go as web strings with alpha last: 0xFF00FF00 becomes "#00FF00FF".
        apiCall("setPenColor", Utils.getWebColor(color));
    }

    @Override
    public void setShapeSize(float size) {
        apiCall("setShapeSize", size);
    }

    @Override
    public void setShapeColor(int color) {
        apiCall("setShapeColor", Utils.getWebColor(color));
    }

    @Override
    public void setTextFontSize(float fontSize) {
        apiCall("setTextFontSize", fontSize);
    }

    @Override
    public void setTextColor(int color) {
        apiCall("setTextColor", Utils.getWebColor(color));
    }

    @Override
    public void setSelectionBoxStyle(ShapeStyle style) {
        // The style map is built with the view's context.
        apiCall("setSelectionBoxStyle", style.getMapParams(dWebView.getContext()));
    }

    @Override
    public void enableCursorSync(boolean enable) {
        apiCall("enableCursorSync", enable);
    }

    @Override
    public void setCursorStyle(HashMap<UserCursorInfo.CursorType, CursorInfo> styleMap) {
        // Cursor types cross the bridge as their int codes, each mapped to its own option map.
        HashMap<Integer, Object> styles = new HashMap<>();
        for (Map.Entry<UserCursorInfo.CursorType, CursorInfo> entry : styleMap.entrySet()) {
            styles.put(entry.getKey().intValue(), entry.getValue().optionMap(dWebView.getContext()));
        }
        apiCall("setCursorStyle", styles);
    }

    @Override
    public void addImage(String filePath, Rect destRect, OnResult<String> onResult) {
        String image;
        try {
            // The whole file is read into memory and encoded on one line. NO_WRAP keeps line
            // breaks out of the JSON argument.
            image = Base64.encodeToString(Files.readAllBytes(Paths.get(filePath)), Base64.NO_WRAP);
        } catch (IOException e) {
            // A read failure is reported through onResult and nothing is sent to the page.
            onResult.onError(e.toString());
            return;
        }
        // The rectangle goes as a map of its four edges rather than as a Rect object.
        HashMap<String, Object> rect = new HashMap<>();
        rect.put("left", destRect.left);
        rect.put("top", destRect.top);
        rect.put("right", destRect.right);
        rect.put("bottom", destRect.bottom);
        // The page gets both the path and the image's Base64 content. Its reply msg is handed back
        // as a String.
        apiGet("addImage", String.class, onResult, filePath, image, rect);
    }

    @Override
    public void undo() {
        apiCall("undo");
    }

    @Override
    public void redo() {
        apiCall("redo");
    }

    @Override
    public void clearPage() {
        apiCall("clearPage");
    }

    @Override
    public void createPages(List<PageInfo> pageInfo, int toPageIndex, boolean isContinuousFlipPage) {
        // The PageInfo list is passed to the bridge as given, not converted to maps.
        apiCall("createPages", pageInfo, toPageIndex, isContinuousFlipPage);
    }

    @Override
    public void removePages(List<String> pageIDs, int forceRemove) {
        apiCall("removePages", pageIDs, forceRemove);
    }

    @Override
    public void flipPage(int index) {
        apiCall("flipPage", index);
    }

    @Override
    public void flipNextPage() {
        apiCall("flipNextPage");
    }

    @Override
    public void flipPrevPage() {
        apiCall("flipPrevPage");
    }

    @Override
    public void setPageBackground(BackgroundInfo backgroundInfo) {
        apiCall("setPageBackground", backgroundInfo.getMapParams());
    }

    @Override
    public void setBoardBackground(BackgroundInfo backgroundInfo) {
        apiCall("setBoardBackground", backgroundInfo.getMapParams());
    }

    @Override
    public void getCurrentPageInfo(OnResult<PageInfo> onResult) {
        apiGet("getCurrentPageInfo", PageInfo.class, onResult);
    }

    @Override
    public void getCurrentPageIndex(OnResult<Integer> onResult) {
        apiGet("getCurrentPageIndex", Integer.class, onResult);
    }

    @Override
    public void getPageInfoByIndex(int index, OnResult<PageInfo> onResult) {
        apiGet("getPageInfoByIndex", PageInfo.class, onResult, index);
    }

    @Override
    public void getAllPageInfo(OnResult<List<PageInfo>> onResult) {
        // The TypeToken keeps the List element type, which a plain class literal would lose.
        apiGet("getAllPageInfo", new TypeToken<List<PageInfo>>() {
        }.getType(), onResult);
    }

    @Override
    public void getPageCount(OnResult<Integer> onResult) {
        apiGet("getPageCount", Integer.class, onResult);
    }

    @Override
    public void setViewMode(WhiteBoardDefine.ViewMode mode) {
        apiCall("setViewMode", mode.intValue());
    }

    @Override
    public void getViewMode(OnResult<Integer> onResult) {
        apiGet("getViewMode", Integer.class, onResult);
    }

    @Override
    public void zoomIn(double deltaZoomFactor) {
        apiCall("zoomIn", deltaZoomFactor);
    }

    @Override
    public void zoomOut(double deltaZoomFactor) {
        apiCall("zoomOut", deltaZoomFactor);
    }

    @Override
    public void zoomTo(double zoomFactor, int offsetX, int offsetY) {
        apiCall("zoomTo", zoomFactor, offsetX, offsetY);
    }

    @Override
    public void resetZoom() {
        apiCall("resetZoom");
    }

    @Override
    public void getZoomFactor(OnResult<Double> onResult) {
        apiGet("getZoomFactor", Double.class, onResult);
    }

    @Override
    public void setMaxZoom(double maxZoom) {
        apiCall("setMaxZoom", maxZoom);
    }

    /**
     * The page answers with the snapshot's bytes as Base64, which are written to filePath.
     */
    @Override
    public void exportSnapshot(String filePath, boolean withBackgroundImage) {
        apiCall("exportSnapshot", retValue -> {
            // The callback runs only when the page replies. The file is written then, and the
            // result reaches the caller only through the handler.
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoard.exportSnapshot", retValue);
            if (ret == null) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    // optString yields an empty string when msg is missing, and that decodes to
                    // zero bytes.
                    out.write(Base64.decode(retValue.optString(AnalysisJsonUtils.MSG), Base64.NO_WRAP));
                } catch (IOException e) {
                    // A write failure replaces the null success value, so the handler sees error
                    // text for both page and file failures.
                    ret = e.toString();
                }
            }
            // Without a handler the outcome is dropped; the file may still have been written.
            if (whiteBoardEventHandler != null) {
                whiteBoardEventHandler.onExportSnapshot(ret, filePath);
            }
        }, withBackgroundImage);
    }

    @Override
    public void getCurrentPageId(OnResult<String> onResult) {
        apiGet("getCurrentPageId", String.class, onResult);
    }

    protected String getInstanceId() {
        return instanceId;
    }

    protected IWhiteBoardEventHandler getWhiteBoardEventHandler() {
        return whiteBoardEventHandler;
    }

    /**
     * offset is how many records of the undo stack are applied and stackLength how many it holds:
     * undo needs one applied, redo one beyond the offset. Each state is reported when it changes.
     */
    protected void onRecordUpdated(int offset, int stackLength) {
        // For example, offset 2 and stackLength 3 allow both undo and redo, while offset 3 and
        // stackLength 3 allow only undo.
        boolean undo = offset > 0;
        boolean redo = offset < stackLength;
        // Returning early also skips updating the flags, so the first report after a handler is
        // set compares against the last state that was reported.
        if (whiteBoardEventHandler == null) {
            return;
        }
        // Reporting only on change keeps repeated stack updates from firing duplicate events.
        if (undo != canUndo) {
            canUndo = undo;
            whiteBoardEventHandler.onCanUndoStateChanged(undo);
        }
        if (redo != canRedo) {
            canRedo = redo;
            whiteBoardEventHandler.onCanRedoStateChanged(redo);
        }
    }
}
