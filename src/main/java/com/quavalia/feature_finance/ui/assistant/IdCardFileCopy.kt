package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.net.Uri

import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.feature_finance.ui.accountsecurity.IdCardImageCompressor

import java.io.File

/**
 * Copies the content at uri into a local file and re-encodes it as JPEG in the cache dir,
 * returning null if the copy fails and otherwise whatever the compressor returns.
 */
internal fun copyIdCardFile(appContext: Context, uri: Uri): File? {
    val raw = FileUtils.copyUriToFile(appContext, uri) ?: return null
    return IdCardImageCompressor.compressToJpeg(raw, appContext.cacheDir)
}
