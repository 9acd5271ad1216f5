/*
 * Holds the enums and constant groups shared across the whiteboard API. Each enum wraps an int
 * code, exposes it through intValue, and maps a code back through fromValue, which scans values()
 * in order and returns null when nothing matches; EditType alone falls back to PEN instead.
 * LogLevel, PlaybackState and PlaybackReason are plain int constants, not enums.
 */
package com.ss.video.byteboard.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WhiteBoardDefine {
    /**
     * Source retention only drops uses of this annotation from class files; its int constants stay
     * accessible as LogLevel.LOG_LEVEL_DEBUG and so on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        int LOG_LEVEL_DEBUG = 0;
        int LOG_LEVEL_INFO = 1;
        int LOG_LEVEL_WARN = 2;
        int LOG_LEVEL_ERROR = 3;
    }

    /**
     * Codes run opposite to declaration order, PRODUCT being 0 and TEST 2, so ordinal() differs
     * from intValue(); for example fromValue(1) returns BOE and fromValue(5) returns null.
     */
    public enum Env {
        TEST(2),
        BOE(1),
        PRODUCT(0);

        private int value;

        Env(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static Env fromValue(int code) {
            for (Env env : values()) {
                if (code == env.value) {
                    return env;
                }
            }
            return null;
        }
    }

    /**
     * StatusType and BoardStatus both use 0 for active and 1 for inactive but are distinct types,
     * so a value of one cannot be passed where the other is expected.
     */
    public enum StatusType {
        Active(0),
        Inactive(1);

        private int value;

        StatusType(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static StatusType fromValue(int code) {
            for (StatusType env : values()) {
                if (code == env.value) {
                    return env;
                }
            }
            return null;
        }
    }

    public enum BoardStatus {
        kActive(0),
        kInActive(1);

        private int value;

        BoardStatus(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static BoardStatus fromValue(int code) {
            for (BoardStatus env : values()) {
                if (code == env.value) {
                    return env;
                }
            }
            return null;
        }
    }

    /**
     * fromValue turns the Integer delivered by WhiteBoard.getViewMode back into a mode; a code
     * such as 3 yields null.
     */
    public enum ViewMode {
        kBroadcast(0),
        kFollow(1),
        kFree(2);

        private int value;

        ViewMode(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static ViewMode fromValue(int code) {
            for (ViewMode env : values()) {
                if (code == env.value) {
                    return env;
                }
            }
            return null;
        }
    }

    /**
     * Codes 0 to 3 follow declaration order; onBoardLock itself takes a boolean and a message
     * rather than this type.
     */
    public enum LockBoardReason {
        kBoardDataError(0),
        kNetworkCongestion(1),
        kNetworkDisconnect(2),
        kUnknown(3);

        private int value;

        LockBoardReason(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static LockBoardReason fromValue(int code) {
            for (LockBoardReason env : values()) {
                if (code == env.value) {
                    return env;
                }
            }
            return null;
        }
    }

    /**
     * This is the status type passed to onImageLoading.
     */
    public enum ImageLoadStatus {
        //图片加载中 0
        LOADING(0),
        //图片加载结束 1
        END(1),
        //图片加载失败 2
        ERROR(2);

        private int value;

        ImageLoadStatus(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static ImageLoadStatus fromValue(int code) {
            for (ImageLoadStatus status : values()) {
                if (code == status.value) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Eight states with codes 0 to 7 in declaration order; this is the type passed to
     * onConnectionStateChanged, and a code outside that range maps to null through fromValue.
     */
    public enum ConnectionState {
        kConnectionStart(0),
        kConnectionStateDisconnected(1),
        kConnectionStateConnecting(2),
        kConnectionStateConnected(3),
        kConnectionStateReconnecting(4),
        kConnectionStateReconnected(5),
        kConnectionStateLost(6),
        kConnectionStateFailed(7);

        private int value;

        ConnectionState(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        public static ConnectionState fromValue(int code) {
            for (ConnectionState status : values()) {
                if (code == status.value) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Codes skip 6 and jump to 100, 1000 and 1001; the drawing codes match
     * ActionDefine.ActionType, while SELECT is 1000 here but kSelect is 100001 there, and DRAG has
     * no counterpart.
     */
    public enum EditType {
        PEN(0),
        SHAPE_LINE(1),
        SHAPE_ARROW(2),
        SHAPE_RECT(3),
        SHAPE_CIRCLE(4),
        TEXT(5),
        LASER_PEN(7),
        ERASER(100),
        SELECT(1000),
        DRAG(1001);

        private int value;

        EditType(int type) {
            value = type;
        }

        public int intValue() {
            return value;
        }

        // 未知的值回退为 PEN
        public static EditType fromValue(int code) {
            // Starting from PEN and breaking on the first match means fromValue(6) or
            // fromValue(-1) returns PEN, so callers never see null from this lookup.
            EditType rst = EditType.PEN;
            for (EditType shapetype : values()) {
                if (code == shapetype.value) {
                    rst = shapetype;
                    break;
                }
            }

            return rst;
        }
    }

    /**
     * Plain int constants rather than an enum, so nothing rejects an int outside 0 to 3.
     */
    public interface PlaybackState {
        // 初始状态
        int INIT = 0;
        // 暂停
        int PAUSE = 1;
        // 开始播放
        int START = 2;
        // 结束播放
        int END = 3;
    }

    /**
     * Reason codes fall into groups: 0 by default, 101 and 102 while preparing to start or seek,
     * and 601 to 604 when playback ends or its data is empty, invalid or fails to download.
     */
    public interface PlaybackReason {
        // default code
        int DEFAULT = 0;
        // eReasonPrepareForStart
        int PREPARE_FOR_START = 101;
        // eReasonPrepareForSeek
        int PREPARE_FOR_SEEK = 102;
        // 播放结束
        int FINISH = 601;
        // 回放数据为空。没录制内容
        int ERROR_DATA_EMPTY = 602;
        // 数据转换出错
        int ERROR_DATA_ERROR = 603;
        // 数据下载错误
        int ERROR_DOWNLOAD_FAIL = 604;
    }
}
