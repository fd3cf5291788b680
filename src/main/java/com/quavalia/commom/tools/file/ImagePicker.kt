package com.quavalia.commom.tools.file

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import java.io.File

/**
 * Picks an image from the gallery, an audio file, or a photo from the camera, and hands the Uri to
 * the callback given to init. init must run while its owner is being created (activity or fragment).
 */
class ImagePicker {
    private var gallery: ActivityResultLauncher<String>? = null
    private var voice: ActivityResultLauncher<String>? = null
    private var camera: ActivityResultLauncher<Uri>? = null
    private var photoUri: Uri? = null
    private var onPicked: ((Uri) -> Unit)? = null

    fun init(owner: ActivityResultCaller, onResult: (Uri) -> Unit) {
        onPicked = onResult
        gallery = owner.registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { onPicked?.invoke(it) } }
        voice = owner.registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { onPicked?.invoke(it) } }
        camera = owner.registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val uri = photoUri
            if (saved && uri != null) onPicked?.invoke(uri)
        }
    }

    fun openGallery() {
        gallery?.launch("image/*")
    }

    fun openVoice() {
        voice?.launch("audio/*")
    }

    fun openCamera(context: Context) {
        val file = File(context.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        photoUri = uri
        camera?.launch(uri)
    }

    fun release() {
        listOfNotNull(gallery, voice).forEach { it.unregister() }
        camera?.unregister()
        gallery = null
        voice = null
        camera = null
        onPicked = null
    }
}
