/*
 * Runs the three-step tongue capture as an activity. Each shot checks camera permission, writes to
 * a fresh cache file exposed through FileProvider, and hands the path of a saved non-empty photo
 * to InspectionCameraViewModel. The view model's step, submit state, report id and error tip flows
 * drive a stateless InspectionCameraScreen, whose callbacks lead back to the activity or the view
 * model. When submitState is 2 and a report id is present, the report detail page is opened and
 * this activity finishes.
 */
package com.quavalia.feature_inspection.ui

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.feature_inspection.viewmodel.InspectionCameraViewModel
import java.io.File

/**
 * 舌诊拍摄页：按舌面、舌下、面部三步拍照，三张齐后自动上传提交，成功后打开报告详情。
 * 照片由系统相机写入本应用 FileProvider 下的文件。
 */
@Route(path = "/inspection/camera_act")
class InspectionCameraAct : BaseComposeAct() {

    private val vm: InspectionCameraViewModel by viewModels()
    /**
     * Target file for the pending shot; it is written to saved state and restored in onCreate so
     * the result can be matched after recreation.
     */
    private var photoFile: File? = null

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = photoFile
        // Only a reported success with a non-empty file reaches the view model; a cancelled or
        // empty capture is dropped here.
        if (saved && file != null && file.length() > 0) vm.addImagePath(file.absolutePath)
    }

    /**
     * If permission is refused, nothing further happens.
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
        // Each shot gets a fresh timestamped file in cacheDir; the authority must match the
        // manifest's FileProvider entry, or getUriForFile throws.
        val file = File(cacheDir, "inspection_${System.currentTimeMillis()}.jpg")
        photoFile = file
        val uri: Uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        takePicture.launch(uri)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photo_file", it.absolutePath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any camera result is delivered to the recreated activity.
        photoFile = savedInstanceState?.getString("photo_file")?.let { File(it) }
        setContent {
            val step by vm.curCameraStep.collectAsState()
            val submitState by vm.submitState.collectAsState()
            val reportId by vm.reportId.collectAsState()
            val errorTip by vm.errorTipState.collectAsState()

            // Keyed on both values, so it reruns when either changes, whichever arrives last.
            // Navigation needs submitState 2 and a non-null report id together, and the activity
            // then finishes so back does not return here.
            LaunchedEffect(submitState, reportId) {
                val id = reportId
                if (submitState == 2 && id != null) {
                    ARouterUtils.openActivity("/inspection/detail_act") { withString("reportId", id) }
                    finish()
                }
            }

            // submitting is true only for submitState 1; any other value renders the idle screen.
            InspectionCameraScreen(
                userInfo = vm.getFormattedUserInfo(),
                step = step,
                submitting = submitState == 1,
                errorMessage = errorTip?.errorMessage,
                onShoot = { shoot() },
                onDismissError = { vm.dismissErrorTip() },
                onBack = { finish() }
            )
        }
    }
}

/**
 * Heading for each camera step; a step missing from the map renders an empty heading.
 */
private val stepTitles = mapOf(
    InspectionCameraViewModel.CameraStep.Step1 to "第1步：舌面采集",
    InspectionCameraViewModel.CameraStep.Step2 to "第2步：舌下采集",
    InspectionCameraViewModel.CameraStep.Step3 to "第3步：面部采集",
)

/**
 * Stateless camera UI: user info and the step heading at the top, a progress overlay while
 * submitting, shoot and back buttons at the bottom, and an error dialog on top.
 */
@Composable
private fun InspectionCameraScreen(
    userInfo: String,
    step: InspectionCameraViewModel.CameraStep,
    submitting: Boolean,
    errorMessage: String?,
    onShoot: () -> Unit,
    onDismissError: () -> Unit,
    onBack: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF111111))) {
        Column(
            modifier = Modifier.align(Alignment.TopCenter).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(text = userInfo, color = Color.White, fontSize = 15.sp)
            Text(text = stepTitles[step].orEmpty(), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        if (submitting) {
            Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
                Text(text = "正在进行深度分析，请耐心等待", color = Color.White)
            }
        }
        Column(modifier = Modifier.align(Alignment.BottomCenter).padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Shooting is disabled while submitting, so no extra photo can be taken during upload.
            Button(
                onClick = onShoot,
                enabled = !submitting,
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F7CFF)),
                modifier = Modifier.size(72.dp)
            ) { Text(text = "拍照") }
            TextButton(onClick = onBack) { Text(text = "返回", color = Color.White) }
        }
    }
    // Shown whenever a message is present, and an empty message falls back to the default hint;
    // both the button and an outside tap dismiss it through onDismissError.
    if (errorMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissError,
            confirmButton = { TextButton(onClick = onDismissError) { Text(text = "重新拍摄") } },
            title = { Text(text = "图像识别失败") },
            text = { Text(text = errorMessage.ifEmpty { "请在光线充足的环境下重新拍摄" }) }
        )
    }
}
