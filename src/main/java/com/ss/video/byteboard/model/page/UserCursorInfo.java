/*
 * Defines the cursor types and show states a user's cursor can have, each enum constant carrying
 * an int code, and holds a user's show state and cursor type as those raw ints. Both fields start
 * at 0 and have only getters.
 */
package com.ss.video.byteboard.model.page;

/**
 * Cursor type and show state of a user.
 */
public class UserCursorInfo {
    public enum CursorType
    {
        /**
         * Arrow cursor type, default value.
         */
        kArrow(0),
        /**
         * Select cursor type.
         */
        kSelect(1),
        /**
         * Pencil cursor type.
         */
        kPen(2),
        /**
         * Shape cursor type.
         */
        kShape(3),
        /**
         * Text cursor type.
         */
        kText(4),
        /**
         * Eraser cursor type.
         */
        kErase(5),
        /**
         * Laser pen cursor type.
         */
        kLaserPen(6),
        /**
         * Move cursor type.
         */
        kMove(7),
        /**
         * Rotate cursor type.
         */
        kRotate(8),
        /**
         * Zoom cursor type.
         */
        kZoom(9),
        ;
        /**
         * Codes happen to match declaration order (0 to 9), but lookups compare this field, not
         * ordinal().
         */
        private int value;

        CursorType(int value) {
            this.value = value;
        }

        public int intValue() {
            return this.value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code matches;
         * an unknown code such as 42 finds none and falls back to kArrow.
         */
        public static CursorType fromValue(int value) {
            CursorType[] cursorTypes = CursorType.values();
            CursorType result = kArrow;
            for (CursorType cursorType: cursorTypes) {
                if (value == cursorType.value) {
                    result = cursorType;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Define the cursor show state.
     */
    public enum CursorShowState
    {
        /**
         * Hide state.
         */
        kHide(0),
        /**
         * Show state.
         */
        kShow(1),
        /**
         * Simulate state.
         */
        kSimulate(2),

        ;
        private int value;

        CursorShowState(int value) {
            this.value = value;
        }

        public int intValue() {
            return this.value;
        }

        /**
         * Looked up as CursorType.fromValue does: code 1 gives kShow, and unmatched codes give
         * kHide.
         */
        public static CursorShowState fromValue(int value) {
            CursorShowState[] showStates = CursorShowState.values();
            CursorShowState result = kHide;
            for (CursorShowState showState: showStates) {
                if (value == showState.value) {
                    result = showState;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Raw CursorShowState code; 0 is kHide.
     */
    private int showState = 0;
    /**
     * Raw CursorType code; 0 is kArrow, which CursorType.fromValue also returns for unknown codes.
     */
    private int cursorType = 0;

    public int getShowState() {
        return showState;
    }

    public int getCursorType() {
        return cursorType;
    }
}
