/*
 * Stores whether voice playback is on, in a named MMKV instance fetched again on every access.
 */
package com.quavalia.feature_finance.data

import com.tencent.mmkv.MMKV

object FinanceAssistantPrefs {
    private const val ID = "finance_assistant_prefs"
    private const val KEY_VOICE = "voice_playback_enabled"

    private val mmkv: MMKV
        get() = MMKV.mmkvWithID(ID)

    fun isVoicePlaybackEnabled(defaultValue: Boolean = true): Boolean {
        // When nothing was ever stored, the caller's default is returned, which is true unless
        // another value is passed.
        return if (mmkv.containsKey(KEY_VOICE)) {
            mmkv.decodeBool(KEY_VOICE, defaultValue)
        } else {
            defaultValue
        }
    }

    fun setVoicePlaybackEnabled(enabled: Boolean) {
        mmkv.encode(KEY_VOICE, enabled)
    }
}
