/*
 * Stand-in for the whiteboard web page that the library loads into its DWebView (the maker's page
 * and renderer are not rebuilt here). It draws nothing: it keeps rooms, boards, pages,
 * backgrounds, images, zoom, view mode, tool settings and an undo stack per board from the calls
 * it receives, answers each call from that state in the {status, msg} shape the Java side reads,
 * and emits the room and board events the Java side handles when its state changes. When a room is
 * joined it drives the RTS engine through the bridge. Every call it receives is reported through
 * JS2Native_LOG_REPORT, every refused one through JS2Native_ERROR_REPORT.
 */
package web;

import android.util.Base64;

import com.google.gson.Gson;

import dsbridge.CompletionHandler;
import dsbridge.DWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardPage {
    private static final String[] SERVER_URLS = {"local://product", "local://boe", "local://test"};

    private final DWebView view;
    private final String url;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Board> boards = new LinkedHashMap<>();
    private String appId;
    private int env;
    private int nextInstance;
    private String rtsEngineId;

    public WhiteBoardPage(DWebView view, String url) {
        this.view = view;
        this.url = url;
    }

    public void load() {
        view.callJava("JS2Native_INIT", url, reply(null));
    }

    /**
     * One call from Java: Native2JS_INIT_MONITOR or Native2JS_API_CALL with one call object, given
     * as a map or as JSON text.
     */
    public JSONObject handle(String method, Object[] args) {
        JSONObject call;
        try {
            Object arg = args[0];
            call = new JSONObject(arg instanceof String ? (String) arg : new Gson().toJson(arg));
        } catch (JSONException e) {
            return error("unreadable call: " + e.getMessage());
        }
        String name = call.optString("serviceName", method);
        JSONArray params = call.optJSONArray("args");
        if (params == null) {
            params = new JSONArray();
        }
        log(name + " " + params);
        try {
            if (method.equals("Native2JS_INIT_MONITOR")) {
                return success(call.optString("sessionId"));
            }
            if ("instance_event_emit".equals(call.optString("callType"))) {
                return success(null);
            }
            String instanceId = call.optString("_instanceId");
            if (rooms.containsKey(instanceId)) {
                return rooms.get(instanceId).call(name, params);
            }
            if (boards.containsKey(instanceId)) {
                return boards.get(instanceId).call(name, params);
            }
            switch (name) {
                case "WhiteBoardRoomManager.init":
                    appId = params.getJSONObject(0).optString("appId");
                    return success(null);
                case "WhiteBoardRoomManager.setEnv":
                    int value = params.getInt(0);
                    if (value < 0 || value >= SERVER_URLS.length) {
                        return error("unknown env " + value);
                    }
                    env = value;
                    return success(SERVER_URLS[env]);
                case "WhiteBoardRoomManager.joinRoom":
                    return joinRoom(params.getJSONObject(0));
                default:
                    return error("unknown call " + name);
            }
        } catch (JSONException e) {
            return error(name + ": " + e.getMessage());
        }
    }

    private JSONObject joinRoom(JSONObject options) throws JSONException {
        String roomId = options.optString("roomId");
        String userId = options.optString("userId");
        if (roomId.isEmpty() || userId.isEmpty()) {
            return error("joinRoom needs a room id and a user id");
        }
        Room room = new Room(roomId, userId, options.optString("token"));
        rooms.put(room.instanceId, room);
        JSONObject defaultBoard = options.optJSONObject("defaultBoardInfo");
        if (defaultBoard == null) {
            defaultBoard = new JSONObject();
        }
        Board board = room.createBoard(defaultBoard.optInt("boardId"), defaultBoard.optJSONArray("pages"), defaultBoard.optJSONObject("bkInfo"));
        room.current = board.boardId;
        room.emit("WhiteBoardRoom.onCurrentWhiteBoardChanged", board.changed());
        room.emit("WhiteBoardRoom.onConnectionStateChanged", new JSONObject().put("state", 3));
        room.joinRts();
        return success(reference(room.instanceId));
    }

    private String newInstanceId(String kind) {
        return kind + "-" + (++nextInstance);
    }

    private static JSONObject reference(String instanceId) throws JSONException {
        return new JSONObject().put("_type", "_instance").put("_instanceId", instanceId);
    }

    private static JSONObject success(Object msg) {
        try {
            return new JSONObject().put("status", "success").put("msg", msg == null ? JSONObject.NULL : msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject error(String message) {
        view.callJava("JS2Native_ERROR_REPORT", message, reply(null));
        try {
            return new JSONObject().put("status", "error").put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String message) {
        view.callJava("JS2Native_LOG_REPORT", message, reply(null));
    }

    private void emit(String instanceId, String event, JSONObject arg) {
        try {
            JSONObject call = new JSONObject().put("callType", "instance_event_emit").put("_instanceId", instanceId)
                    .put("serviceName", event).put("args", new JSONArray().put(arg));
            view.callJava("JS2Native_API_CALL", call, reply(null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls one RTS case of the Java side and hands its answer, if any, to next.
     */
    private void rts(String service, String instanceId, JSONArray args, Next next) {
        try {
            JSONObject call = new JSONObject().put("callType", "instance_api_call").put("serviceName", service)
                    .put("_instanceId", instanceId).put("args", args);
            view.callJava("JS2Native_API_CALL", call, reply(next));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Next {
        void run(JSONObject answer) throws JSONException;
    }

    private CompletionHandler<Object> reply(Next next) {
        return new CompletionHandler<Object>() {
            @Override
            public void complete(Object retValue) {
                if (next != null) {
                    try {
                        next.run((JSONObject) retValue);
                    } catch (JSONException e) {
                        error(e.getMessage());
                    }
                }
            }

            @Override
            public void complete() {
                complete(null);
            }
        };
    }

    private class Room {
        final String instanceId = newInstanceId("room");
        final String roomId;
        final String userId;
        final String token;
        final Map<Integer, Board> boards = new LinkedHashMap<>();
        final long joinTime = System.currentTimeMillis();
        boolean joined = true;
        int current;
        int playbackState;
        long playbackEnd;

        Room(String roomId, String userId, String token) {
            this.roomId = roomId;
            this.userId = userId;
            this.token = token;
        }

        void emit(String event, JSONObject arg) {
            WhiteBoardPage.this.emit(instanceId, event, arg);
        }

        Board createBoard(int boardId, JSONArray pages, JSONObject bkInfo) throws JSONException {
            Board board = new Board(this, boardId, bkInfo);
            if (pages != null) {
                for (int i = 0; i < pages.length(); i++) {
                    board.pages.add(board.newPage(pages.getJSONObject(i)));
                }
            }
            if (board.pages.isEmpty()) {
                board.pages.add(board.newPage(new JSONObject()));
            }
            boards.put(boardId, board);
            WhiteBoardPage.this.boards.put(board.instanceId, board);
            emit("WhiteBoardRoom.onCreateWhiteBoard", new JSONObject().put("boardId", boardId).put("userId", userId)
                    .put("whiteBoard", reference(board.instanceId)));
            return board;
        }

        JSONObject call(String name, JSONArray args) throws JSONException {
            if (!joined) {
                emit("WhiteBoardRoom.onError", new JSONObject().put("errorCode", "room_left").put("message", name + " after leaving " + roomId));
                return error("room " + roomId + " was left");
            }
            switch (name) {
                case "WhiteBoardRoom.getRoomStatus":
                    return success(0);
                case "WhiteBoardRoom.createWhiteBoard": {
                    int boardId = args.isNull(3) ? nextBoardId() : Integer.parseInt(args.getString(3));
                    if (boards.containsKey(boardId)) {
                        return error("board " + boardId + " exists");
                    }
                    createBoard(boardId, args.optJSONArray(1), args.optJSONObject(2));
                    return success(boardId);
                }
                case "WhiteBoardRoom.removeWhiteBoard": {
                    Board board = boards.remove(args.getInt(0));
                    if (board == null || boards.isEmpty()) {
                        if (board != null) {
                            boards.put(board.boardId, board);
                        }
                        return error("board " + args.getInt(0) + " can't be removed");
                    }
                    WhiteBoardPage.this.boards.remove(board.instanceId);
                    emit("WhiteBoardRoom.onRemoveWhiteBoard", new JSONObject().put("boardId", board.boardId).put("userId", userId));
                    if (current == board.boardId) {
                        current = boards.keySet().iterator().next();
                        emit("WhiteBoardRoom.onCurrentWhiteBoardChanged", boards.get(current).changed());
                    }
                    return success(null);
                }
                case "WhiteBoardRoom.switchWhiteBoard": {
                    Board board = boards.get(args.getInt(0));
                    if (board == null) {
                        return error("no board " + args.getInt(0));
                    }
                    current = board.boardId;
                    emit("WhiteBoardRoom.onCurrentWhiteBoardChanged", board.changed());
                    return success(null);
                }
                case "WhiteBoardRoom.getWhiteBoardInfo": {
                    Board board = boards.get(args.getInt(0));
                    return board == null ? error("no board " + args.getInt(0)) : success(board.info());
                }
                case "WhiteBoardRoom.getAllWhiteBoardInfo": {
                    JSONObject all = new JSONObject();
                    for (Board board : boards.values()) {
                        all.put(String.valueOf(board.boardId), board.info());
                    }
                    return success(all);
                }
                case "WhiteBoardRoom.startPlayback":
                    playbackEnd = System.currentTimeMillis();
                    emit("WhiteBoardRoom.onPlaybackDataLoaded", new JSONObject().put("startTimestamp", joinTime).put("endTimestamp", playbackEnd));
                    return playback(2, 101);
                case "WhiteBoardRoom.pausePlayback":
                    return playbackState == 2 ? playback(1, 0) : error("playback is not playing");
                case "WhiteBoardRoom.stopPlayback":
                    return playbackState == 0 ? error("playback is not started") : playback(3, 601);
                case "WhiteBoardRoom.setPlaybackProgress": {
                    long progress = args.getLong(0);
                    long duration = playbackEnd - joinTime;
                    if (playbackState != 1 && playbackState != 2 || progress < 0 || progress > duration) {
                        return error("progress " + progress + " is outside the playback");
                    }
                    emit("WhiteBoardRoom.onPlaybackProgressUpdate", new JSONObject().put("progress", progress).put("duration", duration));
                    return success(null);
                }
                case "WhiteBoardRoom.leaveRoom":
                    joined = false;
                    for (Board board : boards.values()) {
                        board.emit("WhiteBoard.onBoardLock", new JSONObject().put("lock", true).put("reason", "left " + roomId));
                    }
                    emit("WhiteBoardRoom.onConnectionStateChanged", new JSONObject().put("state", 1));
                    leaveRts(false);
                    return success(null);
                case "WhiteBoardRoom.destroyRoom":
                    joined = false;
                    rooms.remove(instanceId);
                    for (Board board : boards.values()) {
                        WhiteBoardPage.this.boards.remove(board.instanceId);
                    }
                    leaveRts(true);
                    return success(null);
                default:
                    return error("unknown call " + name);
            }
        }

        int nextBoardId() {
            int id = 0;
            for (int boardId : boards.keySet()) {
                id = Math.max(id, boardId + 1);
            }
            return id;
        }

        JSONObject playback(int state, int reason) throws JSONException {
            playbackState = state == 3 ? 0 : state;
            emit("WhiteBoardRoom.onPlaybackStateChanged", new JSONObject().put("state", state).put("reason", reason));
            return success(null);
        }

        void joinRts() throws JSONException {
            Next join = engine -> rts("RTSEngine.setServerParams", rtsEngineId, new JSONArray().put(token).put(SERVER_URLS[env]), params ->
                    rts("RTSEngine.login", rtsEngineId, new JSONArray().put(token).put(userId), login ->
                            rts("RTSEngine.createRoom", rtsEngineId, new JSONArray().put(roomId), created ->
                                    rts("RTSRoom.joinRoom", roomId, new JSONArray(), joinedRoom ->
                                            rts("RTSEngine.sendServerMessage", rtsEngineId, new JSONArray()
                                                    .put(new JSONObject().put("join", roomId).put("userId", userId).toString()), null)))));
            if (rtsEngineId != null) {
                join.run(null);
                return;
            }
            rts("RTS.createRTS", null, new JSONArray().put(appId).put(new JSONObject()), created -> {
                rtsEngineId = created.getJSONObject("msg").getString("_instanceId");
                join.run(created);
            });
        }

        void leaveRts(boolean destroy) throws JSONException {
            if (!destroy) {
                rts("RTSRoom.leaveRoom", roomId, new JSONArray(), null);
                return;
            }
            rts("RTSRoom.destroy", roomId, new JSONArray(), destroyed ->
                    rts("RTSEngine.logout", rtsEngineId, new JSONArray(), loggedOut ->
                            rts("RTS.destroyRTS", rtsEngineId, new JSONArray(), null)));
        }
    }

    private class Board {
        final String instanceId = newInstanceId("board");
        final Room room;
        final int boardId;
        final List<JSONObject> pages = new ArrayList<>();
        final JSONObject settings = new JSONObject();
        final List<JSONArray[]> records = new ArrayList<>();
        JSONObject bkInfo;
        int currentIndex;
        int offset;
        int nextPage;
        int viewMode;
        double zoom = 1;
        double maxZoom = 5;
        double offsetX;
        double offsetY;
        boolean writable = true;

        Board(Room room, int boardId, JSONObject bkInfo) {
            this.room = room;
            this.boardId = boardId;
            this.bkInfo = bkInfo;
        }

        void emit(String event, JSONObject arg) {
            WhiteBoardPage.this.emit(instanceId, event, arg);
        }

        JSONObject newPage(JSONObject given) throws JSONException {
            JSONObject page = new JSONObject(given.toString());
            if (page.optString("pageId").isEmpty()) {
                page.put("pageId", "page-" + boardId + "-" + (++nextPage));
            }
            page.put("items", new JSONArray());
            return page;
        }

        JSONObject changed() throws JSONException {
            return new JSONObject().put("whiteBoard", reference(instanceId)).put("boardId", boardId).put("userId", room.userId);
        }

        JSONObject info() throws JSONException {
            return new JSONObject().put("boardId", boardId).put("pages", new JSONArray(pages)).put("bkInfo", bkInfo);
        }

        JSONObject page() {
            return pages.get(currentIndex);
        }

        JSONObject call(String name, JSONArray args) throws JSONException {
            if (!room.joined) {
                emit("WhiteBoard.onError", new JSONObject().put("errorCode", "room_left").put("message", name + " on a board of a left room"));
                return error("room " + room.roomId + " was left");
            }
            switch (name) {
                case "WhiteBoard.setWritable":
                    writable = args.getBoolean(0);
                    return success(null);
                case "WhiteBoard.setEditType":
                case "WhiteBoard.setPenSize":
                case "WhiteBoard.setPenColor":
                case "WhiteBoard.setShapeSize":
                case "WhiteBoard.setShapeColor":
                case "WhiteBoard.setTextFontSize":
                case "WhiteBoard.setTextColor":
                case "WhiteBoard.setSelectionBoxStyle":
                case "WhiteBoard.enableCursorSync":
                case "WhiteBoard.setCursorStyle":
                    settings.put(name.substring("WhiteBoard.".length()), args.get(0));
                    return success(null);
                case "WhiteBoard.addImage": {
                    JSONArray items = write(name);
                    if (items == null) {
                        return error("board " + boardId + " is not writable");
                    }
                    String imageId = "image-" + boardId + "-" + (++nextPage);
                    JSONObject image = new JSONObject().put("imageId", imageId).put("rect", args.getJSONObject(2))
                            .put("bytes", Base64.decode(args.getString(1), Base64.NO_WRAP).length);
                    JSONObject loading = new JSONObject().put("status", 0).put("pageId", page().getString("pageId"))
                            .put("boardId", boardId).put("imageUrl", args.getString(0));
                    emit("WhiteBoard.onImageLoading", loading);
                    emit("WhiteBoard.onImageLoading", new JSONObject(loading.toString()).put("status", 1));
                    record(items, new JSONArray(items.toString()).put(image));
                    return success(imageId);
                }
                case "WhiteBoard.clearPage": {
                    JSONArray items = write(name);
                    if (items == null) {
                        return error("board " + boardId + " is not writable");
                    }
                    record(items, new JSONArray());
                    emit("WhiteBoard.onClearPage", new JSONObject());
                    return success(null);
                }
                case "WhiteBoard.undo":
                case "WhiteBoard.redo": {
                    boolean undo = name.endsWith("undo");
                    if (undo ? offset == 0 : offset == records.size()) {
                        return error("nothing to " + (undo ? "undo" : "redo"));
                    }
                    JSONArray[] record = records.get(undo ? --offset : offset++);
                    pages.get(record[2].getInt(0)).put("items", record[undo ? 0 : 1]);
                    recordUpdated();
                    return success(null);
                }
                case "WhiteBoard.createPages": {
                    JSONArray given = args.getJSONArray(0);
                    int index = Math.max(0, Math.min(args.getInt(1), pages.size()));
                    JSONArray added = new JSONArray();
                    for (int i = 0; i < given.length(); i++) {
                        JSONObject page = newPage(given.getJSONObject(i));
                        pages.add(index + i, page);
                        added.put(page);
                    }
                    if (index <= currentIndex && !args.getBoolean(2)) {
                        currentIndex += given.length();
                    }
                    emit("WhiteBoard.onCreatePagesProgress", new JSONObject().put("boardId", boardId).put("pages", added).put("progress", index));
                    emit("WhiteBoard.onPageCountChanged", new JSONObject().put("totalCount", pages.size()));
                    if (args.getBoolean(2)) {
                        return flip(index);
                    }
                    return success(null);
                }
                case "WhiteBoard.removePages": {
                    JSONArray ids = args.getJSONArray(0);
                    List<JSONObject> kept = new ArrayList<>();
                    JSONArray removed = new JSONArray();
                    for (JSONObject page : pages) {
                        if (ids.toString().contains(JSONObject.quote(page.getString("pageId")))) {
                            removed.put(page.getString("pageId"));
                        } else {
                            kept.add(page);
                        }
                    }
                    if (kept.isEmpty() || removed.length() == 0) {
                        return error("pages " + ids + " can't be removed");
                    }
                    String currentId = page().getString("pageId");
                    pages.retainAll(kept);
                    emit("WhiteBoard.onRemovePages", new JSONObject().put("boardId", boardId).put("userId", room.userId).put("pageIds", removed));
                    emit("WhiteBoard.onPageCountChanged", new JSONObject().put("totalCount", pages.size()));
                    for (int i = 0; i < pages.size(); i++) {
                        if (pages.get(i).getString("pageId").equals(currentId)) {
                            currentIndex = i;
                            return success(null);
                        }
                    }
                    return flip(Math.min(currentIndex, pages.size() - 1));
                }
                case "WhiteBoard.flipPage":
                    return flip(args.getInt(0));
                case "WhiteBoard.flipNextPage":
                    return flip(currentIndex + 1);
                case "WhiteBoard.flipPrevPage":
                    return flip(currentIndex - 1);
                case "WhiteBoard.setPageBackground":
                    page().put("bkInfo", args.getJSONObject(0));
                    emit("WhiteBoard.onPageBackgroundChanged", new JSONObject().put("userId", room.userId)
                            .put("pageId", page().getString("pageId")).put("boardId", boardId).put("bkInfo", args.getJSONObject(0)));
                    return success(null);
                case "WhiteBoard.setBoardBackground":
                    bkInfo = args.getJSONObject(0);
                    emit("WhiteBoard.onBoardBackgroundChanged", new JSONObject().put("userId", room.userId)
                            .put("boardId", boardId).put("bkInfo", bkInfo));
                    return success(null);
                case "WhiteBoard.getCurrentPageInfo":
                    return success(page());
                case "WhiteBoard.getCurrentPageIndex":
                    return success(currentIndex);
                case "WhiteBoard.getPageInfoByIndex": {
                    int index = args.getInt(0);
                    return index < 0 || index >= pages.size() ? error("no page " + index) : success(pages.get(index));
                }
                case "WhiteBoard.getAllPageInfo":
                    return success(new JSONArray(pages));
                case "WhiteBoard.getPageCount":
                    return success(pages.size());
                case "WhiteBoard.getCurrentPageId":
                    return success(page().getString("pageId"));
                case "WhiteBoard.setViewMode":
                    viewMode = args.getInt(0);
                    return success(null);
                case "WhiteBoard.getViewMode":
                    return success(viewMode);
                case "WhiteBoard.zoomIn":
                    return zoom(zoom + args.getDouble(0), offsetX, offsetY);
                case "WhiteBoard.zoomOut":
                    return zoom(zoom - args.getDouble(0), offsetX, offsetY);
                case "WhiteBoard.zoomTo":
                    return zoom(args.getDouble(0), args.getInt(1), args.getInt(2));
                case "WhiteBoard.resetZoom":
                    return zoom(1, 0, 0);
                case "WhiteBoard.setMaxZoom":
                    maxZoom = args.getDouble(0);
                    return zoom(zoom, offsetX, offsetY);
                case "WhiteBoard.getZoomFactor":
                    return success(zoom);
                case "WhiteBoard.exportSnapshot": {
                    JSONObject snapshot = new JSONObject(page().toString()).put("settings", settings);
                    if (!args.getBoolean(0)) {
                        snapshot.remove("bkInfo");
                    }
                    return success(Base64.encodeToString(snapshot.toString().getBytes(), Base64.NO_WRAP));
                }
                default:
                    return error("unknown call " + name);
            }
        }

        /**
         * The items of the current page, for a change by name, or null while the board is locked.
         */
        JSONArray write(String name) throws JSONException {
            if (!writable) {
                emit("WhiteBoard.onError", new JSONObject().put("errorCode", "not_writable").put("message", name));
                return null;
            }
            return page().getJSONArray("items");
        }

        void record(JSONArray before, JSONArray after) throws JSONException {
            records.subList(offset, records.size()).clear();
            records.add(new JSONArray[]{before, after, new JSONArray().put(currentIndex)});
            offset = records.size();
            page().put("items", after);
            recordUpdated();
        }

        void recordUpdated() throws JSONException {
            emit("WhiteBoard.onRecordUpdated", new JSONObject().put("offset", offset).put("stackLength", records.size()));
        }

        JSONObject flip(int index) throws JSONException {
            if (index < 0 || index >= pages.size()) {
                return error("no page " + index + " of " + pages.size());
            }
            currentIndex = index;
            emit("WhiteBoard.onPageIndexChanged", new JSONObject().put("currentIndex", index));
            return success(null);
        }

        JSONObject zoom(double factor, double x, double y) throws JSONException {
            zoom = Math.max(1, Math.min(maxZoom, factor));
            offsetX = x;
            offsetY = y;
            emit("WhiteBoard.onZoomInfoChanged", new JSONObject().put("zoom", zoom).put("offsetX", offsetX).put("offsetY", offsetY));
            return success(null);
        }
    }
}
