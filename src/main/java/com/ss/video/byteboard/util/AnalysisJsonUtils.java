/*
 * Reads the JSON replies the page sends back over the bridge. Replies take the form {status, msg},
 * and status must be "success" before msg is used. The helpers turn such a reply into a plain msg
 * object, an error string, a room manager reference or a list of BoardInfo. fromJsonJSCall instead
 * reads an incoming call description with callType, _instanceId, serviceName and args.
 */
package com.ss.video.byteboard.util;

import com.google.gson.Gson;
import com.ss.video.byteboard.model.page.BoardInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisJsonUtils {
    public static String SUCCESS = "success";
    public static String MSG = "msg";
    public static String STATUS = "status";

    public static JSONObject fromJsonBase(JSONObject json) {
        // optString returns "" for a missing status, so a reply without one is treated as a
        // failure and yields null, as does a reply whose msg is not an object.
        String status = json.optString(STATUS);
        if (!status.equals(SUCCESS)) {
            return null;
        }
        return json.optJSONObject(MSG);
    }

    public static String doApiResult(String tag, JSONObject result) {
        // Returns the msg text on failure and null on success, so callers treat a null result as
        // "no error". Both outcomes are logged, at error or debug level.
        String status = result.optString(JsBaseParameterUtils.STATUS);
        if (!AnalysisJsonUtils.SUCCESS.equals(status)) {
            LogUtil.E(tag + ":" + result);
            return result.optString(JsBaseParameterUtils.MSG);
        } else {
            LogUtil.D(tag + ":" + result);
        }
        return null;
    }

    public static JSRoomManager fromJsonJSRoomManager(JSONObject json) {
        String status = json.optString("status");
        JSONObject obj = json.optJSONObject("msg");
        // Needs both status "success" and an object msg; otherwise there is nothing to wrap and
        // null is returned.
        if (obj == null || !Objects.equals(status, "success")) return null;
        String type = obj.optString("_type");
        String instanceId = obj.optString("_instanceId");
        return new JSRoomManager(type, instanceId);
    }

    public static List<BoardInfo> JsonObjectToWhiteBoardInfoList(JSONObject json) {
        String str = null;
        JSONObject jsonObject = fromJsonBase(json);
        if (jsonObject == null) {
            return null;
        }
        List<BoardInfo> data = new ArrayList<>();
        // Each value in the msg object is serialized back to text and parsed by Gson into a
        // BoardInfo. An empty msg object gives an empty list, while a failed reply gives null.
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                str = jsonObject.get(key).toString();
                BoardInfo boardInfo = new Gson().fromJson(str, BoardInfo.class);
                data.add(boardInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static JSCall fromJsonJSCall(JSONObject json) {
        // Absent string fields come back as "" and absent args as null, so a JSCall is always
        // built even from an empty object.
        String callType = json.optString("callType");
        String instanceId = json.optString("_instanceId");
        String serviceName = json.optString("serviceName");
        JSONArray args = json.optJSONArray("args");
        return new JSCall(callType, instanceId, serviceName, args);
    }

    public static class JSRoomManager {
        public String _instanceId;
        public String _type;

        JSRoomManager(String _type, String _instanceId) {
            this._instanceId = _instanceId;
            this._type = _type;
        }
    }


    public static class JSCall {
        public String callType;
        public String _instanceId;
        public String serviceName;
        public JSONArray args;

        JSCall(String callType, String _instanceId, String serviceName, JSONArray args) {
            this.callType = callType;
            this._instanceId = _instanceId;
            this.serviceName = serviceName;
            this.args = args;
        }
    }


}
