package com.quavalia.commom.tools.other

import android.util.Base64

object Base64Utils {
    /**
     * 将字符串进行Base64编码
     * @param input 待编码的字符串
     * @return 编码后的字符串
     */
    fun base64Encode(input: String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * 将Base64编码的字符串进行解码
     * @param base64 待解码的字符串
     * @return 解码后的字符串
     */
    fun base64Decode(base64: String): String {
        // Malformed input throws IllegalArgumentException, which is not caught here.
        val bytes = Base64.decode(base64, Base64.NO_WRAP)
        return String(bytes, Charsets.UTF_8)
    }
}
