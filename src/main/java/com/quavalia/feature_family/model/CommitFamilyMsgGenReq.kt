/*
 * Holds a message type with nullable daily care, song, memory and quiz payloads.
 */
package com.quavalia.feature_family.model

data class CommitFamilyMsgGenReq(
    val messageType: String,
    val dailyCareData: CommitDailyCareData?,
    val songData: CommitSongData?,
    val memoryData: CommitMemoryData?,
    val quizData: CommitQUIZData?,
)
