/*
 * Holds a call envelope whose fields mirror the parameter names of the native whiteboard call
 * (call type, instance id, service name) plus a list of per-board argument beans. Each ArgsBean
 * describes one board's pages: board id, callback id, current and insertion page ids, a progress
 * value and the PageInfo list. Every member is a plain getter or setter with no checks, so any
 * field stays null or zero until set.
 */
package com.ss.video.byteboard.internalbean;

import com.ss.video.byteboard.model.page.PageInfo;

import java.util.List;

public class PageInfoList {
    private String callType;
    private String _instanceId;
    private String serviceName;
    /**
     * Each entry carries its own board id and callback id, so one envelope can hold arguments for
     * several boards.
     */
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

    /**
     * Int fields default to 0 and references to null when never set.
     */
    public static class ArgsBean {
        private int boardId;
        private int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
        private String callback_id;
        private String currentPageId;
        private int totalCount;
        private String insertPageId;
        /**
         * The setter keeps the caller's list reference, so later changes to that list show through
         * getPages.
         */
        private List<PageInfo> pages;

        public int getBoardId() {
            return boardId;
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

        public String getCurrentPageId() {
            return currentPageId;
        }

        public void setCurrentPageId(String currentPageId) {
            this.currentPageId = currentPageId;
        }

        public String getInsertPageId() {
            return insertPageId;
        }

        public void setInsertPageId(String insertPageId) {
            this.insertPageId = insertPageId;
        }

        public List<PageInfo> getPages() {
            return pages;
        }

        public void setPages(List<PageInfo> pages) {
            this.pages = pages;
        }
    }
}
