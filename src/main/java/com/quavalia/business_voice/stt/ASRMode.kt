/*
 * Recognition language choices, with CN and EN as the only modes.
 */
package com.quavalia.business_voice.stt

enum class ASRMode{
    CN,
    EN,
}
