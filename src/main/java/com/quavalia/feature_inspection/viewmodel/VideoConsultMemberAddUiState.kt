/*
 * Tracks a single member save: an in-progress flag, a success flag and an optional error message.
 */
package com.quavalia.feature_inspection.viewmodel

data class VideoConsultMemberAddUiState(
    val saving: Boolean = false,
    val saveSuccess: Boolean = false,
    val errorMessage: String? = null
)
