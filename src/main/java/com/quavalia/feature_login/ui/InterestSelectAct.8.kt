package com.quavalia.feature_login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavalia.feature_login.R
import com.quavalia.feature_login.data.model.DictionaryOption

private val ChipRadius = 12.dp
private val ChipBg = Color(0xFFF2F3F5)
private val SelectedBg = Color(0xFFFFEDEA)
private val SelectedStroke = Accent

// Keeps enabled (or status-less) options, ordered by sort value and then by original position.
private fun List<DictionaryOption>.visibleOptions(): List<DictionaryOption> =
    filter { it.status.isNullOrBlank() || it.status == "ENABLE" }
        .withIndex()
        .sortedWith(compareBy<IndexedValue<DictionaryOption>> { it.value.sort }.thenBy { it.index })
        .map { it.value }

/**
 * Falls back to the name when the code is blank, so two blank-code options with equal names share
 * a key.
 */
private fun DictionaryOption.key(): String = code.ifBlank { name }

private fun Set<Int>.toggle(id: Int): Set<Int> =
    if (contains(id)) minus(id) else plus(id)

@Composable
private fun Modifier.selectSurface(
    selected: Boolean,
    onClick: () -> Unit,
    background: Color = if (selected) SelectedBg else ChipBg,
): Modifier {
    val shape = RoundedCornerShape(ChipRadius)
    // Clip comes first so the background and ripple stay inside the rounded corners.
    return clip(shape)
        .background(background)
        .then(
            if (selected) {
                Modifier.border(width = 1.dp, color = SelectedStroke, shape = shape)
            } else {
                Modifier
            },
        )
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(),
            onClick = onClick,
        )
}

@Composable
private fun <T> ThreeColumnGrid(
    items: List<T>,
    itemContent: @Composable (index: Int, item: T, modifier: Modifier) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.chunked(3).forEachIndexed { rowIndex, rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The index is flat across rows: row 2, column 1 gives 2 * 3 + 1 = 7.
                rowItems.forEachIndexed { columnIndex, item ->
                    itemContent(rowIndex * 3 + columnIndex, item, Modifier.weight(1f))
                }
                // Pad the last row so items keep the same width.
                repeat(3 - rowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

// Shrinks the measured height by the overlap and shifts the content up by the same amount.
private fun Modifier.overlapHeader(
    overlap: Dp,
): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // Clamped so the reported height never goes negative: at density 2, a 24dp overlap is 48px,
    // but a 30px child only gives up 30px and reports height 0.
    val overlapPx = overlap.roundToPx().coerceAtMost(placeable.height)
    layout(placeable.width, placeable.height - overlapPx) {
        // Placing at a negative y draws the top overlapPx above this node's bounds, and anything
        // laid out below moves up by the same amount.
        placeable.place(x = 0, y = -overlapPx)
    }
}

/**
 * Matches on either the code or the displayed name, and the first matching branch wins.
 */
private fun localGenderIcon(code: String, name: String): Int? {
    return when {
        code == "MALE" || name == "男" -> R.drawable.interest_gender_male
        code == "FEMALE" || name == "女" -> R.drawable.interest_gender_female
        code == "OTHER" || name == "其他" -> R.drawable.interest_gender_other
        else -> null
    }
}
