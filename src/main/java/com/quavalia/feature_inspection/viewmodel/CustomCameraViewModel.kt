/*
 * Drives a camera screen: it exposes the selected image path, the current spoken tip and a loading
 * flag as StateFlows, and it speaks tips through a shared text-to-speech client. setTtsTips stores
 * two tips and speaks the first one. Picking an image speaks the second tip, and clearing the
 * image speaks the first again. submitImage turns the stored path into a file, rotates it by its
 * EXIF orientation, re-encodes it as JPEG, uploads it and reports the URL or null through a
 * callback. It deletes any temporary files it made before it drops the loading flag.
 */
package com.quavalia.feature_inspection.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.tools.ToolApp
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomCameraViewModel : ViewModel() {
    private val inspectionApi = InspectionApi()
    private val _selectedImageUri = MutableStateFlow<String?>(null)
    val selectedImageUri: StateFlow<String?> = _selectedImageUri


    private val _tip = MutableStateFlow<String?>(null)
    val tip: StateFlow<String?> = _tip


    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * ttsTip1 is spoken whenever no image is selected, and ttsTip2 right after one is picked; a
     * null tip is silently skipped.
     */
    var ttsTip1: String? = null
    var ttsTip2: String? = null
    /**
     * Replaced on every spoken tip, so stopTTS interrupts only the most recent request.
     */
    private var ttsRequestId: String? = null
    private val ttsProvider =
        TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)

    fun setTtsTips(tip1: String?, tip2: String?) {
        ttsTip1 = tip1
        ttsTip2 = tip2
        startTTS(ttsTip1)
    }

    fun addImagePath(path: String) {
        _selectedImageUri.value = path
        startTTS(ttsTip2)
    }

    fun clearSelectedImage() {
        _selectedImageUri.value = null
        startTTS(ttsTip1)
    }

    /**
     * For null content nothing changes; tip and the request id keep their previous values.
     */
    private fun startTTS(content: String?) {
        if (content != null) {
            _tip.value = content
            ttsRequestId = UUID.randomUUID().toString()
            ttsProvider.ttsClient.startTTS(content, ttsRequestId)
        }
    }

    private fun stopTTS() {
        //把引导语音播报中断
        if (ttsRequestId != null) ttsProvider.ttsClient.stopCurrentTTS(true, ttsRequestId)
    }

    /**
     * 将content://格式的URI转换为File对象
     */
    private fun convertContentUriToFile(contentUri: String): File {
        val uri = contentUri.toUri()
        val context = ToolApp.context
        // Caller owns this cache file; submitImage deletes it in its finally block.
        val tempFile = File.createTempFile("upload_", ".jpg", context.cacheDir)

        // If no input stream is returned, the temp file is still returned but stays empty.
        context.contentResolver.openInputStream(uri)?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        return tempFile
    }

    /**
     * 压缩图片文件
     */
    private suspend fun compressImage(file: File): File {
        // Decoding, EXIF reading and encoding all run on the IO dispatcher, off the main thread.
        return withContext(Dispatchers.IO) {
            // 解码完整图片
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = false
            }
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)

            // 根据EXIF方向旋转图片
            val exif = ExifInterface(file.absolutePath)
            // A missing tag reads as 1 (normal), so the matrix stays identity; mirrored
            // orientations also fall through unrotated.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }

            // For example, ROTATE_90 on a 4000x3000 bitmap produces a 3000x4000 bitmap, with
            // filtering on.
            val rotatedBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            // 压缩图片
            val compressedFile = File.createTempFile("compressed_", ".jpg", ToolApp.context.cacheDir)
            // Resolution is kept; only JPEG quality 80 shrinks the file.
            FileOutputStream(compressedFile).use { output ->
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
            }

            bitmap.recycle()
            rotatedBitmap.recycle()

            compressedFile
        }
    }

    fun submitImage(callback: (String?) -> Unit) {
        // Read once, so a later selection change does not affect this submission.
        val imageUri = _selectedImageUri.value
        // Returns null at once, without toggling loading or creating files.
        if (imageUri.isNullOrEmpty()) {
            callback(null)
            return
        }

        viewModelScope.launch {
            _loading.value = true
            var copiedFile: File? = null
            var compressedTemp: File? = null
            try {
                // 将图片URI转换为File对象
                val file = when {
                    imageUri.startsWith("content://") -> {
                        convertContentUriToFile(imageUri).also { copiedFile = it }
                    }

                    imageUri.startsWith("file://") -> {
                        // Uses the parsed path, and falls back to stripping the scheme if parsing
                        // yields no path.
                        File(imageUri.toUri().path ?: imageUri.removePrefix("file://"))
                    }

                    else -> File(imageUri)
                }

                if (file.exists()) {
                    // 压缩图片
                    val compressedFile = compressImage(file)
                    compressedTemp = compressedFile

                    // The callback runs once for each Success or Error the flow emits; Loading
                    // needs nothing because _loading is already true.
                    inspectionApi.uploadImgFileWithVerifyCall(compressedFile).collect { result ->
                        when (result) {
                            is ApiResult.Loading -> {
                                // 已经在上面设置了
                            }

                            is ApiResult.Success -> {
                                val uploadRes = result.data
                                // An empty URL is reported to the caller the same way as a
                                // failure.
                                if (uploadRes.url.isNotEmpty()) {
                                    callback(uploadRes.url)
                                } else {
                                    callback(null)
                                }
                            }

                            is ApiResult.Error -> {
                                callback(null)
                                // The error text is shown and spoken as a tip; a null message is
                                // skipped by startTTS.
                                startTTS(result.exception.message)
                            }
                        }
                    }

                } else {
                    callback(null)
                }
            } catch (e: Exception) {
                // Failures in copying, decoding, compressing or uploading all yield null, with no
                // tip spoken.
                callback(null)
            } finally {
                copiedFile?.delete()
                compressedTemp?.delete()
                // Runs on every path, exceptions included, so the loading flag is always cleared.
                _loading.value = false
            }
        }
    }

    /**
     * Interrupts the last guide speech so it does not keep playing after the screen's ViewModel is
     * gone.
     */
    override fun onCleared() {
        stopTTS()
    }
}
