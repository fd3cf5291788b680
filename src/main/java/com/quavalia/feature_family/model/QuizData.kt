/*
 * Quiz payload for FamilyMsgGenRes: one question and its QuizOption list.
 */
package com.quavalia.feature_family.model

data class QuizData(
    val question: String,
    val options: List<QuizOption>
)
