/*
 * Holds a chosen topic with a voice recording's code, duration and URL.
 */
package com.quavalia.feature_family.model

data class CommitMemoryData(
    val selectedTopic: String,
    val voiceFileCode: String,
    val voiceDuration: Int,
    val voiceFileUrl: String,
)
