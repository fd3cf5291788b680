package com.quavalia.commom.tools.media

import android.content.Context
import android.media.AudioManager

/** Raises or lowers the music volume by [steps] steps, showing the system volume UI when [showUi]. */
object MediaVolumeHelper {
    fun increaseVolume(context: Context, showUi: Boolean, steps: Int = 1) = adjust(context, AudioManager.ADJUST_RAISE, showUi, steps)

    fun decreaseVolume(context: Context, showUi: Boolean, steps: Int = 1) = adjust(context, AudioManager.ADJUST_LOWER, showUi, steps)

    private fun adjust(context: Context, direction: Int, showUi: Boolean, steps: Int) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val flags = if (showUi) AudioManager.FLAG_SHOW_UI else 0
        repeat(steps.coerceAtLeast(1)) { audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags) }
    }
}
