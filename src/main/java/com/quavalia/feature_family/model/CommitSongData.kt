/*
 * Holds a song's name, singer, cover and audio URLs, plus blessing text.
 */
package com.quavalia.feature_family.model

data class CommitSongData(
    val songName: String,
    val singerName: String,
    val songCoverUrl: String,
    val songAudioUrl: String,
    val blessings: String,
)
