/*
 * A listener gets one callback each for cancelled waiting, an ended call and an interrupted call.
 */
package me.garsavio.call_kit.listener;

/** 视频通话状态变化：取消等待、结束通话、中断通话 */
public interface OnVideoCallingChange {
    void onCancelWaiting();

    void onEndCalling();

    void onInterruptCalling();
}
