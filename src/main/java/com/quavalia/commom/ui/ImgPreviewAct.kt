package com.quavalia.commom.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.commom.base.BaseComposeAct

/**
 * 图片预览 Activity（Compose 实现）
 *
 * - 使用 [ImgPreviewScreen] 作为 UI。
 * - 通过 Intent extra 接收 `images`（[ArrayList]<[String]> 或 String 数组）和可选的 `position`（Int）。
 * - `images`：图片 URL 列表
 * - `position`：可选，初始显示的页索引，默认为 0
 *
 * 示例：
 * ```
 * val intent = Intent(context, ImgPreviewAct::class.java).apply {
 *     putStringArrayListExtra("images", ArrayList(listOf("https://...", "https://...")))
 *     putExtra("position", 0)
 * }
 * startActivity(intent)
 * ```
 */
@Route(path = "/common/img_preview_act")
class ImgPreviewAct : BaseComposeAct() {

    /**
     * With neither extra set, the screen receives an empty list and page 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 让内容适配系统栏，不延伸到系统栏下面
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // 从 Intent extra 中获取图片列表（优先使用字符串列表），以及可选的初始页索引
        val images = intent?.getStringArrayListExtra("images")?.toList()
            ?: intent?.getStringArrayExtra("images")?.toList()
            ?: emptyList()
        // A missing extra yields 0; out-of-range values are clamped below, e.g. position 5 with 3
        // images opens page 2, and -1 opens page 0.
        val initialPage = intent?.getIntExtra("position", 0) ?: 0
        // 将读取到的初始页索引限制在合法范围内，但允许空列表
        val safeInitialIndex = if (images.isNotEmpty()) initialPage.coerceIn(0, images.lastIndex) else 0

        setContent {
            // Held in state and remembered without a key, so the list read in onCreate stays fixed
            // across recompositions.
            val imagesState = remember { mutableStateOf(images) }
            // 显式 remember 回调，避免每次重组都创建新的 lambda
            val onClose = remember(this@ImgPreviewAct) { { finish() } }
            ImgPreviewScreen(
                images = imagesState.value,
                initialPage = safeInitialIndex,
                onClose = onClose
            )
        }
    }
}
