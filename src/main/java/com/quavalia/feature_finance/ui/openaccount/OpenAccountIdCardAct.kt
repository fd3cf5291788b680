/*
 * Collects both sides of an ID card for account opening, from the camera or the photo picker, and
 * runs NFC tag reading, passing every result to OpenAccountIdCardViewModel. onCreate restores
 * pending capture state, sets up edge-to-edge insets, starts the view model with the regPhone
 * extra and renders the Compose screen. The screen callbacks set pendingFront before any launcher
 * starts, and the launcher results read it back. Reader mode is on only while the UI mode is Nfc
 * and NFC is Ready; it is re-synced on mode changes and in onResume, and switched off in onPause.
 * A successful audit opens the success route and closes this screen.
 */
package com.quavalia.feature_finance.ui.openaccount

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.nfc.EidNfcManager
import com.quavalia.feature_finance.nfc.NfcReaderHelper
import com.quavalia.feature_finance.ui.verify.VerifyUploadMode
import java.io.File
import kotlin.math.max

/**
 * 开户身份证上传页。
 *
 * - 上传成功后跳到 `/finance/open_account_success_act`，携带 phone / submitTime
 */
@Route(path = "/finance/open_account_id_card_act")
class OpenAccountIdCardAct : BaseComposeAct() {

    private val viewModel: OpenAccountIdCardViewModel by viewModels()

    /** 相机拍照写入的临时文件 URI */
    private var cameraOutputUri: Uri? = null
    /**
     * Which side the next picked image belongs to, true meaning front; it is written before a
     * launcher starts and read in its result callback.
     */
    private var pendingFront: Boolean = true

    /** 当前 Activity 持有的 NFC Adapter（用于 reader mode 切换） */
    private var nfcAdapter: NfcAdapter? = null

    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let { viewModel.onImagePicked(pendingFront, it, applicationContext) }
    }

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { ok ->
        val out = cameraOutputUri
        // Cleared before checking the result, so a cancelled or failed capture cannot leave a
        // stale URI for the next result.
        cameraOutputUri = null
        if (ok && out != null) {
            viewModel.onImagePicked(pendingFront, out, applicationContext)
        }
    }

    /**
     * If the camera permission is denied, the user gets the gallery picker instead of no picker.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera() else openGallery()
    }

    /**
     * The activity can be recreated while the camera app is in front, so the target URI and side
     * are saved for the TakePicture callback to use after onCreate restores them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraOutputUri?.let { outState.putString("camera_output_uri", it.toString()) }
        outState.putBoolean("pending_front", pendingFront)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraOutputUri = savedInstanceState?.getString("camera_output_uri")?.let { Uri.parse(it) }
        // With no saved state, the side defaults to front.
        pendingFront = savedInstanceState?.getBoolean("pending_front", true) ?: true
        // 键盘弹起时布局随之抬起，输入框始终可见
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // 开启沉浸式，内容延伸至系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val rootView = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val status = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime())
            // 导航栏高度超过 60px 时取系统栏与键盘 inset 的较大值，否则只用键盘 inset
            val bottomPadding = if (nav.bottom > 60) {
                // systemBars includes the navigation bar. Example: nav.bottom 120 with the
                // keyboard hidden gives padding 120, and with a 700px keyboard gives 700. With a
                // 40px gesture bar, only the keyboard inset counts, so padding is 0 while it is
                // hidden.
                max(status.bottom, imeInset.bottom)
            } else {
                imeInset.bottom
            }
            // Top padding stays 0 so content draws under the status bar, which is white with dark
            // icons.
            v.setPadding(status.left, 0, status.right, bottomPadding)
            insets
        }
        window.statusBarColor = Color.White.toArgb()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // A missing extra becomes an empty string.
        val regPhone = intent.getStringExtra("regPhone") ?: ""
        viewModel.init(regPhone)
        viewModel.initSdk(applicationContext)

        setContent {
            QuavaLiaAppTheme {
                val state by viewModel.uiState.collectAsState()
                val mode = state.mode

                // 监听 NFC 配置变更
                LaunchedEffect(Unit) {
                    // Each config emission re-checks NFC availability and reports it, so the
                    // screen follows runtime config changes.
                    EidNfcConfigManager.config.collect {
                        viewModel.onNfcAvailability(NfcReaderHelper.check(this@OpenAccountIdCardAct))
                    }
                }

                // 根据模式切换 NFC reader mode
                LaunchedEffect(mode) { syncReaderMode() }

                OpenAccountIdCardScreen(
                    viewModel = viewModel,
                    onBack = ::finish,
                    onPickCamera = { front ->
                        pendingFront = front
                        ensureCameraThenCapture()
                    },
                    onPickGallery = { front ->
                        pendingFront = front
                        openGallery()
                    },
                    onAuditSuccess = { phone, submitTime ->
                        ARouter.getInstance().build("/finance/open_account_success_act")
                            .withString("phone", phone)
                            .withString("submitTime", submitTime)
                            .navigation(this@OpenAccountIdCardAct)
                        finish()
                    },
                )
            }
        }
        // Forces a fresh inset pass so the listener above pads the new Compose content.
        rootView.requestApplyInsets()
    }

    private fun ensureCameraThenCapture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun openGallery() {
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun launchCamera() {
        // A timestamped name in cacheDir gives each capture its own file.
        val file = File(cacheDir, "open_acct_id_${System.currentTimeMillis()}.jpg")
        // The authority is built from packageName, so it must match a FileProvider the app
        // declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            file,
        )
        // Stored before launching so the result callback and onSaveInstanceState can find it.
        cameraOutputUri = uri
        cameraLauncher.launch(uri)
    }

    // region NFC reader mode

    fun syncReaderMode() {
        val mode = viewModel.uiState.value.mode
        // Any mode other than Nfc turns reader mode off.
        val shouldEnable = mode == VerifyUploadMode.Nfc
        if (shouldEnable) {
            val availability = NfcReaderHelper.check(this)
            viewModel.onNfcAvailability(availability)
            if (availability is NfcReaderHelper.NfcAvailability.Ready) {
                // Tag callbacks from reader mode arrive off the main thread, so they are posted to
                // the UI thread. The returned adapter is kept so reader mode can be disabled
                // later.
                nfcAdapter = NfcReaderHelper.enableReaderMode(this) { tag ->
                    runOnUiThread { viewModel.onTagDiscovered(tag) }
                }
            } else {
                nfcAdapter = null
            }
        } else {
            NfcReaderHelper.disableReaderMode(this, nfcAdapter)
            nfcAdapter = null
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause turned reader mode off, so it is turned back on here if the mode is still Nfc.
        syncReaderMode()
    }

    override fun onPause() {
        // Reader mode only applies to a resumed activity, so it is switched off and the stored
        // adapter dropped before pausing.
        NfcReaderHelper.disableReaderMode(this, nfcAdapter)
        nfcAdapter = null
        viewModel.onStop()
        super.onPause()
    }

    override fun onDestroy() {
        // 释放 eID NFC 资源
        EidNfcManager.release()
        super.onDestroy()
    }

    // endregion
}
