/*
 * Turns touches on the press area into a hold-to-record gesture. A down event schedules a runnable
 * after the system long-press timeout. If that runnable runs with permission, it starts recording;
 * without permission, it resets the controller and asks for permission. While recording, moves
 * update the controller's cancel state. An up or cancel removes any pending runnable and passes
 * the controller's gesture result to onFinishRecord. Call bind to install the listener and release
 * to drop a pending runnable.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavalia.feature_session.utils.SessionHapticHelper
import kotlin.math.roundToInt

class SessionRecordPressGestureDelegate(
    private val context: Context,
    private val anchorView: View,
    private val pressArea: View,
    private val controller: SessionRecordButtonController,
    private val hasRecordPermission: () -> Boolean,
    private val onRecordPermissionRequired: () -> Unit,
    private val onStartRecord: () -> Unit,
    private val onFinishRecord: (Boolean) -> Unit,
    private val isEnabled: () -> Boolean
) {
    /**
     * Kept so it can be removed before it fires; null when nothing is scheduled.
     */
    private var longPressRunnable: Runnable? = null
    /**
     * Set only once recording has started; it decides whether a release finishes a recording or
     * only resets the press.
     */
    private var longPressTriggered = false

    @SuppressLint("ClickableViewAccessibility")
    fun bind() {
        pressArea.setOnTouchListener { view, event ->
            if (!isEnabled()) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> handlePressDown(view)
                MotionEvent.ACTION_MOVE -> handlePressMove(view, event)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> handlePressRelease(event.actionMasked)
                else -> false
            }
        }
    }

    fun release() {
        removeLongPressCallback()
    }

    private fun handlePressDown(targetView: View): Boolean {
        controller.beginPress()
        longPressTriggered = false
        longPressRunnable = Runnable {
            // The permission check returns before longPressTriggered is set, so the following
            // release only resets the controller.
            if (!hasRecordPermission()) {
                controller.reset()
                onRecordPermissionRequired()
                return@Runnable
            }
            longPressTriggered = true
            controller.beginRecord()
            SessionHapticHelper.performLongPressHaptic(context, anchorView, durationMillis = 40L)
            onStartRecord()
        }
        targetView.postDelayed(
            longPressRunnable,
            ViewConfiguration.getLongPressTimeout().toLong()
        )
        // Consuming the down event keeps the move and up events of this gesture coming to the
        // listener.
        return true
    }

    private fun handlePressMove(targetView: View, event: MotionEvent): Boolean {
        // Moves before the long press fires change nothing.
        if (longPressTriggered) {
            // Dragging out of the press area, or well above it, marks the recording as cancelled.
            val cancel = (event.x < 0f || event.x > targetView.width || event.y > targetView.height)
            // The threshold is negative, so only points above the top edge qualify.
            val preview = (event.y < -44.dp.toPx())
            controller.updateCancelState(cancel || preview)
        }
        return true
    }

    private fun handlePressRelease(action: Int): Boolean {
        // Removing the runnable first stops a press that has not yet fired from starting a
        // recording after the finger lifts.
        removeLongPressCallback()
        if (longPressTriggered) {
            // A system cancel always ends the recording as cancelled, wherever the finger is.
            if (action == MotionEvent.ACTION_CANCEL) controller.updateCancelState(true)
            onFinishRecord(controller.endGesture())
        } else {
            controller.reset()
        }
        longPressTriggered = false
        return true
    }

    private fun removeLongPressCallback() {
        longPressRunnable?.let { pressArea.removeCallbacks(it) }
        longPressRunnable = null
    }

    /**
     * Rounds to the nearest pixel; for example, 44dp at density 2.75 gives 121px.
     */
    private fun Dp.toPx(): Int = (value * context.resources.displayMetrics.density).roundToInt()
}
