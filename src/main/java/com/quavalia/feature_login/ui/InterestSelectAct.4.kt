package com.quavalia.feature_login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quavalia.feature_login.data.model.DictionaryOption
import com.quavalia.feature_login.data.model.InterestInfo

private val OverlapHeight = 40.dp

/**
 * The caller holds the selection state; this form only reads it and reports taps through the
 * callbacks.
 */
@Composable
private fun InterestForm(
    genders: List<DictionaryOption>,
    ages: List<DictionaryOption>,
    interests: List<InterestInfo>,
    selectedGender: String,
    selectedAge: String,
    selectedInterests: Set<Int>,
    onGenderSelect: (DictionaryOption) -> Unit,
    onAgeSelect: (DictionaryOption) -> Unit,
    onInterestToggle: (InterestInfo) -> Unit
) {
    // Modifier order matters: clipping comes before the background so the white fill takes the
    // rounded top corners, and padding comes last so the 20dp inset lies inside the white area.
    Column(
        modifier = Modifier
            .overlapHeader(OverlapHeight)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(Color.White)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A section with no options is left out whole, title included; spacedBy only spaces
        // children that are emitted, so no empty 32dp gap is left behind.
        if (genders.isNotEmpty()) {
            FormSection(title = "性别") {
                GenderRow(
                    genders,
                    selectedGender,
                    onGenderSelect
                )
            }
        }
        if (ages.isNotEmpty()) {
            FormSection(title = "您的年龄") {
                OptionGrid(
                    ages,
                    selectedAge,
                    onAgeSelect
                )
            }
        }
        if (interests.isNotEmpty()) {
            FormSection(title = "兴趣爱好", subtitle = "（可多选）") {
                InterestGrid(
                    interests,
                    selectedInterests,
                    onInterestToggle
                )
            }
        }
    }
}

@Composable
private fun FormSection(
    title: String,
    subtitle: String? = null,
    content: @Composable () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(title, subtitle)
        content()
    }
}
