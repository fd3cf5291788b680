/*
 * Song payload carried as songData in FamilyMsgGenRes, with text and URL fields.
 */
package com.quavalia.feature_family.model

data class SongData(
    val songName: String,
    val singerName: String,
    val songCoverUrl: String,
    val songAudioUrl: String,
    val blessings: String
)
