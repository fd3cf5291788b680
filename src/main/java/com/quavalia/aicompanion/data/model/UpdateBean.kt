/*
 * App update record, where every field defaults to empty text or false.
 */
package com.quavalia.aicompanion.data.model

data class UpdateBean(
    var description: String = "",
    var url: String="", // 下载链接
    var code: String = "",
    var forceUpgrade: Boolean = false
)
