/*
 * Groups integer constants for drawing actions: the kind of action, the phase it is in, and an
 * undo, redo or clear flag.
 */
package com.ss.video.byteboard.constant;

public class ActionDefine {
    /**
     * Codes are grouped by range: drawing tools from 0 to 9, erase and clear at 100 and 101,
     * transform at 110, page operations from 200, and refresh and select at 100000 and 100001.
     * Codes 0 to 5, 7 and 100 equal the matching EditType codes.
     */
    public interface ActionType {
        // 画笔相关
        int kPen = 0;
        int kLine = 1;
        int kArrow = 2;
        int kRect = 3;
        int kCircle = 4;
        int kText = 5;
        int kImage = 6;
        int kLaserPen = 7;
        int kFluorescentPen = 8;
        int kMagicPen = 9;
        // 橡皮和清屏
        int kErase = 100;
        int kClear = 101;

        // 变换
        int kTransform = 110;

        // 页面管理
        int kCreatePage = 200;
        int kFlipPage = 201;
        int kScalePage = 202;

        // 刷新白板
        int kRefreshPageStart = 100000;
        // 框选
        int kSelect = 100001;
    }

    public interface PhaseType {
        // 开始动作 -- 一般为down事件
        int kStart = 0;
        // 执行动作 -- 一般为move事件
        int kOnGoing = 1;
        // 结束动作 -- 一般为up事件
        int kFinish = 2;
        // 一次性结束 -- 一次性动作 -- 例如点击创建页面等等
        int kFull = 3;
    }

    public interface ActionFlag {
        int kNone = 0;
        int kUndo = 1;
        int kRedo = 2;
        int kClear = 3;
    }
}
