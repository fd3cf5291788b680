/*
 * Hosts the create-or-edit role screen: a Compose navigation graph whose callbacks open the
 * camera, gallery or audio picker, ask for microphone permission, or close the activity. Every
 * picked URI comes back through one ImagePicker callback, and the shared isPicClick flag decides
 * how it is handled. Images are first rewritten as an upright JPEG on an IO coroutine, then sent
 * to UCrop, and onActivityResult stores the cropped file on the ViewModel as the role picture.
 * Audio files are checked by extension, and their info is stored on the ViewModel. The
 * router-injected role selects edit mode; finishing with a non-null role returns it to the caller
 * as a Parcelable result.
 */
package com.quavalia.feature_login.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.quavalia.common.R
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.AudioFileUtils
import com.quavalia.commom.tools.file.ImagePicker
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.requestPermission
import com.quavalia.commom.ui.dialog.CommonBottomDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_login.data.model.RoleChangeEventBean
import com.quavalia.feature_login.ui.navigation.createGraph
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/user/create_assistant_act")
class CreateAssistantActivity : BaseComposeAct() {
    @JvmField
    var role: Role? = null

    /**
     * A result for this code is expected to carry the chosen picture under the "uri" extra.
     */
    val requestCode = 10002
    /**
     * A result for this code carries a "voiceId" string extra; an empty id is ignored.
     */
    val requestVoiceCode = 10003
    val imagePicker: ImagePicker by lazy { ImagePicker() }
    val viewModel: RoleCreateViewModel by viewModels()
    /**
     * Each picker lambda sets this before opening a picker, so the single ImagePicker callback
     * treats the URI as an image when true and as audio when false.
     */
    var isPicClick = true
    val context: CreateAssistantActivity by lazy { this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            // 更新录音权限状态
            viewModel.updateRecordAudioPermission(isPermissionGranted(this, Manifest.permission.RECORD_AUDIO))

            QuavaLiaAppTheme {
                val navController = rememberNavController()

                NavHost(
                    navController = navController,
                    startDestination = "createRoleRoute"
                ) {
                    // The arguments are positional: edit flag, ViewModel, nav controller, then
                    // close, finish-with-result, mic permission, camera, gallery and audio-file
                    // callbacks; reordering them changes which action runs.
                    createGraph(
                        role != null,
                        viewModel,
                        navController,
                        { finish() },
                        { role -> finishWithResult(role) },
                        {
                            // Only a grant from the dialog flips the ViewModel flag to true; a
                            // refusal leaves it as it was.
                            showSTTPermissionDialog { viewModel.updateRecordAudioPermission(true) }
                        },
                        {
                            isPicClick = true
                            handleCameraAction()
                        },
                        {
                            isPicClick = true
                            imagePicker.openGallery()
                        },
                        {
                            isPicClick = false
                            imagePicker.openVoice()
                        }
                    )
                }
            }
        }

        //图片选择
        imagePicker.init(this) { uri ->
            uri?.let {
                // A null URI, such as a cancelled pick, is dropped by the let above.
                if (isPicClick) { // 图片
                    // 先转换为 JPEG
                    convertToJpeg(it) { jpegUri -> cropRawPhoto(jpegUri) }
                } else { // 音频
                    // 判断是否为支持的音频格式
                    if (AudioFileUtils.isAudioFileByExtension(this, it)){
                        // If no info can be read, nothing is stored and no message is shown.
                        val audioInfo = AudioFileUtils.getAudioFileInfo(this, it)
                        audioInfo?.let { info -> viewModel.setLocalVoiceBean(info) }
                    }else{
                        ToastUtil.showShort("暂不支持此音频格式,请选择正确格式文件(支持格式:mp3,m4a,wav)")
                    }
                }
            }
        }

        //数据回显显示（重建后保留的 ViewModel 已有正在编辑的角色，不再覆盖）
        if (viewModel.getSelectedRoleValue() == null) viewModel.setSelectedRole(role)
        // This is recomputed from the intent on every create, including recreation, unlike the
        // selected role above.
        viewModel.isEdite = role != null
    }

    override fun onActivityResult(code: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(code, resultCode, data)
        // Only RESULT_OK results are processed here; the else branch below handles crop errors,
        // which arrive with a different result code.
        if (resultCode == Activity.RESULT_OK) {
            when (code) {
                requestCode -> {
                    data?.getParcelableExtra<Uri>("uri")?.let {
                        //选中头像回调
                        viewModel.setRolePic(it)
                    }
                }
                requestVoiceCode -> {
                    // 选择声音后返回
                    data?.getStringExtra("voiceId")?.let {
                        if (it.isNotEmpty()) {
                            //选中音频bean
                            viewModel.updateRoleVoice(it)
                        }
                    }
                }
                // The output is always cacheDir/myCroppedImage.jpg, so each crop overwrites the
                // previous one.
                UCrop.REQUEST_CROP -> {
                    data?.let { UCrop.getOutput(it) }?.let {
                        //图片裁剪回调
                        viewModel.setRolePic(it)
                    }
                }
                UCrop.RESULT_ERROR -> {
                    data?.let { UCrop.getError(it) }?.printStackTrace()
                }
            }
        } else if (code == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            data?.let { UCrop.getError(it) }?.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // This stops TTS whenever the screen leaves the foreground, including when the picker or
        // crop screen opens over it.
        viewModel.stopTTS()
    }

    /**
     * 完成创建/编辑并返回结果
     */
    private fun finishWithResult(role: Role?) {
        // With a null role no result is set, so the caller receives the default cancelled result.
        if (role != null) {
            val intent = Intent()
            // The cast selects the Parcelable overload of putExtra; the 1 is passed through
            // unchanged as the event's first value.
            val eventBean = RoleChangeEventBean(1, role = role)
            intent.putExtra("refresh", eventBean as Parcelable)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    private fun showSTTPermissionDialog(block: () -> Unit) {
        CommonBottomDialog.Builder(this)
            .setTitle("\"星语小助手\" 想访问您的录音权限")
            .setSubtitle("同意即可进行录音")
            .setIcon(R.drawable.basic_ic_mic)
            .setIconBackground(R.drawable.basic_drawable_mic_circle)
            .setPositiveButton("同意") {
                // Agreeing only starts the system request; block runs only if the permission is
                // then granted.
                handleSTTPermissionRequest(block)
            }
            .setNegativeButton("拒绝") {
                ToastUtil.showShort("您拒绝了录音权限，无法使用录音功能")
            }
            .build()
            .show()
    }

    private fun handleSTTPermissionRequest(block: () -> Unit) {
        requestPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) { isGranted, _, alwaysDenied ->
            if (isGranted) {
                block()
            } else {
                // A permanent denial shows a toast; an ordinary denial closes silently, because
                // the dialog's refusal button already covers that message.
                if (alwaysDenied.isNotEmpty()) {
                    ToastUtil.showShort("需要录音权限才能使用录音功能")
                }
            }
        }
    }

    /**
     * 处理相机权限并启动相机
     */
    private fun handleCameraAction() {
        // If permission is already granted, the camera opens with no prompt.
        if (isPermissionGranted(this, Manifest.permission.CAMERA)) {
            imagePicker.openCamera(context)
        } else {
            requestPermission(
                this,
                Manifest.permission.CAMERA
            ) { isGranted, _, alwaysDenied ->
                if (isGranted) {
                    imagePicker.openCamera(context)
                } else {
                    // A permanent denial and a one-time refusal get different messages.
                    if (alwaysDenied.isNotEmpty()) {
                        ToastUtil.showShort("需要相机权限才能拍照")
                    } else {
                        ToastUtil.showShort("您拒绝了相机权限，无法使用拍照功能")
                    }
                }
            }
        }
    }


    /**
     * 裁剪
     *
     * @param uri Uri原始图片
     */
    fun cropRawPhoto(uri: Uri) {
        // The crop is fixed at 9:16 with scaling as the only gesture, so users can zoom but cannot
        // rotate or change the ratio; the result is JPEG at quality 100.
        val options: UCrop.Options = UCrop.Options()
        //裁剪页面顶部工具栏颜色
        options.setToolbarColor(resources.getColor(android.R.color.black))
        //裁剪页面状态栏颜色
        options.setStatusBarColor(resources.getColor(android.R.color.black))
        //隐藏底部菜单栏
        options.setHideBottomControls(true)
        //设置裁剪后的图片压缩格式
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        //设置裁剪后的图片压缩画质（0~100）
        options.setCompressionQuality(100)
        // 禁用自由裁剪，保持固定比例
        options.setFreeStyleCropEnabled(false)
        //设置手势操作 (只能缩放)
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.NONE)
        // 禁用圆形预览， 保留选中样式
        options.setCircleDimmedLayer(false)
        // 禁用网格线， 保留选中样式
        options.setShowCropGrid(false)
        //图片裁剪
        UCrop.of(
            uri, Uri.fromFile(File(cacheDir, "myCroppedImage.jpg")))
            //设置初始比例为 9:16
            .withAspectRatio(9f, 16f)
            .withOptions(options)
            .start(this)
    }


    /**
     * 转换为JPEG
     * @param   uri     Uri原始相册/相机图片
     * @param   callback    Uri原始相册/相机转换为JPEG后的图片
     */
    fun convertToJpeg(uri: Uri, callback: (Uri) -> Unit) {
        // Decoding and re-encoding run on IO; lifecycleScope cancels the work if the activity is
        // destroyed, so the callback then never fires.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val inputStream = contentResolver.openInputStream(uri)
                // The stream is copied to a file because the ExifInterface used here reads from a
                // path.
                val tempFile = File(cacheDir, "temp_exif_check.jpg")
                inputStream.use {
                    FileOutputStream(tempFile).use { outputStream ->
                        inputStream?.copyTo(outputStream)
                        outputStream.flush()
                    }
                }
                val exif = ExifInterface(tempFile.absolutePath)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                // If the data is not a decodable image, the null bitmap throws on first use, and
                // the catch block shows the retry toast.
                var bitmap = BitmapFactory.decodeFile(tempFile.absolutePath)
                val matrix = Matrix()
                // For example, a 4000x3000 ROTATE_90 photo comes out 3000x4000; flip and transpose
                // values leave the matrix as identity.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                // A missing orientation tag reads as NORMAL, so the bitmap copy is skipped.
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    bitmap = Bitmap.createBitmap(
                        bitmap,
                        0, 0, bitmap.width, bitmap.height,
                        matrix, true
                    )
                }
                // The file name is fixed, so each conversion overwrites the last; the re-encoded
                // bitmap carries no EXIF orientation, so the cropper cannot apply the rotation a
                // second time.
                val jpegFile = File(cacheDir, "temp_jpeg.jpg")
                FileOutputStream(jpegFile).use { jpegStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream)
                    jpegStream.flush()
                }
                tempFile.delete()
                // The callback runs on Main because it starts the UCrop activity.
                withContext(Dispatchers.Main) {
                    callback(Uri.fromFile(jpegFile))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                JLog.e("=====", "图片转换失败： [" + e.message)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShort("图片处理失败，请重新选择")
                }
            }
        }
    }



}
