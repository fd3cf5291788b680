package com.quavalia.feature_family.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.quavalia.feature_family.model.FamilyMsgGenRes
import com.quavalia.feature_family.model.MemoryData
import com.quavalia.feature_family.model.QuizData
import com.quavalia.feature_family.model.QuizOption
import com.quavalia.feature_family.model.SongData

// Previews of the message generator screen for the song, memory and quiz message types.
@Preview
@Composable
fun PreviewFamilyMsgGenScreenSong() {
    // Only songData is filled; the memory and quiz payloads stay null so the preview shows the
    // song variant alone.
    val res = FamilyMsgGenRes(
        "SONG","歌曲点播", null,
        songData = SongData( "甜蜜蜜","邓丽君","","","这首歌送给你，希望你的生活像蜜糖一样甜！"),
        memoryData = null,
        quizData = null
    )
    // messageType is read from res rather than repeated, so the screen type always agrees with the
    // payload; every callback is a no-op, so input does nothing here.
    FamilyMsgGenScreen(
        familyMsgGenRes = res,
        wishes = "",
        messageType = res.messageType,
        date = "25日/11月",
        onWishesChanged = {},
        onBackClick = {},
        onRecordFinished = { _, _ -> },
        onCitySelected = { province, city -> },
        onSongSelected = {},
        onSendClick = {}
    )
}

@Preview
@Composable
fun PreviewFamilyMsgGenScreenMemory() {
    // Only memoryData is filled, with three prompts so a multi-entry list renders.
    val res = FamilyMsgGenRes(
        "MEMORY","记忆盒子", null,
        songData = null,
        memoryData = MemoryData(listOf("记得我们第一次去公园吗？","小时候最喜欢的玩具是什么？","最难忘的一次旅行")),
        quizData = null
    )
    FamilyMsgGenScreen(
        familyMsgGenRes = res,
        wishes = "",
        messageType = res.messageType,
        date = "25日/11月",
        onWishesChanged = {},
        onBackClick = {},
        onRecordFinished = { _, _ -> },
        onCitySelected = { province, city -> },
        onSongSelected = {},
        onSendClick = {}
    )

}
@Preview
@Composable
fun PreviewFamilyMsgGenScreenQuiz() {
    // Only quizData is filled: one question with three options labelled A to C.
    val res = FamilyMsgGenRes(
        "QUIZ","默契猜猜猜", null,
        songData = null,
        memoryData = null,
        quizData = QuizData(
            question = "我最喜欢的颜色是？",
            options = listOf(QuizOption("A","红色"),
                QuizOption("B","蓝色"),
                QuizOption("C","绿色"))
        )
    )
    FamilyMsgGenScreen(
        familyMsgGenRes = res,
        wishes = "",
        messageType = res.messageType,
        date = "25日/11月",
        onWishesChanged = {},
        onBackClick = {},
        onRecordFinished = { _, _ -> },
        onCitySelected = { province, city -> },
        onSongSelected = {},
        onSendClick = {}
    )

}
