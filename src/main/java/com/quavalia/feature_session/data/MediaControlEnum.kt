/*
 * Media control commands, each paired with the string code used to look it up.
 */
package com.quavalia.feature_session.data

enum class MediaControlEnum(val valueStr: String) {
    VOLUME_UP("up"),
    VOLUME_DOWN("down"),
    MEDIA_RESUME("resume"),
    MEDIA_PAUSE("pause"),
    MEDIA_STOP("stop"),
    MEDIA_LOOP_ON("loopOn"),
    MEDIA_LOOP_OFF("loopOff");

    companion object {
        fun fromString(value: String): MediaControlEnum? {
            // The match is exact and case-sensitive, and unknown codes give null.
            return entries.find { it.valueStr == value }
        }
    }
}
