/*
 * Static entry points that launch CYCallKitActivity with a start url and optional layout extras,
 * plus a setter that writes video rotation values to CallKitStorage.
 */
package me.garsavio.call_kit;

import android.app.Activity;
import android.content.Intent;

import me.garsavio.call_kit.storage.CallKitStorage;

/**
 * 行医宝提供的视频通话SDK
 */
public class CallKit {
    /**
     * 启动行医宝流程
     *
     * @param context 任意Activity
     * @param url     加载的页面地址
     */
    public static void startCallKitLogic(Activity context, String url) {
        // Only the url extra is set, so the activity uses its defaults: inputMode -1, no
        // widescreen, and a computed keyboard height.
        Intent intent = new Intent(context, CYCallKitActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 启动行医宝流程
     *
     * @param context                        任意Activity
     * @param url                            加载的页面地址
     * @param inputMode                      键盘显示模式，当异常布局时才需要设置
     * @param isWidescreen                   是否是宽屏模式，影响到CallKit窗口宽度的适配
     * @param videoAreaHeightOnKeyboardShow  键盘显示时视频区域的高度，不大于0时自动计算
     */
    public static void startCallKitLogic(Activity context, String url, int inputMode, boolean isWidescreen, int videoAreaHeightOnKeyboardShow) {
        Intent intent = new Intent(context, CYCallKitActivity.class);

        // These keys match the ones parseIntent reads; a negative inputMode lets the activity
        // choose from the screen shape.
        intent.putExtra("url", url);
        intent.putExtra("input_mode", inputMode);
        intent.putExtra("widescreen", isWidescreen);
        intent.putExtra("video_area_height_on_keyboard_show", videoAreaHeightOnKeyboardShow);
        context.startActivity(intent);
    }

    /**
     * 设置视频画面旋转角度
     *
     * @param localPreviewRotation 本地视频采集画面旋转角度
     * @param videoEncoderRotation 视频编码后画面旋转角度
     */
    public static void setVideoConfig(int localPreviewRotation, int videoEncoderRotation) {
        // Both values go to the shared CallKitStorage singleton, which CYCallKitActivity cleans in
        // onDestroy.
        CallKitStorage.getInstance().setVideoEncoderRotation(videoEncoderRotation);

        CallKitStorage.getInstance().setLocalPreviewRotation(localPreviewRotation);
    }
}
