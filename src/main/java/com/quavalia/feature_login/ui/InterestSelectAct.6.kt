package com.quavalia.feature_login.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_login.data.model.DictionaryOption

private val TitleColor = Color(0xFF1A1A1A)
private val Accent = Color(0xFFFF0000)

@Composable
private fun GenderRow(
    list: List<DictionaryOption>,
    selectedKey: String,
    onSelect: (DictionaryOption) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Only options whose key() equals selectedKey are highlighted; an unmatched key highlights
        // none, and an empty list leaves an empty row.
        list.forEach { option ->
            val selected = option.key() == selectedKey
            // weight(1f) splits the row width equally among all options after the 12dp gaps, so
            // more options make each cell narrower.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp)
                    .selectSurface(selected) { onSelect(option) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon is only shown for genders that have a bundled drawable
                localGenderIcon(option.code, option.name)?.let { res ->
                    Image(
                        painter = painterResource(res),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        contentScale = ContentScale.Fit
                    )
                    // The gap sits inside the icon branch so text without an icon stays centred.
                    Spacer(Modifier.width(6.dp))
                }
                Text(
                    text = option.name,
                    color = TitleColor,
                    fontSize = 16.sp,
                    lineHeight = 24.sp
                )
            }
        }
    }
}

@Composable
private fun OptionGrid(
    list: List<DictionaryOption>,
    selectedKey: String,
    onSelect: (DictionaryOption) -> Unit
) {
    // The index is not needed because selection is decided by key.
    ThreeColumnGrid(list) { _, option, modifier ->
        val selected = option.key() == selectedKey
        Box(
            modifier = modifier
                .height(40.dp)
                .selectSurface(selected) { onSelect(option) },
            contentAlignment = Alignment.Center
        ) {
            // A single line with ellipsis keeps long names from growing past the fixed 40dp cell
            // height.
            Text(
                text = option.name,
                color = if (selected) Accent else TitleColor,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
