/*
 * Shrinks a photo to a JPEG whose long side is at most 1600 px. It reads the bounds, decodes with
 * power-of-two subsampling, rotates upright from the EXIF tag, scales down, and writes at quality
 * 80 into destDir. It returns src when bounds are unusable, decoding fails, writing throws, or the
 * output is empty.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/** 身份证照压缩：缩小长边并 JPEG 重压。 */
object IdCardImageCompressor {

    private const val MAX_SIDE = 1600
    private const val JPEG_QUALITY = 80

    fun compressToJpeg(src: File, destDir: File): File {
        // A bounds-only decode reads the size without allocating pixels; an unreadable file leaves
        // no positive size and src is returned.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return src

        // Subsampling keeps the decoded long side above 3200 px and leaves the exact fit to the
        // scale below. Example: 5000x4000 gives sample 2, decodes to about 2500x2000, then scales
        // by 0.64 to 1600x1280.
        var sample = 1
        val longSide = maxOf(bounds.outWidth, bounds.outHeight)
        while (longSide / sample > MAX_SIDE * 2) {
            sample *= 2
        }

        val decodeOptions = BitmapFactory.Options().apply { inSampleSize = sample }
        val raw = BitmapFactory.decodeFile(src.absolutePath, decodeOptions) ?: return src

        // Scaling uses the rotated bitmap so width and height match the upright image.
        var bitmap = applyExifOrientation(src, raw)
        val maxSide = maxOf(bitmap.width, bitmap.height)
        if (maxSide > MAX_SIDE) {
            val ratio = MAX_SIDE.toFloat() / maxSide
            val nw = (bitmap.width * ratio).toInt().coerceAtLeast(1)
            val nh = (bitmap.height * ratio).toInt().coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true)
            // createScaledBitmap may return its input, so the old bitmap is recycled only when a
            // new one came back.
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
        }

        val out = File(destDir, "compress_${System.currentTimeMillis()}.jpg")
        return try {
            FileOutputStream(out).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
            }
            // An empty output counts as failure.
            out.takeIf { it.length() > 0 } ?: src
        } catch (e: Exception) {
            src
        } finally {
            // The bitmap is recycled whether the write succeeded or threw.
            if (!bitmap.isRecycled) bitmap.recycle()
        }
    }

    private fun applyExifOrientation(file: File, bitmap: Bitmap): Bitmap {
        val orientation =
            try {
                ExifInterface(file.absolutePath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (e: Throwable) {
                // Unreadable EXIF data is treated as normal orientation.
                ExifInterface.ORIENTATION_NORMAL
            }
        // Only the three pure rotations are applied; every other value, including mirrored ones,
        // returns the bitmap as decoded.
        val rotation =
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> return bitmap
            }
        val matrix = Matrix().apply { postRotate(rotation) }
        val rotated =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The source bitmap is freed only when a distinct rotated copy was created.
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }
}
