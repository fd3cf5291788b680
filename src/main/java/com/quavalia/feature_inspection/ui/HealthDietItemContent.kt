/*
 * Renders one diet list entry by index, using the item's dietType to pick the preference,
 * attention or history card and casting the item to that card's model. If dietType disagrees with
 * the item's class, the cast throws ClassCastException.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quavalia.feature_inspection.model.DietAttention
import com.quavalia.feature_inspection.model.DietItemType
import com.quavalia.feature_inspection.model.DietPreference
import com.quavalia.feature_inspection.model.DietRecord
import com.quavalia.feature_inspection.model.IDietListItem

@Composable
internal fun LazyItemScope.HealthDietItemContent(items: List<IDietListItem>, index: Int) {
    val item = items[index]
    // The card is chosen by the item's declared diet type
    when (item.dietType) {
        DietItemType.Preference -> DietPreferenceCard(item as DietPreference)
        DietItemType.Attention -> DietAttentionCard(item as DietAttention)
        DietItemType.History -> DietHistoryCard(item as DietRecord)
    }
}
