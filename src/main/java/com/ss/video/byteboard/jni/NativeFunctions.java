/*
 * Declares the static JNI entry points of the native whiteboard SDK.
 */
package com.ss.video.byteboard.jni;

public class NativeFunctions {
    static {
        System.loadLibrary("volcenginerts");
        System.loadLibrary("whiteboard");
    }

    public native static void nativeInitSdk();

    public native static void nativeReleaseSdk();

    public native static void nativeSetLogLocation(String logPath);

    public native static void nativeSetDeviceID(String deviceID);

    public native static void nativeSetAid(String aid);

    public native static void nativeOutputLog(int logLevel, String log);

    public native static String nativeGetSdkVersion();

    public native static void nativeWhiteBoardAPICall(
            String serviceName,String roomId,int boardId, String args,String extra);

    public native static void nativeWhiteBoardAPICallback(
            String serviceName,String roomId,int boardId, String args,String extra);
}
