/*
 * Choices for where a shared page is sent; WeChatShareRequest defaults to SESSION.
 */
package com.quavalia.aicompanion.platform.business.wechat.service

enum class WeChatShareTarget {
    SESSION,
    TIMELINE
}
