/*
 * Hosts the finance assistant Compose screen and connects its callbacks to system pickers, a
 * password web page, in-app routing and NFC reading. Camera or gallery results are matched to the
 * pending picker request and passed to the view model. The camera falls back to the gallery when
 * permission is denied. NFC reader mode is on only while the UI state has an NFC sheet and the
 * activity is resumed; onResume, onPause and a Compose effect keyed on that sheet all call
 * syncReaderMode. The pending request and camera URI are saved in the instance state so a result
 * can still be matched after the activity is recreated.
 */
package com.quavalia.feature_finance.ui.assistant

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import android.widget.Toast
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
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.analytics.FinanceAnalytics
import com.quavalia.feature_finance.data.AssistantNavEvent
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import com.quavalia.feature_finance.data.ImagePickerRequest
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.nfc.NfcReaderHelper
import com.quavalia.feature_finance.repository.FinanceUserRepository
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import java.io.File

@Route(path = "/finance/assistant_act")
class FinanceAssistantAct : BaseComposeAct() {

  private val viewModel: FinanceAssistantViewModel by viewModels()
  /**
   * Holds the adapter returned when reader mode is enabled; it is null whenever reader mode is
   * off, and is the value passed back when disabling.
   */
  private var nfcAdapter: NfcAdapter? = null
  /**
   * Kept in memory only, so a recreated activity reports its exposure again.
   */
  private var pageExposureTracked = false
  /**
   * Set by the screen callbacks just before a picker opens and cleared in each result callback, so
   * a stale request can never match a later image.
   */
  private var pendingPicker: ImagePickerRequest? = null
  private var cameraOutputUri: Uri? = null

  /**
   * The request is cleared before the check, so a cancelled pick (null uri) drops it.
   */
  private val galleryLauncher =
    registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
      val picker = pendingPicker
      pendingPicker = null
      if (uri != null && picker != null) {
        viewModel.onImagePicked(picker, uri, applicationContext)
      }
    }

  private val cameraLauncher =
    registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
      val picker = pendingPicker
      val uri = cameraOutputUri
      pendingPicker = null
      cameraOutputUri = null
      if (success && uri != null && picker != null) {
        viewModel.onImagePicked(picker, uri, applicationContext)
      }
    }

  /**
   * On denial the user is sent to the gallery instead; pendingPicker stays set so that result
   * still reaches the same card.
   */
  private val cameraPermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      if (granted) {
        launchCamera()
      } else {
        openGallery()
      }
    }

  private val passwordLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      if (result.resultCode != RESULT_OK) return@registerForActivityResult
      // Missing extras become empty strings rather than null.
      val password = result.data?.getStringExtra("finance_web_result_password").orEmpty()
      val randomKey = result.data?.getStringExtra("finance_web_result_random_key").orEmpty()
      viewModel.onPasswordH5Result(password, randomKey)
    }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Both picker fields are written together, and the restore below needs both of them.
    cameraOutputUri?.let { outState.putString("camera_output_uri", it.toString()) }
    pendingPicker?.let {
      outState.putString("picker_card_id", it.cardId)
      outState.putString("picker_kind", it.kind.name)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    cameraOutputUri = savedInstanceState?.getString("camera_output_uri")?.let { Uri.parse(it) }
    val pickerKind = savedInstanceState?.getString("picker_kind")
    // A request is rebuilt only when both the card id and the kind were saved; valueOf throws if
    // the saved kind name no longer exists.
    pendingPicker = savedInstanceState?.getString("picker_card_id")?.let { id ->
      pickerKind?.let { ImagePickerRequest(id, ImagePickerRequest.Kind.valueOf(it)) }
    }

    // Draws edge to edge behind a transparent status bar with dark icons.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.Transparent.toArgb()
    val controller = WindowCompat.getInsetsController(window, window.decorView)
    controller.isAppearanceLightStatusBars = true

    val contentView = findViewById<View>(android.R.id.content)
    // The padding is zeroed and the insets are returned unconsumed, so the Compose content, not
    // the root view, handles the system bars.
    ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
      v.setPadding(0, 0, 0, 0)
      insets
    }

    viewModel.initNfcSdk(applicationContext)

    // 页面曝光统计与可见性同步
    lifecycle.addObserver(object : DefaultLifecycleObserver {
      // Runs on every start, but trackPageExpose reports only the first time.
      override fun onStart(owner: LifecycleOwner) {
        trackPageExpose()
        viewModel.onPageVisible()
      }
      override fun onStop(owner: LifecycleOwner) {
        viewModel.onPageHidden()
      }
    })

    setContent {
      QuavaLiaAppTheme {
        val uiState by viewModel.uiState.collectAsState()

        // 监听 NFC 配置变化，同步可用性
        LaunchedEffect(Unit) {
          // The emitted config is ignored; each emission just triggers a fresh availability check.
          EidNfcConfigManager.config.collect { _ ->
            viewModel.onNfcAvailability(NfcReaderHelper.check(this@FinanceAssistantAct))
          }
        }

        // NFC Reader Mode 管理：仅在 NFC 面板显示时启用
        LaunchedEffect(uiState.nfcSheet) {
          // Keyed on nfcSheet, so it runs again each time the sheet opens, closes or changes.
          syncReaderMode()
        }

        FinanceAssistantScreen(
          viewModel = viewModel,
          onBack = { finish() },
          onCaptureImage = { request ->
            pendingPicker = request
            ensureCameraThenCapture()
          },
          onPickImage = { request ->
            pendingPicker = request
            openGallery()
          },
          onOpenPassword = { event -> openPassword(event) },
          onOpenRedirect = { path -> openRedirect(path) },
          onOpenAgreement = { url, title -> openAgreementUrl(url, title) },
        )
      }
    }
  }

  /**
   * 页面首次曝光上报，附带缓存的开户状态。
   */
  private fun trackPageExpose() {
    if (pageExposureTracked) return
    pageExposureTracked = true
    // A blank or missing source is reported as "unknown", and so is a null status text below.
    val source = intent.getStringExtra("finance_analytics_source")?.takeIf { it.isNotBlank() } ?: "unknown"
    val openAccountStatus = FinanceUserInfoMapper
      .openacctStatusText(FinanceUserRepository.getInstance().getCachedUserInfo())
      ?: "unknown"
    FinanceAnalytics.pageExpose(
      category = "assistant",
      eventName = "assistant_page_expose",
      page = "finance_assistant",
      source = source,
      traceId = FinanceAnalytics.newTraceId("assistant_page"),
      properties = mapOf("openAccountStatus" to openAccountStatus),
    )
  }

  private fun openPassword(event: AssistantNavEvent.Password) {
    passwordLauncher.launch(
      FinanceWebViewAct.passwordPayloadIntent(
        activity = this,
        purpose = event.purpose,
        title = event.title,
        payload = event.payload,
      ),
    )
  }

  private fun openRedirect(path: String) {
    // A path with no native mapping yields null and shows a failure toast instead of navigating.
    val nativePath = AssistantCardLogic.mapMiniProgramPath(path)
    if (nativePath != null) {
      ARouter.getInstance().build(nativePath).navigation(this)
    } else {
      Toast.makeText(this, "页面打开失败，请稍后重试", Toast.LENGTH_SHORT).show()
    }
  }

  private fun openAgreementUrl(url: String, title: String) {
    // A blank title is passed as null.
    startActivity(FinanceWebViewAct.urlIntent(this, url, title.ifBlank { null }))
  }

  private fun ensureCameraThenCapture() {
    val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
      PackageManager.PERMISSION_GRANTED
    if (granted) {
      launchCamera()
    } else {
      cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
  }

  private fun openGallery() {
    galleryLauncher.launch(
      PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
    )
  }

  private fun launchCamera() {
    // The millisecond timestamp gives each capture its own file in the app cache.
    val file = File(cacheDir, "assistant_card_${System.currentTimeMillis()}.jpg")
    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    // Stored before launch so that the result callback and onSaveInstanceState can find it.
    cameraOutputUri = uri
    cameraLauncher.launch(uri)
  }

  /**
   * 根据 UI 状态启用/禁用 NFC Reader Mode
   */
  internal fun syncReaderMode() {
    // Reads the current state value directly, so it also works when called from onResume outside
    // composition.
    val hasNfcSheet = viewModel.uiState.value.nfcSheet != null
    if (hasNfcSheet) {
      val nfcState = NfcReaderHelper.check(this)
      // Availability is pushed to the view model every time the sheet is shown, so the sheet
      // reflects the current NFC state.
      viewModel.onNfcAvailability(nfcState)
      if (nfcState is NfcReaderHelper.NfcAvailability.Ready) {
        nfcAdapter = NfcReaderHelper.enableReaderMode(this) { tag ->
          runOnUiThread { viewModel.onNfcTagDiscovered(tag) }
        }
      } else {
        nfcAdapter = null
      }
    } else {
      // Called even when nfcAdapter is null, for example when reader mode was never enabled.
      NfcReaderHelper.disableReaderMode(this, nfcAdapter)
      nfcAdapter = null
    }
  }

  override fun onResume() {
    super.onResume()
    // Turns reader mode back on after onPause turned it off, if the sheet is still open.
    syncReaderMode()
  }

  override fun onPause() {
    // Reader mode is turned off before super.onPause, while the activity is still in the
    // foreground.
    NfcReaderHelper.disableReaderMode(this, nfcAdapter)
    nfcAdapter = null
    super.onPause()
  }
}
