/*
 * Counts pointers from raw MotionEvents and calls back only when the screen goes from no fingers
 * to at least one, or back to none. handle must see every touch event for the count to stay right.
 * A single-tap GestureDetector is built separately by initGestureDetector; gestureDetector stays
 * null until then and again after destroy, and the caller feeds it events itself.
 */
package com.quavalia.feature_session.helper

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import com.quavalia.commom.tools.log.JLog

/**
 * 触摸事件辅助类
 * 封装多点触控计数、手指状态追踪以及手势检测逻辑。
 *
 * @param context 上下文，用于 GestureDetector 创建
 * @param onFingerOn 手指按下回调（屏幕上从无手指到有手指的边界变化）
 * @param onFingerOff 手指抬起回调（屏幕上从有手指到无手指的边界变化）
 * @param onSingleTapUp 单击手势回调
 */
class FingerHelper(
    private val context: Context,
    private val onFingerOn: () -> Unit,
    private val onFingerOff: () -> Unit,
    private val onSingleTapUp: () -> Unit,
) {

    /**
     * Goes up on each down and down on each up, never below zero, and is reset to zero on cancel.
     */
    var activePointerCount = 0
        private set

    var isFingerOnScreen = false
        private set



    private var _gestureDetector: GestureDetector? = null
    val gestureDetector: GestureDetector? get() = _gestureDetector

    fun handle(ev: MotionEvent?) {
        // A null event and any other action, such as ACTION_MOVE, leave the state unchanged.
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // The first finger takes the count from 0 to 1 and fires onFingerOn; a second
                // finger, from 1 to 2, fires nothing because a finger was already on.
                activePointerCount++
                val wasFingerOn = isFingerOnScreen
                isFingerOnScreen = activePointerCount > 0
                if (isFingerOnScreen != wasFingerOn) {
                    onFingerOn()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // The guard keeps the count from going negative if an up arrives whose down was
                // never seen.
                if (activePointerCount > 0) activePointerCount--
                val wasFingerOn = isFingerOnScreen
                isFingerOnScreen = activePointerCount > 0
                // With two fingers, the first lift (2 to 1) fires nothing, and only the last lift
                // (1 to 0) fires onFingerOff.
                if (isFingerOnScreen != wasFingerOn) {
                    onFingerOff()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancel drops all pointers at once, and onFingerOff fires only if a finger was
                // counted as on.
                activePointerCount = 0
                if (isFingerOnScreen) {
                    isFingerOnScreen = false
                    onFingerOff()
                }
            }
        }
    }

    // ========================= GestureDetector =========================

    /**
     * 初始化手势检测器
     */
    fun initGestureDetector() {
        _gestureDetector = GestureDetector(
            context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Exceptions from the callback are logged here rather than thrown out of the
                    // detector's touch handling.
                    try {
                        onSingleTapUp.invoke()
                    } catch (e: Exception) {
                        JLog.e("SessionHomeAct", "GestureDetector 异常: ${e.message}")
                    }
                    return true
                }

                // Returning true makes onTouchEvent report the down as handled.
                override fun onDown(e: MotionEvent): Boolean = true
            }
        )
    }

    /**
     * 释放资源
     */
    fun destroy() {
        _gestureDetector = null
    }
}
