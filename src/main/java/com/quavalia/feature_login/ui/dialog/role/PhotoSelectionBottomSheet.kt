/*
 * Shows a full-height modal bottom sheet with photo guidance: one correct sample, then a
 * horizontally scrolling row of four incorrect samples, then take-photo, pick-from-gallery and
 * cancel buttons. PhotoSelectionBottomSheet owns a local visibility flag and the sheet state, and
 * hands PhotoSelectionContent wrapped callbacks so that picking either photo source also calls
 * onDismiss. ErrorExampleItem draws each incorrect sample as a circular image with a corner badge
 * and a caption. A swipe, back press or scrim tap calls onDismiss and also hides the sheet
 * locally, while the buttons only call the caller's callbacks.
 */
package com.quavalia.feature_login.ui.dialog.role

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_login.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoSelectionBottomSheet(
    onTakePhoto: () -> Unit,
    onPickFromGallery: () -> Unit,
    onDismiss: () -> Unit
) {
    // Starts true, and only the dismiss-request handler sets it false, which removes the
    // ModalBottomSheet from composition.
    var showContent by remember { mutableStateOf(true) }

    // Keyed on Unit, so this runs once when the composable enters composition and sets a value
    // that is already true; it does not reopen the sheet after a dismiss request.
    LaunchedEffect(Unit) {
        showContent = true
    }

    if (showContent) {
        // skipPartiallyExpanded makes the sheet open fully instead of stopping at a half-height
        // state.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        // onDismissRequest fires on swipe down, back press or scrim tap; it notifies the caller
        // first, then hides the sheet locally so it stays closed even if the caller keeps
        // composing this function.
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
                showContent = false
            },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = Color(0xFF424242)
        ) {
            // Both photo-source actions run the caller's action and then onDismiss, and cancel
            // passes onDismiss straight through; none of these set showContent, so closing after a
            // button tap depends on the caller.
            PhotoSelectionContent(
                onTakePhoto = { onTakePhoto(); onDismiss() },
                onPickFromGallery = { onPickFromGallery(); onDismiss() },
                onDismiss = onDismiss
            )
        }
    }
}

@Composable
private fun PhotoSelectionContent(
    onTakePhoto: () -> Unit,
    onPickFromGallery: () -> Unit,
    onDismiss: () -> Unit
) {

    Column(
        modifier = Modifier
            .padding(top = 41.dp, bottom = 8.dp)
    ) {
        // 标题与示例
        Row(
            modifier = Modifier.padding(start = 22.dp,end = 22.dp, bottom = 27.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {

                Text(
                    text = "正确示例",
                    color = Color.White,
                    fontSize = 19.sp,
                    modifier = Modifier.padding(bottom = 11.dp)

                )
                Text(
                    text = "正面照，保持面部轮廓清晰。",
                    color = Color(0xFF939393),
                    fontSize = 14.sp
                )
            }

            // The weighted spacer takes all leftover width, pushing the 84dp sample to the right
            // edge of the row.
            Spacer(modifier = Modifier.weight(1f))

            // The badge is aligned to the bottom-end corner over the avatar; unlike
            // ErrorExampleItem, this image is not clipped to a circle.
            Box(
                modifier = Modifier.size(84.dp)
            ) {
                // 头像剪影
                Image(
                    painter = painterResource(id = R.drawable.create_role_holder_icon),
                    contentDescription = "正确示例",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth()
                )
                // 加圆点标记
                Icon(
                    painter = painterResource(id = R.drawable.create_role_right_icon),
                    contentDescription = "正确",
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(24.dp) // 调整角标大小
                )
            }
        }



        Text(
            text = "错误示例",
            color = Color.White,
            fontSize = 19.sp,
            modifier = Modifier.padding(start = 22.dp, bottom = 20.dp)
        )

        // BoxWithConstraints exposes maxWidth, so the gap between samples can be derived from the
        // sheet's actual width.
        BoxWithConstraints {
            val horizontalPadding = 22.dp
            val minSpaceBetweenItems = 22.dp
            val totalItems = 4
            val itemSize = 64.dp

            val availableWidth = maxWidth - horizontalPadding * 2
            val totalItemsWidth = itemSize * totalItems
            val totalSpace = availableWidth - totalItemsWidth
            // Four items have three gaps. At maxWidth 400dp: 356 available minus 256 of items
            // leaves 100, which exceeds 66, so the gap is about 33.3dp and the row fits exactly.
            // At 360dp: 316 minus 256 leaves 60, so the gap falls back to 22dp and the 322dp row
            // scrolls.
            val spaceBetweenItems =
                if (totalSpace > minSpaceBetweenItems * 3) totalSpace / 3
                else minSpaceBetweenItems

            val listState = rememberLazyListState()

            // The horizontal contentPadding equals the horizontalPadding subtracted above, so the
            // computed gaps match the visible width.
            LazyRow(
                state = listState,
                flingBehavior = ScrollableDefaults.flingBehavior(),
                contentPadding = PaddingValues(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(spaceBetweenItems),
                modifier = Modifier,
            ) {
                // The count of item calls must match totalItems; adding or removing one without
                // updating it skews the spacing. All four reuse the placeholder drawable, and only
                // the captions differ.
                item { ErrorExampleItem(R.drawable.create_role_holder_icon, "有眼镜") }
                item { ErrorExampleItem(R.drawable.create_role_holder_icon, "多余人") }
                item { ErrorExampleItem(R.drawable.create_role_holder_icon, "面部遮挡") }
                item { ErrorExampleItem(R.drawable.create_role_holder_icon, "模糊图片") }
            }
        }
        // Thin dividers separate the sample area and each action button.
        HorizontalDivider(modifier = Modifier.fillMaxWidth().height(0.1.dp), color = Color(0xFF656565))

        TextButton(
            onClick = onTakePhoto,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 18.dp),
            content = {
                Text("拍照", color = Color.White, fontSize = 16.sp)
            }
        )
        HorizontalDivider(modifier = Modifier.fillMaxWidth().height(0.1.dp), color = Color(0xFF656565))

        TextButton(
            onClick = onPickFromGallery,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 18.dp),
            content = {
                Text("从手机相册中选择", color = Color.White, fontSize = 16.sp)
            }
        )
        HorizontalDivider(modifier = Modifier.fillMaxWidth().height(0.1.dp), color = Color(0xFF656565))

        // Cancel calls onDismiss directly rather than going through a wrapper.
        TextButton(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 18.dp),
            content = {
                Text("取消", color = Color.White, fontSize = 16.sp)
            }
        )
    }
}

/**
 * The default size of 64dp matches itemSize in the spacing calculation; all four calls above rely
 * on this default.
 */
@Composable
fun ErrorExampleItem(
    resId: Int,
    label: String,
    size: Dp = 64.dp
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The Box is fixed to the image size, so the 22dp error badge sits on the circle's
        // bottom-end corner.
        Box(
            modifier = Modifier.size(size)
        ) {
            // 主图
            Image(
                painter = painterResource(id = resId),
                contentDescription = "错误示例",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
            )
            // 加错叉角标
            Icon(
                painter = painterResource(id = R.drawable.create_role_error_icon),
                contentDescription = "错误",
                tint = Color.Unspecified,
                modifier = Modifier
                    .size(22.dp)
                    .align(Alignment.BottomEnd)
            )
        }
        Spacer(modifier = Modifier.height(9.dp))
        // The 9dp spacer separates the caption from the image, and the Column centers the caption
        // under it.
        Text(label, color = Color(0xFF939393), fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}
