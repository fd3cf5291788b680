package com.quavalia.feature_login.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quavalia.feature_login.data.model.InterestInfo

@Composable
private fun InterestGrid(
    list: List<InterestInfo>,
    selectedIds: Set<Int>,
    onToggle: (InterestInfo) -> Unit
) {
    ThreeColumnGrid(list) { index, item, cellModifier ->
        val tint = InterestTints[index % InterestTints.size]
        val selected = selectedIds.contains(item.id)
        // Keyed on onToggle and item so the click lambda keeps its identity across recompositions
        // and InterestCard can skip when nothing changed.
        val click = remember(onToggle, item) { { onToggle(item) } }
        InterestCard(info = item, color = tint, selected = selected, onClick = click, modifier = cellModifier)
    }
}

@Composable
private fun InterestCard(
    info: InterestInfo,
    color: Color,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A null, empty or blank URL counts as no icon, giving the short text-only card.
    val iconUrl = info.iconUrl.takeUnless { it.isNullOrBlank() }
    Box(modifier = modifier) {
        // 98dp fits a 60dp icon, a 2dp spacer, a 24sp line and 12dp of vertical padding. 36dp fits
        // the line plus padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (iconUrl != null) 98.dp else 36.dp)
                .selectSurface(selected, onClick, color)
                .padding(vertical = 6.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (iconUrl != null) {
                AsyncImage(
                    model = iconUrl,
                    contentDescription = info.name,
                    modifier = Modifier.size(60.dp),
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.height(2.dp))
            }
            Text(
                text = info.name,
                color = TitleColor,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Drawn after the Column so the mark overlays the card's top-end corner.
        if (selected) {
            InterestSelectedMark(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(17.dp)
            )
        }
    }
}

private val TitleColor = Color(0xFF1A1A1A)
