package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.dialog.ShareImagePreviewDialog
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.model.HealthCalendarItem
import com.quavalia.feature_inspection.utils.HealthShareImageRenderer
import com.quavalia.feature_inspection.viewmodel.HealthCalendarViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 健康日历独立页
 * 返回 → 关闭当前页
 * 聊天 → 跳MainAct，携带当前卡片内容
 * 分享 → 生成图片并弹出分享预览
 */
class HealthCalendarAct : BaseComposeAct() {

    private val viewModel: HealthCalendarViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar takes the page background colour.
        window.statusBarColor = HealthCalendarSpec.pageBackground.toArgb()

        // Errors are collected only while the page is started. Null or empty messages show no
        // toast.
        lifecycleScope.launchWhenStarted {
            viewModel.errorMessage.collectLatest { msg ->
                if (!msg.isNullOrEmpty()) {
                    ToastUtil.showShort(msg)
                }
            }
        }

        setContent {
            HealthCalendarScreen(
                onBack = { finish() },
                onChat = { goChat() },
                onShare = { item ->
                    lifecycleScope.launch { share(item) }
                },
                viewModel = viewModel
            )
        }
    }

    /**
     * 跳转到MainAct聊天页，携带健康日历卡片+提示词
     */
    private fun goChat() {
        val idx = viewModel.currentIndex
        val list = viewModel.items.value
        // Skip when the list is empty or the saved index is past its end. The page then stays
        // open.
        if (list.size <= idx) return
        val item = list[idx]
        val promptText = item.ttsContent
        val bgUrl = item.cardImageUrl
        val promptMap = mapOf(
            "id" to item.id,
            "calendarDate" to item.calendarDate,
            "ttsContent" to promptText,
            "imageUrl" to bgUrl
        )
        // Card fields go to MainAct as one JSON string extra, for example
        // {"id":…,"calendarDate":…,"ttsContent":…,"imageUrl":…}.
        val jsonStr = Gson().toJson(promptMap)
        ARouterUtils.openActivity(
            "/main/act"
        ) {
            withString("returnType", "healthCalendar")
            withString("extraData", jsonStr)
        }
        // Close this page after routing, so pressing back in the chat does not return to the
        // calendar.
        finish()
    }

    private suspend fun share(item: HealthCalendarItem) {
        try {
            // The loading dialog covers only the bitmap rendering. It is hidden before the preview
            // dialog opens.
            LoadingDialog.show(this@HealthCalendarAct, "生成图片中...")
            val shareBitmap = HealthShareImageRenderer.renderHealthCalendarToBitmapAsync(this@HealthCalendarAct, item.cardImageUrl)
            LoadingDialog.hide()

            val previewDialog = ShareImagePreviewDialog().apply {
                setDarkMode(false)
                setPreviewBitmap(shareBitmap)
                setOnSendToFriends { bmp ->
                    FileUtils.bitmapToFile(this@HealthCalendarAct, bmp)?.let { path ->
                        WeChatProvider.shareImagePath(path)
                    }
                }
                setOnSaveImage { bmp ->
                    FileUtils.saveBitmapToAlbum(this@HealthCalendarAct, bmp)
                    ToastUtil.showSuccess("保存成功")
                }
            }
            previewDialog.show(supportFragmentManager, "ShareImagePreviewDialog")
        } catch (e: Exception) {
            // The hide call on the success path is skipped when rendering throws, so the loading
            // dialog must be hidden here as well.
            LoadingDialog.hide()
            ToastUtil.showShort("生成图片失败：${e.message}")
        }
    }
}
