/*
 * Carries a generated family message whose messageType can be compared with the TYPE_ constants;
 * each of the four payload objects is nullable.
 */
package com.quavalia.feature_family.model

data class FamilyMsgGenRes(
    val messageType: String,
    val messageTypeDesc: String,
    val dailyCareData: DailyCareData?,
    val songData: SongData?,
    val memoryData: MemoryData?,
    val quizData: QuizData?
) {
    companion object {
        const val TYPE_DAILY_CARE = "DAILY_CARE"
        const val TYPE_SONG = "SONG"
        const val TYPE_MEMORY = "MEMORY"
        const val TYPE_QUIZ = "QUIZ"
    }
}
