/*
 * Helpers for sharing through the WeChat SDK. Two methods build mini-program page paths from an
 * id. getFileUri turns a local file into a content Uri and grants the com.tencent.mm package read
 * access to it. dealWithShareResp maps the SDK's response code to a ShareStatus. The object holds
 * no state.
 */
package com.quavalia.business_share_pay.tools

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.quavalia.business_share_pay.data.ShareResult
import com.quavalia.business_share_pay.data.ShareStatus
import com.tencent.mm.opensdk.modelbase.BaseResp

import java.io.File

object WeChatShareTool {
    /**
     * 生成分享会话小程序链接
     * @param shareId 分享id
     */
    fun generateSessionSharePath(shareId: String): String {
        // The id is appended to the query string as given.
        return "/subpages/chatLanding/chatLanding?shareId=$shareId"
    }

    /**
     * 生成体检报告小程序链接
     * @param reportId 报告id
     */
    fun generateInspectionReportPath(reportId: String): String {
        // The type=share parameter is fixed for every report link.
        return "/subpages/health-report/health-report?reportId=$reportId&type=share"
    }

    /**
     * 根据文件生成 FileProvider 的 content:// Uri
     * @param context 上下文
     * @param file 本地文件对象
     * @return content:// Uri 字符串，文件不存在时返回 null
     */
    fun getFileUri(context: Context, file: File?): String? {
        // A null or missing file returns null before the provider is called.
        if (file == null || !file.exists()) return null

        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the provider's configured paths.
        val fileUri: Uri = FileProvider.getUriForFile(
            context,
            "com.quavalia.aicompanion.fileprovider",
            file
        )
        // 授予微信读取该 Uri 的权限
        context.grantUriPermission(
            "com.tencent.mm",
            fileUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        return fileUri.toString()
    }


    /**
     * 处理微信分享响应
     *
     * 根据错误码判断用户是否完成分享、取消或失败
     *
     * @param resp 微信 SDK 返回的响应对象，包含错误码和错误字符串
     * @return ShareResult 分享结果对象，包含状态、错误码、错误信息以及 transaction
     */
    fun dealWithShareResp(resp: BaseResp): ShareResult {
        // Any code not listed here, including new SDK codes, becomes FAILED.
        val status = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> ShareStatus.ACCEPTED
            BaseResp.ErrCode.ERR_USER_CANCEL -> ShareStatus.CANCELLED
            BaseResp.ErrCode.ERR_AUTH_DENIED -> ShareStatus.DENIED
            BaseResp.ErrCode.ERR_UNSUPPORT -> ShareStatus.UNSUPPORTED
            BaseResp.ErrCode.ERR_COMM -> ShareStatus.COMM_ERROR
            BaseResp.ErrCode.ERR_SENT_FAILED -> ShareStatus.SENT_FAILED
            else -> ShareStatus.FAILED
        }
        // The raw code, error string and transaction are passed through unchanged alongside the
        // mapped status.
        return ShareResult(status, resp.errCode, resp.errStr, resp.transaction)
    }
}
