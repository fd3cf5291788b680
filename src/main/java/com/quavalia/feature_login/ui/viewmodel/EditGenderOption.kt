package com.quavalia.feature_login.ui.viewmodel

/**
 * One gender choice on the edit page: the code that is saved and the name that is shown.
 */
data class EditGenderOption(
    val code: String,
    val name: String
)
