/*
 * Names the content kinds a sent message carries, with value giving each lowercase wire string.
 */
package com.quavalia.feature_session.data

enum class SessionSendContentType {
    // 文本
    TEXT,

    // 图片
    IMAGE;

    val value: String
        get() = when (this) {
            TEXT -> "text"
            IMAGE -> "image"
        }
}
