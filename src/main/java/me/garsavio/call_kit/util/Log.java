/*
 * Logs errors under one fixed tag; a null message is logged as the text "null".
 */
package me.garsavio.call_kit.util;

/** 视频问诊日志 */
public class Log {
    private static final String TAG = "CallKit";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
