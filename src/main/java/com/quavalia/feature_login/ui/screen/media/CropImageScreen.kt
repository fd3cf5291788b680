/*
 * Shows a picked image behind a dimmed mask with a clear crop window, lets the user pinch and drag
 * it, and on confirm cuts the covered region out of the bitmap and returns a saved Uri.
 * CropImageScreen loads the bitmap with Coil, sizes it so it just covers the measured crop box,
 * and keeps scale and offset as state that graphicsLayer applies. A press/release tracker sets
 * isGestureRunning, so the bounds check only resets the transform once every finger has lifted.
 * Both top-level functions rebuild the image rectangle in crop-box coordinates from the same
 * scale, offset and display size the screen drew with.
 */
package com.quavalia.feature_login.ui.screen.media

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.commom.ui.components.LoadingView
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.commom.ui.theme.basic_color_d5d5d5

import kotlinx.coroutines.launch

/**
 * Both the image and the crop box are centered in the same full-screen Box. This lets every bounds
 * calculation treat the crop box's top-left as the origin and place the image by its centered
 * position plus offset.
 */
@Composable
fun CropImageScreen(
    uri: Uri?,
    aspectRatio: Float = 9f / 16f,
    onCancel: () -> Unit,
    onConfirm: (Uri) -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // Stays within 1..4 while a gesture runs. The rebound effect can reset it to 1.
    var scale by remember { mutableStateOf(1f) }
    // Translation in pixels. It is unbounded during a gesture and is reset to zero when the image
    // no longer covers the crop box.
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Stays Size.Zero until onGloballyPositioned measures the crop box. Until then the display
    // size is 0 and the bounds effect does nothing.
    var cropBoxSize by remember { mutableStateOf(Size.Zero) }
    var imageBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    var isGestureRunning by remember { mutableStateOf(false) }
    var showLoading by remember { mutableStateOf(false) }
    // Slack in pixels for the coverage checks, so an edge up to 10dp inside the crop box still
    // counts as covering. The crop function also shrinks its cut by this amount on each side.
    val TOLERANCE = with(density) { 10.dp.toPx() }
    // 加载图片
    LaunchedEffect(uri) {
        // A null uri never loads anything, so only the mask, the title and the buttons appear.
        if (uri != null) {
            val request = ImageRequest.Builder(context)
                .data(uri)
                .build()
            // A suspending call that runs inside the effect. It restarts whenever uri changes.
            val result = Coil.imageLoader(context).execute(request)
            // If the result has no drawable, imageBitmap becomes null and the image layer is not
            // drawn.
            imageBitmap = result.drawable?.toBitmap()?.asImageBitmap()
        }
    }

    // Before the crop box is measured, the requested aspectRatio stands in so the division never
    // uses a zero height.
    val cropBoxAspect =
        if (cropBoxSize.height > 0) cropBoxSize.width / cropBoxSize.height else aspectRatio
    // Before the bitmap loads, the requested ratio is used here as well.
    val imageAspect =
        imageBitmap?.let { it.width.toFloat() / it.height } ?: aspectRatio
    // 按图片比例铺满裁剪框计算显示尺寸
    val displayWidth: Float
    val displayHeight: Float
    // Center-crop fit: the image is scaled by the shorter relative side so that at scale 1 it
    // fills the crop box with no gap. For example, with a 900x1600 box (ratio 0.5625) and a
    // 2000x1000 image (ratio 2), the image is wider, so displayHeight is 1600 and displayWidth is
    // 3200.
    if (imageBitmap != null && cropBoxSize.width > 0f && cropBoxSize.height > 0f) {
        if (imageAspect > cropBoxAspect) {
            displayHeight = cropBoxSize.height
            displayWidth = imageAspect * cropBoxSize.height
        } else {
            displayWidth = cropBoxSize.width
            displayHeight = cropBoxSize.width / imageAspect
        }
    } else {
        // Zero size keeps the Image invisible until both the bitmap and the crop box size are
        // known.
        displayWidth = 0f
        displayHeight = 0f
    }

    // 根据边界约束自动回弹（只在手指抬起后执行）
    LaunchedEffect(
        isGestureRunning,
        cropBoxSize,
        imageBitmap,
        scale,
        offset
    ) {
        // Also keyed on scale and offset, so the check reruns after each transform change. It only
        // acts when no finger is down.
        if (!isGestureRunning && cropBoxSize.width > 0f && cropBoxSize.height > 0f && imageBitmap != null) {
            // graphicsLayer scales about the image's center, so the scaled left edge is the
            // centered position plus the translation. In the 900x1600 example at scale 1 with
            // offset 0, this gives -1150.
            val imageLeft = offset.x + (cropBoxSize.width - displayWidth * scale) / 2f
            val imageTop = offset.y + (cropBoxSize.height - displayHeight * scale) / 2f
            val imageRight = imageLeft + displayWidth * scale
            val imageBottom = imageTop + displayHeight * scale
            // 只在图片未完全覆盖裁剪区域时回弹
            if (!(
                        imageLeft <= 0f + TOLERANCE &&
                                imageTop <= 0f + TOLERANCE &&
                                imageRight >= cropBoxSize.width - TOLERANCE &&
                                imageBottom >= cropBoxSize.height - TOLERANCE
                        )
            ) {
                // A snap back to the fit computed above, which always covers the crop box, rather
                // than a clamp to the nearest valid position.
                scale = 1f
                offset = Offset.Zero
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // 图片
        imageBitmap?.let { bitmap ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Only reads events and never consumes them, so detectTransformGestures
                        // below still receives the same pointers.
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                if (event.type == PointerEventType.Press) {
                                    isGestureRunning = true
                                } else if (event.type == PointerEventType.Release) {
                                    // A release of one finger while another is still down keeps
                                    // the gesture running, so the rebound waits for the last
                                    // finger.
                                    isGestureRunning = event.changes.any { it.pressed }
                                }
                            }
                        }
                    }
                    .pointerInput(Unit) {
                        // zoom is the multiplicative change since the last event and pan is in
                        // pixels, so scale compounds and offset accumulates.
                        detectTransformGestures { _, pan, zoom, _ ->
                            val minScale = 1f
                            val maxScale = 4f
                            scale = (scale * zoom).coerceIn(minScale, maxScale)
                            offset = offset + pan

                            // 手势过程中只允许缩放和拖动，边界判断交由松手后回弹处理
                        }
                    }
            ) {
                // FillBounds stretches the bitmap to the computed size. That size keeps the
                // image's own ratio, so the picture is not distorted.
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .size(
                            width = with(density) { displayWidth.toDp() },
                            height = with(density) { displayHeight.toDp() }
                        )
                        .align(Alignment.Center)
                        .graphicsLayer(
                            scaleX = scale,
                            scaleY = scale,
                            translationX = offset.x,
                            translationY = offset.y
                        )
                )
            }
        }
        // 遮罩（中间区域必须透明）
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Mirrors the crop box Box below (80% of the width at aspectRatio), so the clear hole
            // lines up with the measured crop area.
            val cropWidth = size.width * 0.8f
            val cropHeight = cropWidth / aspectRatio
            val left = (size.width - cropWidth) / 2
            val top = (size.height - cropHeight) / 2
            // Under EvenOdd, the area inside both rectangles is left unfilled, which punches a
            // transparent window in the dark overlay.
            val path = Path().apply {
                addRect(Rect(0f, 0f, size.width, size.height))
                addRect(Rect(left, top, left + cropWidth, top + cropHeight))
                fillType = PathFillType.EvenOdd
            }
            drawPath(path, color = Color.Black.copy(alpha = 0.6f), style = Fill)
        }
        // 裁剪框：用于测量裁剪框尺寸，不加背景色
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.8f)
                .aspectRatio(aspectRatio)
                .onGloballyPositioned { coordinates ->
                    cropBoxSize = coordinates.size.toSize()
                }
        )
        // 标题栏
        Text(
            text = if (aspectRatio == 9f / 16f) "背景图裁剪" else "头像裁剪",
            color = basic_color_d5d5d5,
            fontSize = 20.sp,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 60.dp)
        )
        // 取消确认按钮
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            TextButton(onClick = onCancel) {
                Text("取消")
            }
            Box(
                modifier = Modifier
                    .clickable {
                        // 切图前检查，确保图片填满裁剪框
                        if (!isImageCoveredByCropBoxCenterCrop(
                                scale, offset, cropBoxSize, displayWidth, displayHeight, TOLERANCE
                            )
                        ) {
                            // Refuses to crop when any edge of the image lies more than TOLERANCE
                            // inside the crop box, for example after a drag that has not yet
                            // rebounded.
                            ToastUtil.showShort("请双指缩放图片直至填充裁剪框")
                            return@clickable
                        }
                        imageBitmap?.let { bitmap ->
                            showLoading = true
                            coroutineScope.launch {
                            // It receives exactly the scale, offset and display size used to draw
                            // the image, so the cut matches what the user sees in the window.
                            val croppedBitmap = cropBitmapByDisplayCenterCrop(
                                bitmap, cropBoxSize, scale, offset, displayWidth, displayHeight, TOLERANCE
                            )
                            croppedBitmap?.let {
                                val resultUri = FileUtils.saveBitmapAndGetUri(it, context)
                                showLoading = false
                                onConfirm(resultUri)
                            }
                            }
                        }
                    }
                    .width(126.dp)
                    .height(44.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFF4765FF), Color(0xFF34C759))
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text("确认", color = basic_color_FFFFFF, fontSize = 20.sp)
            }
        }
    }

    // 加载弹框
    LoadingView(
        visible = showLoading,
        text = "正在保存..."
    )
}

/**
 * Maps the crop box back to source pixels. It undoes the centering and offset, divides by scale,
 * then multiplies by the ratio of bitmap pixels to display pixels. With the 900x1600 box, a
 * 2000x1000 bitmap, scale 1, offset 0 and tolerance 0: both ratios are 0.625, the left edge is
 * 1150×0.625 = 718, the width is 562.5, and the result is the region 718..1280 by 0..1000.
 */
fun cropBitmapByDisplayCenterCrop(
    srcBitmap: ImageBitmap,
    cropBoxSize: Size,
    scale: Float,
    offset: Offset,
    displayWidth: Float,
    displayHeight: Float,
    tolerance: Float = 0f
): android.graphics.Bitmap? {
    val androidBitmap = srcBitmap.asAndroidBitmap()
    val displayLeft =
        offset.x + (cropBoxSize.width - displayWidth * scale) / 2f
    val displayTop =
        offset.y + (cropBoxSize.height - displayHeight * scale) / 2f
    // 裁剪框在显示坐标系中的左上角
    val boxLeft = 0f
    val boxTop = 0f
    // 折算到原图像素
    val imageWidth = androidBitmap.width
    val imageHeight = androidBitmap.height
    val bitmapRatioW = imageWidth / displayWidth
    val bitmapRatioH = imageHeight / displayHeight
    // Subtracting tolerance on both sides keeps the cut inside the window even when an edge sits
    // up to TOLERANCE inside the box.
    val cropWidthPx = ((cropBoxSize.width - 2 * tolerance) / scale) * bitmapRatioW
    val cropHeightPx = ((cropBoxSize.height - 2 * tolerance) / scale) * bitmapRatioH
    // Clamped at 0 for images placed slightly inside the left edge within tolerance. The width is
    // then added from the clamped start.
    val cropLeft = ((boxLeft - displayLeft + tolerance) / scale * bitmapRatioW).toInt().coerceAtLeast(0)
    val cropTop = ((boxTop - displayTop + tolerance) / scale * bitmapRatioH).toInt().coerceAtLeast(0)
    // Clamped to the bitmap bounds so createBitmap is not asked for pixels past the right or
    // bottom edge.
    val cropRight = (cropLeft + cropWidthPx).toInt().coerceAtMost(imageWidth)
    val cropBottom = (cropTop + cropHeightPx).toInt().coerceAtMost(imageHeight)
    // createBitmap throws when the width or height is not positive or the region exceeds the
    // source. Such cases return null instead.
    return try {
        Bitmap.createBitmap(
            androidBitmap,
            cropLeft,
            cropTop,
            cropRight - cropLeft,
            cropBottom - cropTop
        )
    } catch (e: Exception) {
        null
    }
}

/**
 * Returns true when the scaled image rectangle reaches each crop box edge within tolerance. It
 * uses the same geometry as the rebound effect, so a position that survives the rebound also
 * passes here.
 */
fun isImageCoveredByCropBoxCenterCrop(
    scale: Float,
    offset: Offset,
    cropBoxSize: Size,
    displayWidth: Float,
    displayHeight: Float,
    tolerance: Float
): Boolean {
    val displayLeft = offset.x + (cropBoxSize.width - displayWidth * scale) / 2f
    val displayTop = offset.y + (cropBoxSize.height - displayHeight * scale) / 2f
    val boxLeft = 0f
    val boxTop = 0f
    val boxRight = cropBoxSize.width
    val boxBottom = cropBoxSize.height
    return displayLeft <= boxLeft + tolerance
            && displayTop <= boxTop + tolerance
            && (displayLeft + displayWidth * scale) >= boxRight - tolerance
            && (displayTop + displayHeight * scale) >= boxBottom - tolerance
}
