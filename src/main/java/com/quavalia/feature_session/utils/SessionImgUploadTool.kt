/*
 * Uploads a list of image URIs one at a time on the IO dispatcher and returns the URLs the server
 * gave back. Each URI becomes a local file. Large JPEG, HEIC or WebP images are re-encoded as
 * smaller JPEGs, then the file is checked against a size cap and sent through the session API.
 * Temporary cache files made along the way are deleted after each attempt. Progress is reported
 * once before the loop and once after each image.
 */
package com.quavalia.feature_session.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.exifinterface.media.ExifInterface
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.api.SessionApi
import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SessionImgUploadTool{
    private const val UploadStageText = "正在上传"
    private const val CompressionThresholdBytes = 2L * 1024 * 1024
    private const val MaxImageSidePx = 2048
    private const val MaxUploadSizeBytes = 10L * 1024 * 1024
    private const val CompressQuality = 82
    private val sessionApi = SessionApi()
    suspend fun uploadImages(
        context: Context,
        imageUris: List<Uri>,
        onProgress: suspend (Int, Int, String) -> Unit = { _, _, _ -> }
    ): List<String> = withContext(Dispatchers.IO) {
        val uploadedUrls = mutableListOf<String>()
        val total = imageUris.size
        var completed = 0

        // The first call reports 0 of total, so an empty list still gives one callback with 0 of
        // 0.
        onProgress(completed, total, UploadStageText)
        imageUris.forEach { uri ->
            try {
                // A URI that cannot be turned into a file is skipped, and the outer finally still
                // counts it as done.
                val originalFile = uri.toUploadFile(context) ?: return@forEach

                val uploadFile = originalFile.prepareUploadFile(context, uri)
                try {
                    // The 10 MiB cap is checked after compression, so a 12 MiB JPEG that shrinks
                    // below the cap is still uploaded.
                    if (uploadFile.length() > MaxUploadSizeBytes) {
                        return@forEach
                    }

                    // Errors and loading states are dropped, so the result can be shorter than the
                    // input and gives no position for each input. An exception thrown here is not
                    // caught, so it ends the batch after the finally blocks run.
                    sessionApi.uploadImgFileCall(uploadFile).collect { result ->
                        when (result) {
                            is ApiResult.Success -> {
                                val url = result.data.url
                                if (url.isNotBlank()) {
                                    uploadedUrls.add(url)
                                }
                            }
                            is ApiResult.Error -> Unit
                            ApiResult.Loading -> Unit
                        }
                    }
                } finally {
                    // Only files directly inside the cache directory are deleted, so a file: URI's
                    // own file elsewhere is kept. The inequality check stops the same file being
                    // handled twice when no compressed copy was made.
                    uploadFile.deleteIfTemporary(context)
                    if (uploadFile != originalFile) {
                        originalFile.deleteIfTemporary(context)
                    }
                }
            } finally {
                // Every image counts as handled, whether skipped, uploaded or failed
                completed += 1
                onProgress(completed, total, UploadStageText)
            }
        }

        uploadedUrls
    }

    private fun Uri.toUploadFile(context: Context): File? {
        return when (scheme?.lowercase(Locale.ROOT)) {
            // Content URIs are copied to a local file. Any other scheme uses the URI path, and
            // only if that file exists.
            ContentResolver.SCHEME_CONTENT -> FileUtils.copyUriToFile(context, this)

            ContentResolver.SCHEME_FILE -> path?.let(::File)?.takeIf(File::exists)

            else -> path?.let(::File)?.takeIf(File::exists)
        }
    }

    private fun File.prepareUploadFile(context: Context, uri: Uri): File {
        val mimeType = context.resolveMimeType(uri, this)
        // Unknown types and types not in the list, such as PNG, are sent unchanged. So is any
        // image whose compression fails or saves nothing.
        if (!mimeType.isCompressibleImageType() || !shouldCompress()) return this
        return compressForUpload(context) ?: this
    }

    private fun File.shouldCompress(): Boolean {
        // A file over 2 MiB is always compressed. A smaller file is compressed only when its
        // longest side is over 2048 px, which is read from the bounds without decoding pixels.
        if (length() > CompressionThresholdBytes) return true
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(absolutePath, bounds)
        return bounds.outWidth > 0 && bounds.outHeight > 0 && max(bounds.outWidth, bounds.outHeight) > MaxImageSidePx
    }

    private fun File.compressForUpload(context: Context): File? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(absolutePath, bounds)
        // Zero bounds mean the file did not decode as an image, and null makes the caller keep the
        // original.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight)
        }
        val rawBitmap = BitmapFactory.decodeFile(absolutePath, decodeOptions) ?: return null
        val bitmap = rawBitmap.applyExifRotation(absolutePath)
        val outputFile = File.createTempFile("session_upload_", ".jpg", context.cacheDir)

        try {
            outputFile.outputStream().use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, CompressQuality, output)
            }
            // The JPEG copy is kept only when it is strictly smaller than the source.
            return if (outputFile.length() < length()) outputFile else {
                outputFile.delete()
                null
            }
        } finally {
            // When a rotated bitmap was made, it is recycled along with the decoded one, and the
            // identity check stops one bitmap being recycled twice.
            if (bitmap !== rawBitmap) {
                bitmap.recycle()
            }
            rawBitmap.recycle()
        }
    }

    private fun Bitmap.applyExifRotation(filePath: String): Bitmap {
        val exif = runCatching { ExifInterface(filePath) }.getOrNull() ?: return this
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        // Mirrored and transposed orientations fall to 0 and stay as decoded.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (degrees == 0f) return this

        return Bitmap.createBitmap(
            this,
            0,
            0,
            width,
            height,
            Matrix().apply { postRotate(degrees) },
            true
        )
    }

    /**
     * Doubles the sample size until the longest side fits. For 5000x3000 it gets 2500 at a size of
     * 2 and 1250 at 4, so it returns 4.
     */
    private fun calculateInSampleSize(width: Int, height: Int): Int {
        var sampleSize = 1
        var currentWidth = width
        var currentHeight = height
        while (max(currentWidth, currentHeight) > MaxImageSidePx) {
            sampleSize *= 2
            currentWidth = width / sampleSize
            currentHeight = height / sampleSize
        }
        return sampleSize
    }

    private fun Context.resolveMimeType(uri: Uri, file: File): String? {
        // The resolver's type wins, and the file extension is used only when the resolver returns
        // null.
        return contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT))
    }

    private fun String?.isCompressibleImageType(): Boolean {
        return when (this?.lowercase(Locale.ROOT)) {
            "image/jpeg", "image/jpg", "image/heic", "image/heif", "image/webp" -> true
            else -> false
        }
    }

    private fun File.deleteIfTemporary(context: Context) {
        if (parentFile == context.cacheDir && exists()) {
            delete()
        }
    }
}
