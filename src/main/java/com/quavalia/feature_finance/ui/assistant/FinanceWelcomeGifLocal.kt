/*
 * Maps a welcome-GIF URL to a drawable bundled with the app, so it can be shown without
 * downloading. The resource is matched by the URL's file name, and isWelcomeAsset recognises the
 * welcome asset id.
 */
package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.net.Uri

import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog

import java.util.Locale

object FinanceWelcomeGifLocal {

    private const val TAG = "FinanceWelcomeGif"
    const val ASSET_ID_WELCOME = "welcome_assistant"

    /**
     * Trims and ignores case, and a null id gives false.
     */
    fun isWelcomeAsset(assetId: String?): Boolean =
        assetId?.trim().equals(ASSET_ID_WELCOME, ignoreCase = true)

    fun resolveLocalResId(url: String, context: Context = ToolApp.context): Int {
        if (url.isBlank()) return 0
        // For example, ".../Welcome_Assistant.gif?v=2" gives the segment "Welcome_Assistant.gif",
        // which becomes "welcome_assistant.gif" and then the resource name "welcome_assistant". If
        // parsing yields nothing, the text after the last '/' and before '?' is used instead.
        val fileName = runCatching { Uri.parse(url).lastPathSegment }.getOrNull()
            .orEmpty()
            .ifBlank { url.substringAfterLast('/').substringBefore('?') }
            .trim()
            .lowercase(Locale.ROOT)
        if (fileName.isEmpty()) return 0
        // A name such as ".gif" has nothing before the dot, so the whole file name is kept.
        val resName = fileName.substringBeforeLast('.').ifBlank { fileName }
        var resId = context.resources.getIdentifier(
            resName,
            "drawable",
            context.packageName,
        )
        // When the app package has no match, the feature module's package is tried, and 0 still
        // means not found.
        if (resId == 0) {
            resId = context.resources.getIdentifier(
                resName,
                "drawable",
                "com.quavalia.feature_finance",
            )
        }
        JLog.i(
            TAG,
            "resolve welcome gif url=$url file=$fileName resName=$resName resId=$resId",
        )
        return resId
    }
}
