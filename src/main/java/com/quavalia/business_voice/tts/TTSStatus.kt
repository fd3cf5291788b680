package com.quavalia.business_voice.tts

/**
 * TTS 语音状态
 * @param value 整数值
 */
enum class TTSStatus(val value: Int) {
    START(-1),
    CONTINUE(1),
    END(-2);

    companion object {
        /**
         * 根据整数值反向获取枚举名称
         * @return 对应的枚举名称，未找到则返回 null
         */
        fun fromValue(value: Int): String? {
            // Returns the constant's name, not the enum; any value other than -1, 1 or -2 gives
            // null.
            return TTSStatus.entries.find { it.value == value }?.name
        }
    }
}
