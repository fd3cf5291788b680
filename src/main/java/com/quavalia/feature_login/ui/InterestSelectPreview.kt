/*
 * Holds a profile dictionary with optional gender, age and interest choices, which start empty.
 */
package com.quavalia.feature_login.ui

import com.quavalia.feature_login.data.model.ProfileDictionary

data class InterestSelectPreview(
    val dictionary: ProfileDictionary,
    val selectedGender: String? = null,
    val selectedAge: String? = null,
    val selectedInterestIds: Set<Int> = emptySet(),
)
