/*
 * Runs the submit callback with the current gender, age and interest IDs while a submitting flag
 * is raised.
 */
package com.quavalia.feature_login.ui

import androidx.compose.runtime.MutableState

private suspend fun submitInterestSelection(
    onSubmit: suspend (String, String, List<Int>) -> Unit,
    interestIds: List<Int>,
    submitting: MutableState<Boolean>,
    selectedGender: MutableState<String?>,
    selectedAge: MutableState<String?>,
) {
    submitting.value = true
    try {
        // An unset gender or age is passed as an empty string.
        onSubmit(
            selectedGender.value ?: "",
            selectedAge.value ?: "",
            interestIds,
        )
    } finally {
        // The flag is cleared even when onSubmit throws or is cancelled.
        submitting.value = false
    }
}
