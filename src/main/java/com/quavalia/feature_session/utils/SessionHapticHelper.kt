/*
 * Gives short touch feedback for the session screens. The click and long-press calls fire the
 * view's own haptic when a view is passed, and then always make a device vibration. The vibration
 * lasts 20 ms for clicks and 40 ms otherwise unless the caller passes another length.
 */
package com.quavalia.feature_session.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.View

object SessionHapticHelper {

    private const val CLICK_VIBRATION_DURATION_MILLIS = 20L
    private const val DEFAULT_VIBRATION_DURATION_MILLIS = 40L

    fun performClickHaptic(
        context: Context,
        view: View? = null,
        durationMillis: Long = CLICK_VIBRATION_DURATION_MILLIS
    ) {
        // With a null view this step is skipped and only the device vibration runs.
        view?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        vibrate(context, durationMillis)
    }

    fun performLongPressHaptic(
        context: Context,
        view: View? = null,
        durationMillis: Long = DEFAULT_VIBRATION_DURATION_MILLIS
    ) {
        view?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        vibrate(context, durationMillis)
    }

    fun vibrate(
        context: Context,
        durationMillis: Long = DEFAULT_VIBRATION_DURATION_MILLIS
    ) {
        // If the device gives no Vibrator service, the call ends without vibrating.
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        // VibrationEffect exists only from API 26. Its default amplitude leaves the strength to
        // the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    durationMillis,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            // Older devices take only a length, through the deprecated call.
            @Suppress("DEPRECATION")
            vibrator.vibrate(durationMillis)
        }
    }
}
