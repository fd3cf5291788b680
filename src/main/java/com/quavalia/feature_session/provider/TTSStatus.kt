/*
 * Playback states published by TTSSchedule. PREPARE and PLAYING both count as speaking and share
 * the "progress" string.
 */
package com.quavalia.feature_session.provider

enum class TTSStatus {
    IDLE, PREPARE, PLAYING, INTERRUPTED, FINISH;

    fun isSpeaking() = this == PLAYING || this == PREPARE

    fun getStateString(): String {
        return when (this) {
            IDLE -> "idle"
            PREPARE, PLAYING -> "progress"
            INTERRUPTED -> "interrupt"
            FINISH -> "finish"
        }
    }
}
