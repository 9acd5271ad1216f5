/*
 * One joined room, backed by the room object of the page. Every operation is sent to the page as
 * an instance API call with the room's instance id, and its reply is read through
 * AnalysisJsonUtils. The boards of the room are the ones the page announced through
 * WhiteBoardRoom.onCreateWhiteBoard; the current one is the last the page reported as current.
 */
package com.ss.video.byteboard.internal;

import com.google.gson.Gson;
import com.ss.video.byteboard.IWhiteBoardRoomEventHandler;
import com.ss.video.byteboard.OnResult;
import com.ss.video.byteboard.WhiteBoard;
import com.ss.video.byteboard.WhiteBoardRoom;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.BoardInfo;
import com.ss.video.byteboard.model.page.PageInfo;
import com.ss.video.byteboard.util.AnalysisJsonUtils;
import com.ss.video.byteboard.util.JsBaseParameterUtils;

import dsbridge.DWebView;
import dsbridge.OnReturnValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Boards are added only by addWhiteBoard and removed by a successful removeWhiteBoard or by
 * destroy; createWhiteBoard itself adds nothing.
 */
public class WhiteBoardRoomImpl extends WhiteBoardRoom {
    /**
     * Boards keyed by board id. get on an unknown id returns null.
     */
    private final ConcurrentHashMap<Integer, WhiteBoardImpl> whiteBoards = new ConcurrentHashMap<>();
    private final String roomId;
    private final String userId;
    private final String instanceId;
    private final DWebView dWebView;
    private final IWhiteBoardRoomEventHandler whiteBoardRoomEventHandler;
    /**
     * -1 until the page reports a current board, and again after destroy. getCurrentWhiteBoard
     * then returns null unless a board is stored under -1.
     */
    private int currentWhiteBoardId = -1;

    public WhiteBoardRoomImpl(String roomId, String userId, String instanceId, DWebView dWebView, IWhiteBoardRoomEventHandler handler) {
        this.roomId = roomId;
        this.userId = userId;
        this.instanceId = instanceId;
        this.dWebView = dWebView;
        this.whiteBoardRoomEventHandler = handler;
    }

    private void apiCall(String name, OnReturnValue<JSONObject> onReturnValue, Object... args) {
        // Every room call reports the current board id (-1 when none) and the user to
        // NativeFunctions before the page sees it.
        NativeFunctions.nativeWhiteBoardAPICall(name, roomId, currentWhiteBoardId, null, ("userID:" + userId));
        HashMap<String, Object> apiCallMap = JsBaseParameterUtils.getInstanceJSApiCall("WhiteBoardRoom." + name, instanceId, args);
        dWebView.callHandler(JsBaseParameterUtils.NATIVE2JS_API_CALL, new Object[]{apiCallMap}, onReturnValue);
    }

    private void apiCall(String name, Object... args) {
        // Fire-and-forget form: the reply only goes through doApiResult, and no outcome reaches
        // the caller.
        apiCall(name, retValue -> AnalysisJsonUtils.doApiResult("WhiteBoardRoom." + name, retValue), args);
    }

    @Override
    public String getRoomID() {
        return roomId;
    }

    @Override
    public void getRoomStatus(OnResult<WhiteBoardDefine.StatusType> onResult) {
        apiCall("getRoomStatus", retValue -> {
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoardRoom.getRoomStatus", retValue);
            if (ret == null) {
                // optInt gives 0 when msg is missing, so fromValue then maps status 0.
                onResult.onSuccess(WhiteBoardDefine.StatusType.fromValue(retValue.optInt(AnalysisJsonUtils.MSG)));
            } else {
                onResult.onError(ret);
            }
        });
    }

    @Override
    public void leaveRoom() {
        apiCall("leaveRoom");
    }

    @Override
    public void destroyRoom() {
        apiCall("destroyRoom");
    }

    @Override
    public void createWhiteBoard(int width, List<PageInfo> pageInfo, BackgroundInfo backgroundInfo, String boardID) {
        List<HashMap<String, Object>> pages = new ArrayList<>();
        // A null page list is sent as an empty list, and a null background as null.
        if (pageInfo != null) {
            for (PageInfo page : pageInfo) {
                pages.add(page.getMapParams());
            }
        }
        // The board appears in the map only when the page later announces it, so getWhiteBoard
        // cannot find it straight after this call.
        apiCall("createWhiteBoard", width, pages, backgroundInfo == null ? null : backgroundInfo.getMapParams(), boardID);
    }

    @Override
    public void removeWhiteBoard(int boardId) {
        apiCall("removeWhiteBoard", retValue -> {
            // The local entry is dropped only on a successful reply. A failed removal keeps the
            // board reachable.
            if (AnalysisJsonUtils.doApiResult("WhiteBoardRoom.removeWhiteBoard", retValue) == null) {
                whiteBoards.remove(boardId);
            }
        }, boardId);
    }

    @Override
    public void switchWhiteBoard(int boardId) {
        // currentWhiteBoardId changes only when the page reports the switch through
        // setCurrentWhiteBoardId.
        apiCall("switchWhiteBoard", boardId);
    }

    @Override
    public WhiteBoard getWhiteBoard(int boardId) {
        return whiteBoards.get(boardId);
    }

    @Override
    public WhiteBoard getCurrentWhiteBoard() {
        return whiteBoards.get(currentWhiteBoardId);
    }

    @Override
    public int getCurrentWhiteBoardID() {
        return currentWhiteBoardId;
    }

    @Override
    public void getWhiteBoardInfo(int boardId, OnResult<BoardInfo> onResult) {
        apiCall("getWhiteBoardInfo", retValue -> {
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoardRoom.getWhiteBoardInfo", retValue);
            if (ret == null) {
                // Unlike the board getters, the board info is read from fromJsonBase of the whole
                // reply, not from msg.
                onResult.onSuccess(new Gson().fromJson(String.valueOf(AnalysisJsonUtils.fromJsonBase(retValue)), BoardInfo.class));
            } else {
                onResult.onError(ret);
            }
        }, boardId);
    }

    @Override
    public void getAllWhiteBoardInfo(OnResult<List<BoardInfo>> onResult) {
        apiCall("getAllWhiteBoardInfo", retValue -> {
            String ret = AnalysisJsonUtils.doApiResult("WhiteBoardRoom.getAllWhiteBoardInfo", retValue);
            if (ret == null) {
                onResult.onSuccess(AnalysisJsonUtils.JsonObjectToWhiteBoardInfoList(retValue));
            } else {
                onResult.onError(ret);
            }
        });
    }

    @Override
    public void startPlayback() {
        apiCall("startPlayback");
    }

    @Override
    public void pausePlayback() {
        apiCall("pausePlayback");
    }

    @Override
    public void stopPlayback() {
        apiCall("stopPlayback");
    }

    @Override
    public void setPlaybackProgress(long progress) {
        apiCall("setPlaybackProgress", progress);
    }

    protected String getInstanceId() {
        return instanceId;
    }

    protected DWebView getDWebView() {
        return dWebView;
    }

    protected IWhiteBoardRoomEventHandler getWhiteBoardRoomEventHandler() {
        return whiteBoardRoomEventHandler;
    }

    protected void addWhiteBoard(WhiteBoardImpl whiteBoard) {
        // A board announced again under the same id replaces the earlier object.
        whiteBoards.put(whiteBoard.getWhiteBoardId(), whiteBoard);
    }

    protected void setCurrentWhiteBoardId(int boardId) {
        currentWhiteBoardId = boardId;
    }

    protected WhiteBoard getWhiteBoardForInstanceId(String _instanceId) {
        // A linear scan, since the map is keyed by board id, not by instance id. _instanceId must
        // not be null because equals is called on it.
        for (WhiteBoardImpl whiteBoard : whiteBoards.values()) {
            if (_instanceId.equals(whiteBoard.getInstanceId())) {
                return whiteBoard;
            }
        }
        return null;
    }

    protected void destroy() {
        // Only local state is reset; nothing is sent to the page.
        whiteBoards.clear();
        currentWhiteBoardId = -1;
    }
}
