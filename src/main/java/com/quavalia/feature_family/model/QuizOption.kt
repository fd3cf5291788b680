/*
 * One answer choice in QuizData, pairing a key with its text.
 */
package com.quavalia.feature_family.model

data class QuizOption(
    val key: String,
    val text: String
)
