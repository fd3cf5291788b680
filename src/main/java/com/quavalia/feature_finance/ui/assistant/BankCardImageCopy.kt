/*
 * Turns a picked bank card image Uri into a compressed JPEG file under the app cache directory.
 */
package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.net.Uri

import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.feature_finance.ui.accountsecurity.IdCardImageCompressor

import java.io.File

internal fun copyBankCardImage(appContext: Context, uri: Uri): File? {
    // If the copy fails, null is returned before any compression runs.
    val raw = FileUtils.copyUriToFile(appContext, uri) ?: return null
    return IdCardImageCompressor.compressToJpeg(raw, appContext.cacheDir)
}
