/*
 * Shows a horizontal row of picked image thumbnails, each with a remove button, followed by a
 * dashed add card while fewer than three images are present. Tapping the add card toggles a
 * visibility flag held by the strip. The card records its own position in root coordinates, and
 * whenever the flag is set and that position is known it asks a SessionSelectedImageMenuWindow to
 * show or update a popup anchored there; otherwise it dismisses the popup. A choice from the popup
 * clears the flag and is passed on as a SessionRecordMenuAction, and a remove tap passes on the
 * image's Uri.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.quavalia.feature_session.R
import kotlin.math.roundToInt

@Composable
fun SessionSelectedImageStrip(
    imageUris: List<Uri>,
    onRemoveClick: (Uri) -> Unit,
    onControlTap: (SessionRecordMenuAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Plain remember rather than rememberSaveable, so the flag resets on configuration change.
    // Because it lives in the strip and not in the add card, it keeps its value while the add card
    // is out of the list.
    val isMenuVisible = remember { mutableStateOf(false) }

    Box(
        modifier = modifier
    ) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(SessionSelectedImageStripSpec.ContainerPadding),
            contentPadding = PaddingValues(
                end = 2.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(
                SessionSelectedImageStripSpec.ItemSpacing
            )
        ) {
            // Keys come from the Uri string, and LazyRow requires unique keys, so the caller's
            // list must not hold the same Uri twice.
            items(
                items = imageUris,
                key = { it.toString() }
            ) { uri ->
                SessionSelectedImageItem(
                    uri = uri,
                    onRemoveClick = { onRemoveClick(uri) }
                )
            }
            // The add card is appended only for 0, 1 or 2 images, matching the cap shown in the
            // card's own label. Adding a third image drops the card, and its dispose effect then
            // closes any open popup.
            if (imageUris.size < 3) {
                item {
                    // A control tap clears the flag before forwarding the action, so the card's
                    // effect relaunches with expanded false and dismisses the window.
                    SessionSelectedImageAddCard(
                        expanded = isMenuVisible.value,
                        onAddClick = {
                            isMenuVisible.value = !isMenuVisible.value
                        },
                        onDismissRequest = {
                            isMenuVisible.value = false
                        },
                        onControlTap = {
                            isMenuVisible.value = false
                            onControlTap(it)
                        },
                    )
                }
            }
        }
    }
}
/**
 * Square thumbnail that Glide loads from the Uri and crops to fill, with a circular remove button
 * inset from the top-right corner.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun SessionSelectedImageItem(
    uri: Uri,
    onRemoveClick: () -> Unit
) {
    Box(
        modifier = Modifier.size(SessionSelectedImageStripSpec.ItemSize)
    ) {
        GlideImage(
            model = uri,
            contentDescription = "selected_image",
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(SessionSelectedImageStripSpec.ItemCorner))
                .background(SessionSelectedImageStripSpec.SharedBackground),
            contentScale = ContentScale.Crop
        )

        // The clip comes before clickable, so the press ripple stays inside the circle. The
        // padding insets the button from the thumbnail's top and right edges.
        Box(
            modifier = Modifier.Companion
                .align(Alignment.TopEnd) // 放在右上角
                .padding(
                    top = SessionSelectedImageStripSpec.RemoveButtonOffset,
                    end = SessionSelectedImageStripSpec.RemoveButtonOffset
                )
                .size(SessionSelectedImageStripSpec.RemoveButtonSize)
                .clip(CircleShape)
                .background(SessionSelectedImageStripSpec.RemoveButtonBackground)
                .clickable { onRemoveClick() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.session_ic_close),
                contentDescription = "remove_image",
                tint = Color.Unspecified,
                modifier = Modifier.size(SessionSelectedImageStripSpec.RemoveIconSize)
            )
        }
    }
}

/**
 * Dashed add tile that also owns the popup window's lifecycle: it measures its bounds, reacts to
 * expanded, and dismisses the window when it leaves composition.
 */
@Composable
private fun SessionSelectedImageAddCard(
    expanded: Boolean,
    onAddClick: () -> Unit,
    onDismissRequest: () -> Unit,
    onControlTap: (SessionRecordMenuAction) -> Unit
) {
    val context = LocalContext.current
    val view = LocalView.current
    // A new window object is created only when the context changes. Otherwise the same instance is
    // reused across recompositions.
    val menuWindow = remember(context) { SessionSelectedImageMenuWindow(context) }
    // Stays null until the first layout pass, so the popup cannot be shown before the tile has a
    // position.
    val anchorBounds = remember { mutableStateOf<IntRect?>(null) }

    // Keyed on the window, so leaving composition or a context change dismisses the old window and
    // it does not outlive its anchor.
    DisposableEffect(menuWindow) {
        onDispose { menuWindow.dismiss() }
    }

    // Relaunches whenever expanded, the bounds or the host view change. On the first frame the
    // bounds are still null, so this takes the dismiss branch, and a later layout that fills in
    // the bounds shows the popup if expanded. The callbacks are not keys, so the window holds
    // whichever lambdas were current at the last relaunch.
    LaunchedEffect(expanded, anchorBounds.value, view) {
        val bounds = anchorBounds.value
        if (expanded && bounds != null) {
            // 传入锚点坐标
            menuWindow.showOrUpdate(
                anchorHostView = view,
                anchorBoundsInRoot = bounds,
                onDismissRequest = onDismissRequest,
                onControlTap = onControlTap
            )
        } else {
            menuWindow.dismiss()
        }
    }

    Box(contentAlignment = androidx.compose.ui.Alignment.Center) {
        Box(
            modifier = Modifier
                .size(SessionSelectedImageStripSpec.ItemSize)
                .clip(RoundedCornerShape(SessionSelectedImageStripSpec.ItemCorner))
                .onGloballyPositioned { coordinates ->
                    // 获取在根布局中的矩形坐标
                    val boundsInRoot = coordinates.boundsInRoot()
                    // Layout coordinates are floats and are rounded for IntRect; for example, a
                    // left edge of 12.6 becomes 13. A scroll that moves the tile produces an
                    // unequal rect, which relaunches the effect and repositions the popup, while
                    // an identical rect leaves the state unchanged.
                    anchorBounds.value = IntRect(
                        boundsInRoot.left.roundToInt(),
                        boundsInRoot.top.roundToInt(),
                        boundsInRoot.right.roundToInt(),
                        boundsInRoot.bottom.roundToInt()
                    )
                }
                .drawBehind {
                    // Dash pattern is built in pixels at draw time, so it follows the current
                    // density.
                    val strokeWidthPx = SessionSelectedImageStripSpec.AddCardStrokeWidth.toPx()
                    val path = PathEffect.dashPathEffect(
                        intervals = floatArrayOf(
                            SessionSelectedImageStripSpec.AddCardDashLength.toPx(),
                            SessionSelectedImageStripSpec.AddCardGapLength.toPx()
                        ),
                        phase = 0f
                    )
                    // A stroke is centred on its path, so the rect is inset by half the stroke
                    // width and shrunk by the full width to keep the border inside the tile. At
                    // 1dp on a 3x screen, that is a 1.5px offset and a size 3px smaller.
                    drawRoundRect(
                        color = SessionSelectedImageStripSpec.AddCardBorderColor,
                        topLeft = androidx.compose.ui.geometry.Offset(strokeWidthPx / 2, strokeWidthPx / 2),
                        size = androidx.compose.ui.geometry.Size(
                            size.width - strokeWidthPx,
                            size.height - strokeWidthPx
                        ),
                        cornerRadius = CornerRadius(SessionSelectedImageStripSpec.ItemCorner.toPx()),
                        style = Stroke(width = strokeWidthPx, pathEffect = path)
                    )
                }
                .clickable(onClick = onAddClick),
            contentAlignment = Alignment.Center
        ) {
            // Plus sign, upload label and limit note are stacked and centred inside the tile.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "+",
                    color = SessionSelectedImageStripSpec.AddCardIconColor,
                    fontSize = SessionSelectedImageStripSpec.AddCardPlusTextSize,
                    fontWeight = FontWeight.Normal
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "上传图片",
                    color = SessionSelectedImageStripSpec.AddCardPrimaryTextColor,
                    fontSize = SessionSelectedImageStripSpec.AddCardPrimaryTextSize,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "(最多3张)",
                    color = SessionSelectedImageStripSpec.AddCardSecondaryTextColor,
                    fontSize = SessionSelectedImageStripSpec.AddCardSecondaryTextSize,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Two-row menu, camera then gallery, separated by a 1dp divider. Each row reports its own
 * SessionRecordMenuAction through onControlTap.
 */
@Composable
fun SessionSelectedImageControlMenu(
    modifier: Modifier = Modifier,
    onControlTap: (SessionRecordMenuAction) -> Unit
) {
    Column(
        modifier = modifier
            .width(SessionSelectedImageStripSpec.ControlMenuWidth)
            .clip(RoundedCornerShape(SessionSelectedImageStripSpec.ControlMenuCorner))
            .background(SessionSelectedImageStripSpec.ControlMenuBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SessionSelectedImageControlMenuItem(
            text = "相机",
            iconRes = R.drawable.record_menu_camera_icon,
            onClick = { onControlTap(SessionRecordMenuAction.Camera) },
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(SessionSelectedImageStripSpec.ControlMenuDividerColor)
        )

        SessionSelectedImageControlMenuItem(
            text = "相册",
            iconRes = R.drawable.record_menu_gallery_icon,
            onClick = { onControlTap(SessionRecordMenuAction.Gallery) },
        )
    }
}

/**
 * clickable is applied before padding, so the whole row, including its horizontal padding,
 * responds to taps.
 */
@Composable
private fun SessionSelectedImageControlMenuItem(
    text: String,
    iconRes: Int,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(SessionSelectedImageStripSpec.ControlMenuItemHeight)
            .clickable(onClick = onClick)
            .padding(horizontal = SessionSelectedImageStripSpec.ControlMenuHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(
            SessionSelectedImageStripSpec.ControlMenuItemSpacing
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description is null because the text next to the icon already labels the
        // row.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(SessionSelectedImageStripSpec.ControlMenuIconSize),
            tint = SessionSelectedImageStripSpec.ControlMenuIconTint
        )
        Text(
            text = text,
            color = SessionSelectedImageStripSpec.ControlMenuTextColor,
            fontSize = SessionSelectedImageStripSpec.ControlMenuTextSize,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun SessionSelectedImageControlMenuPreview() {
    SessionSelectedImageControlMenu(
        onControlTap = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun SessionSelectedImageStripMenuPreview() {
    // Shown with expanded false, so the launched effect only dismisses and no popup window opens
    // in the preview.
    SessionSelectedImageAddCard(
        expanded = false,
        onAddClick = {},
        onDismissRequest = {},
        onControlTap = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun SessionSelectedImageStripPreview() {
    // Exactly three Uris, so this preview renders thumbnails only and no add card.
    val uris = listOf(
        Uri.parse("https://picsum.photos/200/200?image=10"),
        Uri.parse("https://picsum.photos/200/200?image=20"),
        Uri.parse("https://picsum.photos/200/200?image=30"),
    )
    SessionSelectedImageStrip(
        imageUris = uris,
        onRemoveClick = {},
        onControlTap = {},
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(
                vertical = 10.dp,
                horizontal = 12.dp
            )
    )
}
