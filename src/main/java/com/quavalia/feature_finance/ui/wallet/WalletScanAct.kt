/*
 * Runs a QR scanner screen that takes a code from the live camera or from a picked image, passes
 * its text to walletScanWebUrl, and on a non-null result opens that address in
 * QuavaLiaWebViewActivity and finishes. Five flags (completed, permissionPending, photoPending,
 * alertVisible, decoding) decide when the camera may run. resumeCamera restarts it only when all
 * five are clear and camera permission is held, and complete ignores results while most of them
 * are set. After a permission result, a picker return or a dialog dismissal, the code calls
 * resumeCamera, so scanning restarts once nothing else holds the screen.
 */
package com.quavalia.feature_finance.ui.wallet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ResultPoint
import com.google.zxing.common.HybridBinarizer
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletScanAct : AppCompatActivity() {
    private lateinit var barcode: DecoratedBarcodeView
    /**
     * Set only after a valid address is handed off; from then on no result is handled and the
     * camera never restarts.
     */
    private var completed = false
    /**
     * True while the system permission prompt is open, so the onResume that follows it does not
     * start the camera early.
     */
    private var permissionPending = false
    /**
     * True from the album tap until the picker returns, keeping the camera paused and live results
     * ignored.
     */
    private var photoPending = false
    private var alertVisible = false
    /**
     * True while a picked image is decoded off the main thread; complete drops camera results
     * during this window.
     */
    private var decoding = false
    /**
     * A granted permission starts the camera; a denial shows the settings guide, whose dismissal
     * tries resumeCamera again.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        permissionPending = false
        if (it) resumeCamera() else permissionGuide()
    }
    private val photo = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        photoPending = false
        // A null uri means the picker was cancelled, so scanning simply restarts.
        if (uri == null) {
            resumeCamera()
            return@registerForActivityResult
        }
        decoding = true
        lifecycleScope.launch {
            val text = withContext(Dispatchers.IO) {
                runCatching {
                    // The first pass reads only the image bounds, without pixel memory, to choose
                    // the sample size.
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
                    // Downsample so the longest side stays within 2048px
                    var size = 1
                    // The divisor doubles until the longest side fits; for 5000x3000 it goes 1, 2,
                    // 4, stopping at 1250, so the image is decoded near 1250x750.
                    while (maxOf(options.outWidth, options.outHeight) / size > 2048) size *= 2
                    // The stream is opened a second time because the bounds pass consumed the
                    // first; a null bitmap throws and becomes a null result.
                    val bitmap = contentResolver.openInputStream(uri).use {
                        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = size })
                    } ?: error("image")
                    try {
                        val pixels = IntArray(bitmap.width * bitmap.height)
                        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                        // Only QR codes are tried, with TRY_HARDER; when no code is found the
                        // reader throws, and runCatching turns that into null.
                        MultiFormatReader().decode(
                            BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                            mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE), DecodeHintType.TRY_HARDER to true)
                        ).text
                    } finally { bitmap.recycle() }
                }.getOrNull()
            }
            // The flag is cleared before complete, because complete returns early while decoding
            // is true.
            decoding = false
            if (isFinishing) return@launch
            // A null text covers an unreadable image, a stream failure or no QR code found, and
            // all of these show the same dialog.
            if (text == null) failure("请扫描网页二维码") else complete(text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The window draws edge-to-edge; the layout's inset padding keeps the controls clear of
        // the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        // photoPending is set before pausing so that resumeCamera, including from onResume, stays
        // blocked while the picker is open.
        val ui = walletScannerLayout(this, ::finish) {
            photoPending = true
            barcode.pause()
            photo.launch("image/*")
        }
        barcode = ui.camera
        setContentView(ui.root)
        // Decoding is continuous, so the same code can arrive repeatedly; complete's guards make
        // only the first one act.
        barcode.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) = complete(result.text)
            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) = Unit
        })
        // Permission is requested only when it is missing; if it is already granted, onResume
        // starts the camera directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionPending = true
            permission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeCamera()
    }

    override fun onPause() {
        barcode.pause()
        super.onPause()
    }

    private fun resumeCamera() {
        // Every blocking flag is checked together with the live permission, so calls from any
        // callback restart the camera only when the screen is idle.
        if (!completed && !isFinishing && !permissionPending && !photoPending && !decoding && !alertVisible &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            barcode.resume()
        }
    }

    private fun complete(text: String) {
        if (completed || isFinishing || alertVisible || photoPending || decoding) return
        // The camera pauses before validation so it stays stopped behind the failure dialog.
        barcode.pause()
        val url = walletScanWebUrl(text)
        if (url == null) {
            failure("二维码不是网页链接，请扫描网页二维码")
            return
        }
        // completed is set only for a usable address, so a rejected code leaves the screen able to
        // retry after the dialog closes.
        completed = true
        QuavaLiaWebViewActivity.start(this, url, "网页浏览")
        finish()
    }

    private fun failure(message: String) {
        alertVisible = true
        // Dismissal clears the flag and restarts scanning whichever way the dialog closes.
        AlertDialog.Builder(this).setTitle("识别失败").setMessage(message).setPositiveButton("知道了", null)
            .setOnDismissListener { alertVisible = false; resumeCamera() }
            .show()
    }

    private fun permissionGuide() {
        alertVisible = true
        AlertDialog.Builder(this).setTitle("开启摄像头").setMessage("允许摄像头权限后即可扫描二维码，也可从相册选择图片。")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
            }.setOnDismissListener { alertVisible = false; resumeCamera() }.show()
    }
}
