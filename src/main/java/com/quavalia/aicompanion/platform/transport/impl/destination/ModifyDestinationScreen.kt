/*
 * Renders the screen for changing a trip's destination from a single ModifyDestinationUiState and
 * reports every user intent as a ModifyDestinationAction through one onAction callback, except the
 * back arrow, which calls onNavigateBack. The screen keeps no state of its own: the search text,
 * results, selected place and saving flag all come from uiState, so what is shown changes only
 * when the caller supplies a new state. Typing, voice input, picking a result and confirming each
 * send one action. The private card and row composables below build the sections, stacked top to
 * bottom in a single column.
 */
package com.quavalia.aicompanion.platform.transport.impl.destination

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * 出行行程「修改目的地」页面。
 *
 * 结构从上至下：顶部标题栏、当前目的地卡片、搜索框、
 * 选中新目的地卡片 + 确认按钮、搜索结果列表。
 */
@Composable
fun ModifyDestinationScreen(
    uiState: ModifyDestinationUiState,
    onAction: (ModifyDestinationAction) -> Unit,
    onNavigateBack: () -> Unit,
) {
    // The column fills the screen so that the results list, weighted below, can take whatever
    // height the fixed sections above leave over.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TransportColors.Background)
    ) {
        // 顶部栏
        CommonScreenTopBar(
            title = "修改目的地",
            onBackClick = onNavigateBack,
        )

        // 当前目的地浅灰卡片
        if (uiState.currentEnd != null) {
            // This section is shown only when a current destination exists; otherwise the search
            // bar moves up to sit directly under the top bar.
            CurrentDestinationCard(uiState.currentEnd)
        }

        // 搜索框
        SearchBarWithVoice(
            text = uiState.keyword,
            onTextChange = { onAction(ModifyDestinationAction.UpdateKeyword(it)) },
            onVoiceClick = { onAction(ModifyDestinationAction.VoiceInput) },
        )

        // 选中新目的地卡片 + 确认按钮
        if (uiState.selectedNew != null) {
            // The card appears only once a result has been picked. Its Confirm action carries no
            // location, so the place shown here is not passed along with the click.
            SelectedDestinationCard(
                location = uiState.selectedNew,
                onClick = { onAction(ModifyDestinationAction.Confirm) },
                isSaving = uiState.isSaving,
            )
        }

        // 搜索结果列表占满剩余空间
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Each row sends SelectPlace with its own location. No key is given, so rows are
            // identified by their position in searchResults.
            items(uiState.searchResults) { location ->
                SearchResultItem(
                    location = location,
                    onClick = {
                        onAction(ModifyDestinationAction.SelectPlace(location))
                    },
                )
            }
            // 关键词非空、未在搜索且无结果时追加一项
            if (uiState.searchResults.isEmpty() && uiState.keyword.isNotBlank() && !uiState.isSearching) {
                item { }
            }
        }
    }
}

/** 当前目的地灰色卡片 */
@Composable
private fun CurrentDestinationCard(location: TransportLocation) {
    // Modifier order matters: the outer horizontal padding insets the card 24dp from the screen
    // edges, clip and background then paint the rounded grey shape, and the last padding spaces
    // the text 20dp inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(TransportColors.LocationCardGray)
            .padding(20.dp),
    ) {
        Text(
            text = "当前目的地",
            color = TransportColors.TextSub,
            fontSize = 12.sp,
        )
        // A blank name falls back to the address. If both are blank, this line renders empty.
        Text(
            text = location.name.ifBlank { location.address },
            color = TransportColors.TextDark,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

/** 搜索框行 */
@Composable
private fun SearchBarWithVoice(
    text: String,
    onTextChange: (String) -> Unit,
    onVoiceClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(24.dp))
                .background(TransportColors.SearchBoxBackground)
                .padding(horizontal = 20.dp, vertical = 18.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The placeholder checks isEmpty, not isBlank, so a keyword of only spaces hides it.
            // Its 30dp start padding matches the text field's, so the hint sits exactly where
            // typed text will begin.
            if (text.isEmpty()) {
                Text(
                    text = "搜索新目的地",
                    color = TransportColors.PlaceholderGray,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(start = 30.dp),
                )
            }
            // The icon shares the Box with the text field and is aligned to CenterStart, so the
            // two overlap. The field's 30dp start padding clears the 22dp icon with an 8dp gap.
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_local),
                contentDescription = "搜索地点",
                modifier = Modifier.size(22.dp),
            )
            // The field shows uiState.keyword and only forwards edits. A typed character appears
            // only after the caller handles UpdateKeyword and supplies a new keyword.
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier.fillMaxWidth().padding(start = 30.dp),
                textStyle = TextStyle(color = TransportColors.TextDark, fontSize = 14.sp),
                singleLine = true,
                cursorBrush = SolidColor(TransportColors.Primary),
            )
        }
        // The 40dp tappable voice icon sits outside the weighted search box, so it keeps its size
        // however long the search text gets.
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_voice),
            contentDescription = "语音输入",
            modifier = Modifier
                .padding(start = 12.dp)
                .size(40.dp)
                .clickable(onClick = onVoiceClick),
        )
    }
}

/** 选中新目的地卡片 + 确认修改按钮行 */
@Composable
private fun SelectedDestinationCard(
    location: TransportLocation,
    onClick: () -> Unit,
    isSaving: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(TransportColors.PrimarySoft)
            .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the text column only the width left after the button, so a long name is
        // cut off with an ellipsis rather than pushing the button off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "新目的地",
                color = TransportColors.Primary,
                fontSize = 12.sp,
            )
            Text(
                text = location.name.ifBlank { location.address },
                color = TransportColors.TextDark,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.width(12.dp))
        // The clickable comes after clip, so the ripple follows the 8dp corners, and before
        // padding, so the whole padded button responds. While isSaving is true, taps are ignored
        // and the label changes to show progress.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(TransportColors.Primary)
                .clickable(enabled = !isSaving, onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 8.dp),
        ) {
            Text(
                text = if (isSaving) "修改中..." else "确认修改",
                color = TransportColors.OnPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/** 单条搜索结果列表项 */
@Composable
internal fun SearchResultItem(location: TransportLocation, onClick: () -> Unit) {
    // Putting the clickable before the padding makes the full padded row the tap target, not just
    // the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_position),
            contentDescription = "地点",
            modifier = Modifier.size(24.dp),
        )
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = location.name,
                color = TransportColors.TextDark,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The address line is omitted when blank. Unlike the cards, the name here has no
            // fallback, so a blank name leaves the first line empty.
            if (location.address.isNotBlank()) {
                Text(
                    text = location.address,
                    color = TransportColors.TextSub,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}

@Preview
@Composable
private fun ModifyDestinationScreenPreview() {
    AppTheme {
        // The preview uses the default-constructed state and no-op callbacks, so typing or tapping
        // inside the preview changes nothing.
        ModifyDestinationScreen(
            uiState = ModifyDestinationUiState(),
            onAction = {},
            onNavigateBack = {},
        )
    }
}
