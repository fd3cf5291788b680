/*
 * Holds the fields of an uploaded image, including its url, age and gender.
 */
package com.quavalia.feature_login.data.model

data class UploadImageBean(
    val id: Int,
    val code: String,
    val url: String,
    val type: String,
    val age: Int,
    val gender: String
)
