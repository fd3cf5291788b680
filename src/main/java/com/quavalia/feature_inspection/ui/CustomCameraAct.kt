/*
 * Hosts a general camera page as an activity. The first tap asks for camera permission if needed,
 * then starts the system camera on a new cache file, and the path of a saved non-empty photo goes
 * to CustomCameraViewModel. Once a photo is selected, the same button submits it, and a non-null
 * URL from the view model is returned as the activity result before the activity finishes. The
 * target file is kept both in a field and in saved instance state, so the camera result can still
 * be matched after recreation.
 */
package com.quavalia.feature_inspection.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_inspection.viewmodel.CustomCameraViewModel
import java.io.File

/**
 * 通用拍照页（饮食、食材识别等）：播报提示，拍照后预览，点大蓝点上传，结果以 "image_path"（上传后的地址）返回。
 * 照片由系统相机写入本应用 FileProvider 下的文件。
 */
@Route(path = "/inspection/custom_camera_act")
class CustomCameraAct : BaseComposeAct() {

    private val vm: CustomCameraViewModel by viewModels()
    /**
     * The file the camera is told to write to. It is set just before launch and read in the result
     * callback, so it must survive recreation.
     */
    private var photoFile: File? = null

    /**
     * Registered as a field initializer so it exists before the activity is created. A path is
     * passed on only when the camera reports success, the file is known and it is non-empty.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = photoFile
        if (saved && file != null && file.length() > 0) vm.addImagePath(file.absolutePath)
    }

    /**
     * A refusal is ignored: nothing happens, and the user can tap again.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera()
    }

    private fun shoot() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // The timestamped name gives each shot its own file in cacheDir. The authority must match
        // a FileProvider declared in the manifest whose paths cover the cache directory, or
        // getUriForFile throws.
        val file = File(cacheDir, "custom_${System.currentTimeMillis()}.jpg")
        photoFile = file
        takePicture.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photo_file", it.absolutePath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before setContent so a camera result delivered after recreation still finds its
        // file.
        photoFile = savedInstanceState?.getString("photo_file")?.let { File(it) }
        // TTS tips are set only on first creation, so recreation does not pass them again.
        if (savedInstanceState == null) {
            vm.setTtsTips(intent.getStringExtra("ttsTip1"), intent.getStringExtra("ttsTip2"))
        }
        setContent {
            // The value is used as a file path (wrapped in File for the preview), not parsed as a
            // URI.
            val image by vm.selectedImageUri.collectAsState()
            val tip by vm.tip.collectAsState()
            val loading by vm.loading.collectAsState()
            Box(modifier = Modifier.fillMaxSize().background(Color(0xFF111111))) {
                image?.let {
                    AsyncImage(model = File(it), contentDescription = "预览", contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxSize())
                }
                Text(
                    text = tip.orEmpty(), color = Color.White, fontSize = 18.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(24.dp)
                )
                if (loading) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter).padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The button shoots or submits depending on whether an image is present. A
                    // null URL from submitImage leaves the page open; cancel finishes without
                    // setting a result.
                    Button(
                        onClick = {
                            if (image == null) shoot() else vm.submitImage { url ->
                                if (url != null) {
                                    setResult(RESULT_OK, Intent().putExtra("image_path", url))
                                    finish()
                                }
                            }
                        },
                        enabled = !loading,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F7CFF)),
                        modifier = Modifier.size(72.dp)
                    ) { Text(text = if (image == null) "拍照" else "提交") }
                    // Retake clears the selection, which puts the main button back into shooting
                    // mode.
                    if (image != null) TextButton(onClick = { vm.clearSelectedImage() }) { Text(text = "重拍", color = Color.White) }
                    TextButton(onClick = { finish() }) { Text(text = "取消", color = Color.White) }
                }
            }
        }
    }
}
