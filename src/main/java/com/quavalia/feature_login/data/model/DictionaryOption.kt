/*
 * One dictionary entry; every field has a default, so entries with missing values still construct.
 */
package com.quavalia.feature_login.data.model

data class DictionaryOption(
    val id: Int? = null,
    val group: String = "",
    val code: String = "",
    val name: String = "",
    val sort: Int = 0,
    val status: String? = null
)
