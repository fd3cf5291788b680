/*
 * Shows the profile-editing screen and lets the user change the avatar with the camera or the
 * system photo picker. The activity reads an optional UserDetail from its launch intent and hands
 * it to the view model's bind before the UI is set. A bottom sheet, shown while showAvatarSheet is
 * true, picks the image source. The camera path checks or requests the camera permission first.
 * Both sources finish in onAvatarSelected with a URI string. ImagePicker is set up in onCreate and
 * released in onDestroy.
 */
package com.quavalia.feature_login.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserDetail
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.ImagePicker
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.requestPermission
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_login.ui.dialog.setting.AvatarSourceBottomSheet
import com.quavalia.feature_login.ui.screen.settings.EditUserInfoScreen
import com.quavalia.feature_login.ui.viewmodel.EditUserInfoViewModel

/**
 * 编辑资料独立页：展示与编辑资料表单，头像可通过拍照或相册选择。
 */
class EditUserInfoAct : BaseComposeAct() {

    private val viewModel: EditUserInfoViewModel by viewModels()

    /** 头像选择（拍照 / 相册） */
    private val imagePicker: ImagePicker = ImagePicker()

    /** 系统相册选择 */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        uri?.let {
            // The launcher is registered as a property initializer, so it exists before the
            // activity starts, as the Activity Result API requires. A cancelled picker delivers
            // null, which leaves the avatar unchanged.
            viewModel.onAvatarSelected(it.toString())
        }
    }

    /**
     * Compose state, so flipping it recomposes the setContent block and shows or hides the sheet.
     */
    private var showAvatarSheet by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detail may be null when the caller passed none to intent().
        viewModel.bind(readUserDetail())
        imagePicker.init(this) { savedUri ->
            savedUri?.let { viewModel.onAvatarSelected(it.toString()) }
        }
        setContent {
            QuavaLiaAppTheme {
                EditUserInfoScreen(
                    viewModel = viewModel,
                    onBackClick = { finish() },
                    onAvatarClick = { showAvatarSheet = true },
                    onSaveClick = { viewModel.save() }
                )
                // Each sheet action closes the sheet before it launches its source, so the sheet
                // is gone when the picker or camera opens.
                if (showAvatarSheet) {
                    AvatarSourceBottomSheet(
                        onTakePhoto = {
                            showAvatarSheet = false
                            openCamera()
                        },
                        onPickFromGallery = {
                            showAvatarSheet = false
                            openGallery()
                        },
                        onDismiss = { showAvatarSheet = false }
                    )
                }
            }
        }
    }

    /**
     * On API 33 and later the typed overload is used. Older versions fall back to the untyped
     * call, which is what the suppression covers.
     */
    @Suppress("DEPRECATION")
    private fun readUserDetail(): UserDetail? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_USER_DETAIL, UserDetail::class.java)
        } else {
            intent.getParcelableExtra(EXTRA_USER_DETAIL)
        }

    private fun openCamera() {
        val action = { imagePicker.openCamera(this@EditUserInfoAct) }
        // When the permission is already held, the camera opens at once and no request dialog
        // appears.
        if (isPermissionGranted(this, Manifest.permission.CAMERA)) {
            action()
            return
        }
        requestPermission(this, Manifest.permission.CAMERA) { allGranted, _, alwaysDenied ->
            when {
                allGranted -> action()
                // A non-empty alwaysDenied list gets a different toast from a plain refusal.
                alwaysDenied.isNotEmpty() -> ToastUtil.showShort("需要相机权限才能拍照")
                else -> ToastUtil.showShort("您拒绝了相机权限，无法使用拍照功能")
            }
        }
    }

    private fun openGallery() {
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }

    override fun onDestroy() {
        // The picker is released before super.onDestroy().
        imagePicker.release()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_USER_DETAIL = "extra_user_detail"

        /**
         * The detail is stored under the same key that readUserDetail reads back.
         */
        fun intent(context: Context, detail: UserDetail?): Intent =
            Intent(context, EditUserInfoAct::class.java).apply {
                putExtra(EXTRA_USER_DETAIL, detail)
            }
    }
}
