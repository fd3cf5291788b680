/*
 * Renders one entry of a family list as a clickable row and highlights the entry whose id matches
 * the selected family. The class holds the list, the selection and the callback. Item is called
 * once per lazy-list index and reads items[i], so the index must be within the list's bounds. A
 * click hands that entry to onFamilySelect through a FamilyItemClickAction.
 */
package com.quavalia.feature_family.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quavalia.feature_family.model.FamilyItemRes

class FamilyGroupBarItem(
    private val items: List<FamilyItemRes>,
    private val selectedFamily: FamilyItemRes?,
    private val onFamilySelect: (FamilyItemRes) -> Unit
) {

    @Composable
    fun Item(scope: LazyItemScope, i: Int) {
        val res = items[i]
        // Selection compares ids, so a different instance with the same id still counts as
        // selected; with no selection, no row is selected.
        val selected = selectedFamily != null && res.id == selectedFamily.id

        // Keyed on the callback and the entry, so recompositions reuse one action until either
        // changes.
        val clickAction = remember(onFamilySelect, res) { FamilyItemClickAction(onFamilySelect, res) }

        val interactionSource = remember { MutableInteractionSource() }

        // The indication is null, so clicks show no ripple.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = clickAction
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The marker text uses the same size and baseline alignment as the name, so both sit
            // on one line.
            if (selected) {
                Text(
                    text = "🏡 ",
                    modifier = Modifier.alignByBaseline(),
                    fontSize = 22.sp,
                    lineHeight = 22.sp
                )
            }
            Text(
                text = res.name,
                modifier = Modifier.alignByBaseline(),
                color = if (selected) Color.Black else Color.Gray,
                fontSize = 22.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )
        }
    }
}
