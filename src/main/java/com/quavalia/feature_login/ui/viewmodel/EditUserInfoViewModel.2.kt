package com.quavalia.feature_login.ui.viewmodel

import android.net.Uri
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.ToolApp
import com.quavalia.core_net.network.model.ApiResult
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/** 默认性别选项：值与展示文字。 */
private val DefaultGenders: List<EditGenderOption> = listOf(
    EditGenderOption("MALE", "男"),
    EditGenderOption("FEMALE", "女"),
    EditGenderOption("OTHER", "其他")
)

/** 从 Flow 中取最后一个非 Loading 结果，异常时统一提示；没有结果时返回 null。*/
private suspend fun <T : Any> Flow<ApiResult<T>>.awaitResult(): ApiResult<T>? {
    var result:  ApiResult<T>? = null
    // The catch sits upstream of collect, so a failed flow shows a toast and returns the last
    // result received before the error, or null.
    this
        .catch { e ->
            ToastUtil.showShort(e.message ?: "网络连接失败，请检查网络设置后重试")
        }
        .collect { if (it !is ApiResult.Loading) result = it }
    return result
}

/** 将头像路径转为上传用 File（file:// 直接用，其他 Uri 复制到缓存目录的临时文件）。返回 (file, 是否为临时文件)。 */
private fun String.toUploadFile(): Pair<File, Boolean>? {
    val uri = Uri.parse(this)
    if (uri.scheme.equals("file", ignoreCase = true)) {
        val file = uri.path?.let { File(it) }?.takeIf { it.exists() } ?: return null
        return file to false
    }
    return try {
        val context = ToolApp.getContext()
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // When the second value is true, the caller owns this copy and should delete it.
        val temp = File(context.cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
        input.use { stream -> temp.outputStream().use { stream.copyTo(it) } }
        temp to true
    } catch (e: Exception) {
        null
    }
}

/** 手机号脱敏：保留前 3 位与后 4 位，中间用 **** 占位（如 138****5678）；数字不足 7 位时原样返回。 */
private fun maskPhone(phone: String): String {
    val digits = phone.filter { it.isDigit() }
    // Only digits are kept, so "+86 138-1234-5678" becomes "861****5678".
    return if (digits.length >= 7) "${digits.take(3)}****${digits.takeLast(4)}" else phone
}
