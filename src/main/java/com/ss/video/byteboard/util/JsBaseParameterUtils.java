/*
 * Builds the maps that cross the bridge to the page, with every map carrying a _traceId taken from
 * the current time. The builders differ in the callType they set: plain API calls, instance API
 * calls, instance event emits and event registrations. getNativeInstanceToJSApiCall builds the
 * {status, msg} reply that the native side returns for an instance.
 */
package com.ss.video.byteboard.util;

import java.util.HashMap;

import org.json.JSONObject;

public class JsBaseParameterUtils {
    public static String CALLTYPE = "callType";
    public static String PLAIN_API_CALL = "plain_api_call";
    public static String INSTANCE_EVENT_REGISTER = "instance_event_register";
    public static String SERVICENAME = "serviceName";
    public static String INSTANCEID = "_instanceId";
    public static String ARGS = "args";

    public static String TYPE = "_type";
    public static String CALLBACKID = "_callbackId";
    public static String CALLBACK = "callback";
    public static String NATIVE2JS_API_CALL = "Native2JS_API_CALL";
    public static String Native2JS_INIT_MONITOR = "Native2JS_INIT_MONITOR";

    public static String INSTANCE_API_CALL = "instance_api_call";
    public static String STATUS = "status";
    public static String MSG = "msg";
    public static String _TYPE = "_type";
    public static String TRACEID = "_traceId";
    public static String _INSTANCEID = "_instanceId";
    public static String _INSTANCE = "_instance";
    public static String SUCESSS = "sucesss";
    public static String INSTANCE_EVENT_EMIT = "instance_event_emit";

    /**
     * 获取静态接口调用参数
     **/
    public static HashMap<String, Object> getStaticJSApiCall(String serviceName, Object... o) {
        HashMap<String, Object> data = new HashMap<>(4);
        // Milliseconds as a string, so two calls built within the same millisecond share a trace
        // id.
        data.put(TRACEID, String.valueOf(System.currentTimeMillis()));
        data.put(CALLTYPE, PLAIN_API_CALL);
        data.put(SERVICENAME, serviceName);
        // The varargs array itself is stored, so args is the argument list in call order.
        data.put(ARGS, o);
        return data;
    }

    /**
     * 获取实例接口调用参数
     **/
    public static HashMap<String, Object> getInstanceJSApiCall(String serviceName, String instanceId, Object... o) {
        HashMap<String, Object> data = new HashMap<>(5);
        data.put(TRACEID, String.valueOf(System.currentTimeMillis()));
        data.put(CALLTYPE, INSTANCE_API_CALL);
        data.put(INSTANCEID, instanceId);
        data.put(SERVICENAME, serviceName);
        data.put(ARGS, o);
        return data;
    }


    /**
     * 获取rts实例接口调用参数
     **/
    public static HashMap<String, Object> getInstanceRTSApiCall(String serviceName, String instanceId, Object... o) {
        HashMap<String, Object> data = new HashMap<>(5);
        data.put(TRACEID, String.valueOf(System.currentTimeMillis()));
        // The same shape as getInstanceJSApiCall, except for the callType, which marks this as an
        // event emitted to an instance rather than a method call on it.
        data.put(CALLTYPE, INSTANCE_EVENT_EMIT);
        data.put(INSTANCEID, instanceId);
        data.put(SERVICENAME, serviceName);
        data.put(ARGS, o);
        return data;
    }


    public static JSONObject getNativeInstanceToJSApiCall(String status, String instanceId, Object jsonObject) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put(STATUS, status);
        map.put(TRACEID, String.valueOf(System.currentTimeMillis()));
        // An explicit msg wins. Without one, a null instanceId leaves msg null, and otherwise msg
        // becomes a reference. For example, instanceId "r1" gives msg {_type: "_instance",
        // _instanceId: "r1"}.
        if (jsonObject != null) {
            map.put(MSG, jsonObject);
        } else {
            if (instanceId == null) {
                map.put(MSG, null);
            } else {
                HashMap<String, String> msg = new HashMap<>();
                msg.put(_TYPE, _INSTANCE);
                msg.put(_INSTANCEID, instanceId);
                map.put(MSG, msg);
            }
        }
        return new JSONObject(map);
    }


    public static HashMap<String, Object> getInstanceEventRegister(String eventName, String instanceId) {
        HashMap<String, Object> data = new HashMap<>(5);
        data.put(TRACEID, String.valueOf(System.currentTimeMillis()));
        data.put(CALLTYPE, INSTANCE_EVENT_REGISTER);
        data.put(INSTANCEID, instanceId);
        data.put(SERVICENAME, eventName);
        // args is a one-element array holding the callback descriptor from getArgs.
        Object[] o = new Object[]{getArgs()};
        data.put(ARGS, o);
        return data;
    }

    private static HashMap<String, Object> getArgs() {
        HashMap<String, Object> data = new HashMap<>(2);
        data.put(TYPE, "callback");
        // The callback id is the literal text "instanceId", not the value of the instanceId argument.
        data.put(CALLBACKID, "instanceId");
        return data;
    }

}
