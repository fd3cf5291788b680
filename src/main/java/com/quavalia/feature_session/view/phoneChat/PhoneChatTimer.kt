/*
 * Counts call seconds in a coroutine on the owner's lifecycleScope and shows them in a TextView as
 * HH:MM:SS. start resets the count and relaunches the loop, and stop cancels it and resets the
 * text. If the owner is null, start launches nothing.
 */
package com.quavalia.feature_session.view.phoneChat

import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhoneChatTimer(
    private val timerTextView: TextView,
    private val lifecycleOwner: LifecycleOwner?
) {
    private var timingSeconds = 0
    private var timerJob: Job? = null

    fun start() {
        timingSeconds = 0
        timerJob?.cancel()
        timerJob = lifecycleOwner?.lifecycleScope?.launch {
            // The current count is shown before each 1 s wait, so 00:00:00 appears at once and the
            // display then advances about once a second.
            while (true) {
                updateDisplay()
                delay(1000)
                timingSeconds++
            }
        }
    }

    private fun updateDisplay() {
        // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
        val hours = timingSeconds / 3600
        val minutes = (timingSeconds % 3600) / 60
        val secs = timingSeconds % 60
        timerTextView.text = String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    fun stop() {
        timerJob?.cancel()
        timerJob = null
        timingSeconds = 0
        timerTextView.text = "00:00:00"
    }

    fun cleanup() {
        stop()
    }
}
