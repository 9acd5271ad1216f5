/*
 * Holds a call envelope shaped like PageInfoList's (call type, instance id, service name and an
 * argument list). Each argument describes one whiteboard: board id, user id, an elapsed count, a
 * callback id and a nested bean giving the board's type and instance id. All members are plain
 * getters and setters with no checks.
 */
package com.ss.video.byteboard.internalbean;

import java.util.List;

public class WhiteBoards {

    private String callType;
    private String _instanceId;
    private String serviceName;
    private List<ArgsBean> args;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String get_instanceId() {
        return _instanceId;
    }

    public void set_instanceId(String _instanceId) {
        this._instanceId = _instanceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<ArgsBean> getArgs() {
        return args;
    }

    public void setArgs(List<ArgsBean> args) {
        this.args = args;
    }

    public static class ArgsBean {
        private String callback_id;
        /**
         * No method here assigns this field; Gson fills it from the entry's whiteBoard object, and
         * it stays null when the entry has none.
         */
        private WhiteBoardBean whiteBoard;
        private int boardId;
        private String userId;
        private  int elapsed;

        public int getBoardId() {
            return boardId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setBoardId(int boardId) {
            this.boardId = boardId;
        }

        public String getCallback_id() {
            return callback_id;
        }

        public void setCallback_id(String callback_id) {
            this.callback_id = callback_id;
        }

        public WhiteBoardBean getWhiteBoard() {
            return whiteBoard;
        }

        public int getElapsed() {
            return elapsed;
        }

        public void setElapsed(int elapsed) {
            this.elapsed = elapsed;
        }

        /**
         * Its _instanceId identifies the board object and is separate from the envelope's own
         * _instanceId.
         */
        public static class WhiteBoardBean {
            private String _type;
            private String _instanceId;

            public String get_type() {
                return _type;
            }

            public void set_type(String _type) {
                this._type = _type;
            }

            public String get_instanceId() {
                return _instanceId;
            }

            public void set_instanceId(String _instanceId) {
                this._instanceId = _instanceId;
            }
        }
    }
}
