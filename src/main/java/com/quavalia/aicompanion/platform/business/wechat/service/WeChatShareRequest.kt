/*
 * Describes a web page to share through WeChat: title, description, link, an optional thumbnail
 * and a target that defaults to SESSION. Equality and hashing are written by hand so that requests
 * carrying identical thumbnail bytes compare and hash alike.
 */
package com.quavalia.aicompanion.platform.business.wechat.service

data class WeChatShareRequest(
    val title: String,
    val description: String,
    val url: String,
    val thumbBytes: ByteArray? = null,
    val target: WeChatShareTarget = WeChatShareTarget.SESSION
) {
    // Compares the thumbnail by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeChatShareRequest) return false
        return title == other.title &&
            description == other.description &&
            url == other.url &&
            thumbBytes.contentEquals(other.thumbBytes) &&
            target == other.target
    }

    /**
     * Uses the same fields as equals, hashing the thumbnail by content and a null thumbnail as 0,
     * so equal requests always hash the same.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (thumbBytes?.contentHashCode() ?: 0)
        result = 31 * result + target.hashCode()
        return result
    }
}
