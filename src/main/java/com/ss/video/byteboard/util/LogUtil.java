/*
 * Writes each message both to Android Logcat and to the native layer through
 * NativeFunctions.nativeOutputLog, with each level passing its WhiteBoardDefine.LogLevel code. The
 * static D/I/W/E methods route through one shared instance, while per-tag instances can be created
 * directly. Debug and info output to native is gated by flags that currently always return true.
 */
package com.ss.video.byteboard.util;

import android.util.Log;

import com.ss.video.byteboard.constant.WhiteBoardDefine.LogLevel;
import com.ss.video.byteboard.jni.NativeFunctions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    private static final String TAG_PRE = "byte_board_";
    /**
     * Shared instance behind the static methods; its tag resolves to "byte_board_common".
     */
    private static final LogUtil ins = new LogUtil("common");
    private final String tag;

    public LogUtil(String tag) {
        // A null tag falls back to the bare prefix "byte_board_".
        if (tag != null) {
            this.tag = TAG_PRE + tag;
        } else {
            this.tag = TAG_PRE;
        }
    }

    /**
     * 是否打印debug日志
     */
    public static boolean isDebugEnable() {
        // Constant true, so the native branch in d always runs.
        return true;
    }

    /**
     * 常规info日志
     * release打印，debug打印
     */
    public static boolean isInfoEnable() {
        return true;
    }


    public void d(String msg) {
        Log.d(tag, msg);
        if (isDebugEnable()) {
            NativeFunctions.nativeOutputLog(LogLevel.LOG_LEVEL_DEBUG, msg);
        }

    }

    public void i(String msg) {
        Log.i(tag, msg);
        if (isInfoEnable()) {
            NativeFunctions.nativeOutputLog(LogLevel.LOG_LEVEL_INFO, msg);
        }
    }

    public void w(String msg) {
        Log.w(tag, msg);
        NativeFunctions.nativeOutputLog(LogLevel.LOG_LEVEL_WARN, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
        NativeFunctions.nativeOutputLog(LogLevel.LOG_LEVEL_ERROR, msg);
    }

    private void e(String msg, Throwable t) {
        // Logcat gets the throwable's message appended, and a null throwable would throw here; the
        // native sink receives msg alone.
        String outMsg = msg + ", throwable: " + t.getMessage();
        Log.e(tag, outMsg);
        NativeFunctions.nativeOutputLog(LogLevel.LOG_LEVEL_ERROR, msg);
    }

    public static void D(String msg) {
        ins.d(msg);
    }

    public static void I(String msg) {
        ins.i(msg);
    }

    public static void W(String msg) {
        ins.w(msg);
    }

    public static void E(String msg) {
        ins.e(msg);
    }

    public static void E(String msg, Throwable t) {
        ins.e(msg, t);
    }

    /**
     * Returns "" for null; otherwise returns the full stack trace text captured through a
     * PrintWriter.
     */
    private static String toLogString(Throwable t) {
        if (t == null) {
            return "";
        }

        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
