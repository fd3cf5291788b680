/*
 * Holds the edit-profile screen's state as one immutable value: current profile fields, the option
 * lists to pick from, the selected age code and selected interest and diet ids, plus dialog and
 * saving flags.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.UserAgeRangeOption
import com.quavalia.commom.model.UserDietPreference
import com.quavalia.commom.model.UserInterest

data class EditUserInfoUiState(
    val avatarUrl: String? = null,
    val nickname: String = "",
    val gender: String = "",
    val phone: String = "",
    val genders: List<EditGenderOption> = DefaultGenders,
    val ageOptions: List<UserAgeRangeOption> = emptyList(),
    val selectedAgeCode: String? = null,
    val interests: List<UserInterest> = emptyList(),
    val selectedInterestIds: Set<Int> = emptySet(),
    val dietPreferences: List<UserDietPreference> = emptyList(),
    val selectedDietIds: Set<Int> = emptySet(),
    val nicknameDialogVisible: Boolean = false,
    val nicknameDraft: String = "",
    val saving: Boolean = false,
) {
    /**
     * Recomputed from phone on each read, so the masked form always matches the stored number.
     */
    val displayPhone: String
        get() = maskPhone(phone)
}
