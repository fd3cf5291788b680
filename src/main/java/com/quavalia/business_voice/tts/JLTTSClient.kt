package com.quavalia.business_voice.tts

/**
 * Lists each stack frame of the calling thread on its own line, prefixed with "at".
 */
val stackTraceString: String
    get() {
        val st = Thread.currentThread().stackTrace
        return st.joinToString("\n") {
            it -> "    at $it"
        }
    }
