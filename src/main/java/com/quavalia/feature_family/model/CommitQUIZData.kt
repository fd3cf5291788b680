/*
 * Holds a quiz question, its answer options and the sender's chosen option.
 */
package com.quavalia.feature_family.model

data class CommitQUIZData(
    val question: String,
    val options: List<QuizOption>,
    val senderAnswer: QuizOption
)
