/*
 * Receives calls made from the whiteboard web page through a JavaScript bridge and routes each one
 * by its service name. One dispatcher parses the incoming JSON and then takes one of two paths.
 * For RTS service names it drives the RTS engine: creating it, setting server parameters, logging
 * in and out, sending messages and managing rooms. It then replies through the bridge's completion
 * handler. For room and board events it finds the target room or board and forwards the event to
 * that object's registered event handler. The RTS manager is created by RTS.createRTS and shared
 * by all later RTS calls, so that call must come first. After most dispatches, the native layer is
 * told which service ran and for which room and board.
 */
package com.ss.video.byteboard.internal;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ss.bytertc.rts.engine.RTSRoom;
import com.ss.video.byteboard.IWhiteBoardEventHandler;
import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.internalbean.PageInfoList;
import com.ss.video.byteboard.internalbean.WhiteBoards;
import com.ss.video.byteboard.jni.NativeFunctions;
import com.ss.video.byteboard.model.page.BackgroundInfo;
import com.ss.video.byteboard.model.page.ZoomInfo;
import com.ss.video.byteboard.rts.RTSEventHandler;
import com.ss.video.byteboard.rts.RTSManager;
import com.ss.video.byteboard.util.AnalysisJsonUtils;
import com.ss.video.byteboard.util.JsBaseParameterUtils;
import com.ss.video.byteboard.util.LogUtil;

import dsbridge.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the room manager handed in at construction, which every whiteboard event is resolved
 * against. It also holds RTS state that the web page builds on demand.
 */
public class JsCallJavaApi {

    /**
     * Supplies rooms, the web view and web-view lifecycle calls. It is never reassigned after
     * construction, and JS2Native_INIT tolerates it being null.
     */
    private WhiteBoardRoomManagerImpl whiteBoardRoomManager;
    /**
     * Null until RTS.createRTS runs. That case creates a manager only while this field is null, so
     * repeated create calls reuse the first manager. Every other RTS case calls it without a null
     * check.
     */
    protected RTSManager rtsManager;

    /**
     * Event sink built alongside rtsManager. It is tied to the manager-derived instance id and to
     * the room manager's web view.
     */
    private RTSEventHandler rtsEventHandler;

    /**
     * The argument is stored as the room manager and nothing else is set up here, so RTS state
     * starts empty.
     */
    public JsCallJavaApi(WhiteBoardRoomManagerImpl whiteBoardRoomManager) {
        this.whiteBoardRoomManager = whiteBoardRoomManager;
    }

    /**
     * Entry point for every JS-to-native API call and event. msg is cast directly to JSONObject
     * and carries a service name, an instance id and an argument list. Only the RTS, RTSEngine and
     * RTSRoom cases answer through handler; whiteboard and room events never complete it. A case
     * that hits an early return, or throws anything other than a caught JSONException, skips the
     * native callback at the end.
     */
    @JavascriptInterface
    public void JS2Native_API_CALL(Object msg, CompletionHandler handler) {
        LogUtil.D("JS2Native_API_CALL_回调消息:" + msg);
        // The cast fails with ClassCastException for any msg that is not a JSONObject. The parsed
        // call supplies serviceName, _instanceId and the argument list args that each
        // case reads.
        AnalysisJsonUtils.JSCall jsCall = AnalysisJsonUtils.fromJsonJSCall((JSONObject) msg);
        // Filled in by the cases that resolve a room or board. Cases that resolve neither leave
        // them null, which the closing callback turns into a null room id and a board id of -1.
        WhiteBoardRoomImpl whiteBoardRoom = null;
        WhiteBoardImpl whiteBoard = null;

        // Unknown service names reach default and only trigger the closing native callback.
        switch (jsCall.serviceName) {
            case "WhiteBoardRoom.onCreateWhiteBoard":
                // The whole message is re-read with Gson into the typed WhiteBoards bean, so each
                // argument entry exposes its board id, user id and nested whiteBoard instance id.
                WhiteBoards createWhiteBoardBean = new Gson().fromJson(String.valueOf(msg), WhiteBoards.class);
                // Room events find their room by the call's instance id.
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                // Only the first usable entry becomes a board. Entries that are null, lack
                // whiteBoard, or whose whiteBoard has no instance id are skipped, and the inner
                // break stops after one creation. Example: args [null, {boardId 2, whiteBoard
                // with an instance id}, {boardId 3, ...}] creates board 2 only.
                for(int i = 0; i < createWhiteBoardBean.getArgs().size(); i++){
                    if(createWhiteBoardBean.getArgs().get(i) == null
                            || createWhiteBoardBean.getArgs().get(i).getWhiteBoard() == null
                            || createWhiteBoardBean.getArgs().get(i).getWhiteBoard().get_instanceId() == null){
                        continue;
                    }
                    // The new board shares the room's web view and room id. It is kept in
                    // whiteBoard so the closing callback reports its id.
                    whiteBoard = new WhiteBoardImpl(createWhiteBoardBean.getArgs().get(i).getBoardId(), whiteBoardRoom.getRoomID(), createWhiteBoardBean.getArgs().get(i).getWhiteBoard().get_instanceId(), whiteBoardRoom.getDWebView());
                    whiteBoardRoom.addWhiteBoard(whiteBoard);
                    whiteBoardRoom.getWhiteBoardRoomEventHandler().onCreateWhiteBoard(createWhiteBoardBean.getArgs().get(i).getUserId(), whiteBoard.getWhiteBoardId(), whiteBoard);
                    break;
                }
                break;
            case "WhiteBoardRoom.onPlaybackDataLoaded":
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                // A missing argument list returns at once, which also skips the closing native
                // callback.
                if(jsCall.args == null){
                    return;
                }
                // The try sits inside the loop, so an element whose timestamps cannot be read as
                // longs is logged and the scan moves on. The first element that yields both values
                // ends it. Example: [{startTimestamp 1}, {startTimestamp 5, endTimestamp 9}] fails
                // on the first element and reports (5, 9) from the second.
                for (int i = 0; i < jsCall.args.length(); i++) {
                    try {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if (arg.has("startTimestamp")) {
                            long startTimestamp = arg.getLong("startTimestamp");
                            long endTimestamp = arg.getLong("endTimestamp");
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onPlaybackDataLoaded(startTimestamp, endTimestamp);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "WhiteBoardRoom.onRemoveWhiteBoard":
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                // A missing argument list returns here too, skipping the closing native callback.
                if(jsCall.args == null){
                    return;
                }
                // Same per-element pattern. An entry with boardId is used, but getString throws on
                // a missing userId, so that entry is logged and the next one is tried.
                for (int i = 0; i < jsCall.args.length(); i++) {
                    try {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if (arg.has("boardId")) {
                            String userId = arg.getString("userId");
                            int boardId = arg.getInt("boardId");
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onRemoveWhiteBoard(userId,boardId);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "RTS.createRTS":
                // Creation happens only while no manager exists. If one already exists, the reply
                // carries that manager's instance id.
                if (rtsManager != null) {
                    handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS, String.valueOf(rtsManager.hashCode()), null));
                } else {
                    rtsManager = new RTSManager();
                    try {
                        // Argument 0 is the app id and argument 1 is the extra-info object passed
                        // on to create.
                        String appId = jsCall.args.getString(0);
                        JSONObject extraInfo = jsCall.args.getJSONObject(1);
                        // The instance id returned to JS is the manager's hashCode as a decimal
                        // string, so a hash of 123456 becomes "123456". The event handler is given
                        // the same id.
                        String instanceId = String.valueOf(rtsManager.hashCode());
                        rtsEventHandler = new RTSEventHandler(whiteBoardRoomManager.getDWebView(), instanceId, rtsManager);
                        rtsManager.create(whiteBoardRoomManager.getDWebView(), appId, rtsEventHandler, extraInfo);
                        // The reply carries the success code with the instance id and no data
                        // value.
                        handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS, instanceId, null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "RTS.destroyRTS":
                // Order of steps: the RTS engine is torn down, the reply object is built, the web
                // view is destroyed, and then JS gets a success reply with no instance or data.
                rtsManager.destroyRTS();
                JSONObject jsonObject = JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS, null, null);
                whiteBoardRoomManager.destroyWebView();
                handler.complete(jsonObject);
                break;
            case "RTSEngine.setServerParams":
                try {
                    // Arguments are read with get(i).toString(), so non-string JSON values are
                    // passed on in their text form. The signature comes first, then the url.
                    String signature = jsCall.args.get(0).toString();
                    String url = jsCall.args.get(1).toString();
                    rtsManager.setServerParams(signature, url);
                    handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                            null, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "RTSEngine.login":
                try {
                    String rtsToken = jsCall.args.get(0).toString();
                    String userId = jsCall.args.get(1).toString();
                    // The long result from the engine goes back to JS as the reply data.
                    long login = rtsManager.login(rtsToken, userId);
                    handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                            null, login));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "RTSEngine.logout":
                // Logout takes no arguments and replies success without checking any result.
                rtsManager.logout();
                handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                        null, null));
                break;
            case "RTSEngine.sendServerMessage":
                try {
                    String message = jsCall.args.get(0).toString();
                    // The long that the engine returns for the send is passed back as the reply
                    // data.
                    long msgId = rtsManager.sendServerMessage(message);
                    handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                            null, msgId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "RTSEngine.createRoom":
                try {
                    String roomID = jsCall.args.get(0).toString();
                    // The room ID is returned in the reply's instance slot. The RTSRoom cases
                    // below look rooms up by the call's instance id.
                    rtsManager.createRoom(roomID);
                    handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                            roomID, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "RTSRoom.joinRoom":
                // The room is fetched from the manager by the call's instance id, and the int
                // result of joining becomes the reply data.
                RTSRoom room = rtsManager.getRoom(jsCall._instanceId);
                int joinRoom = room.joinRoom();
                handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                        null, joinRoom));
                break;
            case "RTSRoom.destroy":
                rtsManager.getRoom(jsCall._instanceId).destroy();
                handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                        null, null));
                break;
            case "RTSRoom.leaveRoom":
                // Leaving is followed at once by destroy, so one leaveRoom call also releases the
                // room as RTSRoom.destroy does.
                RTSRoom rtsRoom = rtsManager.getRoom(jsCall._instanceId);
                rtsRoom.leaveRoom();
                rtsRoom.destroy();
                handler.complete(JsBaseParameterUtils.getNativeInstanceToJSApiCall(JsBaseParameterUtils.SUCESSS,
                        null, null));
                break;
            case "WhiteBoard.onRecordUpdated":
                // Board events resolve the room through getWhiteBoardRoomForNull rather than by
                // the call's instance id. That id is instead used to find the board inside that
                // room.
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                try {
                    // Here, and in most board cases, the try wraps the whole loop, so the first
                    // unreadable element ends the scan. optInt makes a missing field read as 0.
                    // Example: [{"offset":3}] reports offset 3 and stackLength 0.
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if (arg.has("offset") || arg.has("stackLength")) {
                            int offset = arg.optInt("offset");
                            int stackLength = arg.optInt("stackLength");
                            whiteBoard.onRecordUpdated(offset, stackLength);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoard.onError":
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                // The handler is fetched before parsing. optString gives errorCode and message an
                // empty string when either is absent.
                IWhiteBoardEventHandler whiteBoardEventHandler = whiteBoard.getWhiteBoardEventHandler();
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if (arg.has("errorCode")) {
                            String errorCode = arg.optString("errorCode");
                            String message = arg.optString("message");
                            whiteBoardEventHandler.onError(errorCode, message);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoard.onBoardLock":
                //白板锁定事件
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerLock = whiteBoard.getWhiteBoardEventHandler();
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        // Only the first element holding a lock key is used, and reason defaults
                        // to an empty string.
                        if (arg.has("lock")) {
                            boolean lock = arg.optBoolean("lock");
                            String reason = arg.optString("reason");
                            whiteBoardEventHandlerLock.onBoardLock(lock, reason);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoard.onZoomInfoChanged":
                //通知界面是否缩放
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerZoom = whiteBoard.getWhiteBoardEventHandler();
                // Unlike most board cases, this one first checks for a registered handler and does
                // nothing without one.
                if (whiteBoardEventHandlerZoom != null) {
                    try {
                        for (int i = 0; i < jsCall.args.length(); i++) {
                            JSONObject arg = (JSONObject) jsCall.args.get(i);
                            if(arg.has("zoom")){
                                // The matching element is mapped whole by Gson into ZoomInfo, so
                                // zoom, offsetX and offsetY all come from that one object.
                                ZoomInfo zoomInfo = new Gson().fromJson(arg.toString(), ZoomInfo.class);
                                whiteBoardEventHandlerZoom.onZoomInfoChanged(zoomInfo.getZoom(), zoomInfo.getOffsetX(), zoomInfo.getOffsetY());
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "WhiteBoard.onClearPage":
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerClear = whiteBoard.getWhiteBoardEventHandler();
                // Clearing carries no arguments, and only the handler check guards it.
                if (whiteBoardEventHandlerClear != null) {
                    whiteBoardEventHandlerClear.onClearPage();
                }
                break;
            case "WhiteBoard.onPageBackgroundChanged"://获得底图信息
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerPageBackground = whiteBoard.getWhiteBoardEventHandler();
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("pageId")){
                            String userId = arg.optString("userId");
                            String pageId = arg.optString("pageId");
                            // bkInfo is JSON text held inside a string field, which Gson then maps
                            // to BackgroundInfo. boardId is read as a string here, while
                            // onBoardBackgroundChanged reads it as an int.
                            String bkInfo = arg.optString("bkInfo");
                            String boardId = arg.optString("boardId");
                            BackgroundInfo backgroundInfo = new Gson().fromJson(bkInfo, BackgroundInfo.class);
                            whiteBoardEventHandlerPageBackground.onPageBackgroundChanged(userId, boardId, pageId, backgroundInfo);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoard.onPageIndexChanged":
                //通知界面切换页面
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerPageIndex = whiteBoard.getWhiteBoardEventHandler();
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("currentIndex")){
                            int currentIndex = arg.optInt("currentIndex");
                            // currentIndex reads as 0 through optInt if it is not numeric, though
                            // the has check ensures the key exists.
                            whiteBoardEventHandlerPageIndex.onPageIndexChanged(currentIndex);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // falls through to the page creation progress handling
            case "WhiteBoard.onCreatePagesProgress":
                // Reached by both page-index and page-creation calls. After an index change it
                // resolves the same room and board again and parses the message as PageInfoList,
                // so progress is reported only for entries that carry pages.
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                // The whole msg is parsed by Gson into PageInfoList. Example: args with one entry
                // holding an empty page list and one holding two pages yield a single progress
                // event with those two pages.
                PageInfoList createPages = new Gson().fromJson(msg.toString(), PageInfoList.class);
                IWhiteBoardEventHandler whiteBoardEventHandlerPages = whiteBoard.getWhiteBoardEventHandler();
                // A missing handler or an empty argument list skips the loop. Each entry with a
                // non-empty page list produces its own event; there is no break here.
                if (whiteBoardEventHandlerPages != null && !createPages.getArgs().isEmpty()) {
                    for (int i = 0; i < createPages.getArgs().size(); i++) {
                        if(createPages.getArgs().get(i).getPages() != null && createPages.getArgs().get(i).getPages().size() > 0){
                            whiteBoardEventHandlerPages.onCreatePagesProgress(whiteBoard.getWhiteBoardId(), createPages.getArgs().get(i).getPages(), createPages.getArgs().get(i).getInsertPageId(), createPages.getArgs().get(i).getProgress());
                        }
                    }
                }
                break;
            case "WhiteBoard.onRemovePages"://删除页
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerRemovePages = whiteBoard.getWhiteBoardEventHandler();
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        // Only the first element holding pageIds is used, and boardId and userId
                        // default to 0 and an empty string.
                        if (arg.has("pageIds")) {
                            int boardId = arg.optInt("boardId");
                            String userId = arg.optString("userId");
                            JSONArray removePages = arg.optJSONArray("pageIds");
                            // pageIds that is present but not a JSON array returns at once,
                            // skipping the closing native callback.
                            if (removePages == null){
                                return;
                            }
                            List<String> listRemovePages =new ArrayList<>();
                            // Each id is converted with toString, so numeric ids become text: [7,
                            // "p2"] becomes ["7", "p2"].
                            for(int j = 0; j < removePages.length(); j++){
                                listRemovePages.add(removePages.get(j).toString());
                            }
                            whiteBoardEventHandlerRemovePages.onRemovePages(userId, boardId, listRemovePages);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoard.onBoardBackgroundChanged"://白板底图变化回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                IWhiteBoardEventHandler whiteBoardEventHandlerBoardBackground = whiteBoard.getWhiteBoardEventHandler();
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("boardId")){
                            String userId = arg.optString("userId");
                            int boardId = arg.optInt("boardId");
                            String bkInfo = arg.optString("bkInfo");
                            // bkInfo is nested JSON text that Gson maps to BackgroundInfo. The
                            // element is chosen by its boardId key and the id is read as an int.
                            BackgroundInfo backgroundInfo = new Gson().fromJson(bkInfo, BackgroundInfo.class);
                            whiteBoardEventHandlerBoardBackground.onBoardBackgroundChanged(userId, boardId, backgroundInfo);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoard.onImageLoading"://图片加载状态回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                // A missing argument list returns at once and skips the closing native callback.
                if(jsCall.args == null){
                    return;
                }
                // The try is per element: getInt and getString throw on a missing status, boardId
                // or imageUrl, so that element is logged and the next one with pageId is tried.
                for (int i = 0; i < jsCall.args.length(); i++) {
                    try {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("pageId")){
                            int status = arg.getInt("status");
                            String pageId = arg.getString("pageId");
                            int boardId = arg.getInt("boardId");
                            String imageUrl = arg.getString("imageUrl");
                            // The numeric status is mapped to ImageLoadStatus through fromValue
                            // before the handler is notified.
                            whiteBoard.getWhiteBoardEventHandler().onImageLoading(WhiteBoardDefine.ImageLoadStatus.fromValue(status), pageId, boardId, imageUrl);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "WhiteBoard.onPageCountChanged"://通知页数变化回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForNull();
                whiteBoard = (WhiteBoardImpl)whiteBoardRoom.getWhiteBoardForInstanceId(jsCall._instanceId);
                if(jsCall.args == null){
                    return;
                }
                // The first element with a readable int totalCount is reported. An unreadable one
                // is logged and scanning continues.
                for (int i = 0; i < jsCall.args.length(); i++) {
                    try {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("totalCount")){
                            int totalCount = arg.getInt("totalCount");
                            whiteBoard.getWhiteBoardEventHandler().onPageCountChanged(totalCount);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "WhiteBoardRoom.onError"://WhiteBoardRoom错误回调
                // Room errors resolve the room by instance id, unlike WhiteBoard.onError, and
                // report to the room's own handler.
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("errorCode")){
                            String errorCode = arg.optString("errorCode");
                            String message = arg.optString("message");
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onError(errorCode, message);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoardRoom.onConnectionStateChanged"://RTS服务 连接状态回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("state")){
                            int state = arg.optInt("state");
                            // The int state is mapped through ConnectionState.fromValue. The has
                            // check guarantees the key exists, but a non-numeric value reads as 0
                            // through optInt.
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onConnectionStateChanged(WhiteBoardDefine.ConnectionState.fromValue(state));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoardRoom.onPlaybackStateChanged"://房间回放状态回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("state")){
                            int state = arg.optInt("state");
                            int reason = arg.optInt("reason");
                            // Playback state and reason are passed as raw ints with no enum
                            // mapping, and a missing reason reads as 0.
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onPlaybackStateChanged(state, reason);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoardRoom.onCurrentWhiteBoardChanged"://房间内当前白板变化回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        // The element is chosen by its whiteBoard key, but the values reported are
                        // its boardId and userId. The board object passed along is looked up in
                        // the room by that boardId.
                        if(arg.has("whiteBoard")){
                            int boardId = arg.optInt("boardId");
                            String userId = arg.optString("userId");
                            whiteBoardRoom.setCurrentWhiteBoardId(boardId);
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onCurrentWhiteBoardChanged(userId, boardId, whiteBoardRoom.getWhiteBoard(boardId));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "WhiteBoardRoom.onPlaybackProgressUpdate"://房间回放进度更新回调
                whiteBoardRoom = (WhiteBoardRoomImpl)whiteBoardRoomManager.getWhiteBoardRoomForId(jsCall._instanceId);
                try {
                    for (int i = 0; i < jsCall.args.length(); i++) {
                        JSONObject arg = (JSONObject) jsCall.args.get(i);
                        if(arg.has("progress")){
                            // progress and duration are read as longs, each 0 when missing.
                            long progress = arg.optLong("progress");
                            long duration = arg.optLong("duration");
                            whiteBoardRoom.getWhiteBoardRoomEventHandler().onPlaybackProgressUpdate(progress, duration);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Reached after every case that ends with break, including default. The RTS cases set
        // neither variable, so they report a null roomId and boardId -1.
        String roomId = whiteBoardRoom == null ?  null : whiteBoardRoom.getRoomID();
        int boardId = whiteBoard == null ? -1 : whiteBoard.getWhiteBoardId();
        NativeFunctions.nativeWhiteBoardAPICallback(jsCall.serviceName, roomId, boardId, null, null);
    }

    /**
     * Web-side error reports are only logged, and handler is never completed.
     */
    @JavascriptInterface
    public void JS2Native_ERROR_REPORT(Object msg, CompletionHandler handler) {
        LogUtil.D("JS2Native_ERROR_REPORT: WEB 错误回调" + msg);
    }

    /**
     * Log messages from the page are only written to the debug log, and handler is never
     * completed.
     */
    @JavascriptInterface
    public void JS2Native_LOG_REPORT(Object msg, CompletionHandler handler) {
        LogUtil.D("JS2Native_REPORT: " + msg);
    }

    /**
     * Tells the room manager that the web view's initialization finished, then completes handler
     * with no value whether or not a manager is set.
     */
    @JavascriptInterface
    public void JS2Native_INIT(Object msg, CompletionHandler handler) {
        if(whiteBoardRoomManager != null){
            whiteBoardRoomManager.initWebViewFinished();
        }
        handler.complete();
    }
}
