/*
 * Shows a payment-code screen that fetches a code from WalletHomeApi, renders it as a QR bitmap
 * and a Code 128 bitmap off the main thread, and fetches again when the server's refresh delay
 * runs out. The activity keeps three Compose state fields (images, loading, failure), and
 * PayCodeContent reads them to show the codes, a spinner, or a failure message with a retry pill.
 * onStart allows fetching and onStop cancels the running job, clears the codes and bumps a
 * sequence number. Each coroutine compares its captured sequence with the current one before
 * changing state, so a result from an older cycle is discarded.
 */
package com.quavalia.feature_finance.ui.wallet

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_finance.api.WalletHomeApi
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Paint as AndroidPaint
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar
import kotlin.math.ceil
import kotlin.math.roundToInt

class WalletPayCodeAct : BaseComposeAct() {
    /**
     * The coroutine that runs one fetch, render and wait cycle; it is non-null while a cycle is in
     * flight or waiting for expiry.
     */
    private var job: Job? = null
    /**
     * Generation counter, incremented by every fetch and by onStop; a coroutine whose captured
     * value no longer matches drops its result.
     */
    private var sequence = 0
    /**
     * True only between onStart and onStop; fetch does nothing while it is false.
     */
    private var visible = false
    private var images by mutableStateOf<WalletCodeImages?>(null)
    private var loading by mutableStateOf(true)
    private var failure by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Retry goes through fetch, so the same visibility and active-job guard applies to
            // user taps.
            PayCodeContent(
                images = images,
                loading = loading,
                failure = failure,
                back = ::finish,
                retry = ::fetch,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        visible = true
        // onStop cleared the images, so this first fetch of a visible period always shows the
        // spinner.
        fetch()
    }

    override fun onStop() {
        visible = false
        // Bumped before cancelling, so a coroutine that is already past its suspension points
        // still fails the sequence check and leaves state untouched.
        sequence++
        job?.cancel()
        job = null
        // Drop the displayed code once the screen is no longer visible.
        images = null
        super.onStop()
    }

    private fun fetch() {
        // Repeated retry taps while a cycle is running, or calls while hidden, return here without
        // starting a second job.
        if (!visible || job?.isActive == true) return
        val current = ++sequence
        // When a code is already on screen, the refresh runs silently, with no spinner, and any
        // failure uses the update wording instead of the first-fetch wording.
        val hadCode = images != null
        if (!hadCode) {
            loading = true
            failure = ""
        }
        job = lifecycleScope.launch {
            try {
                val code = WalletHomeApi().payCode()
                // Anchor expiry before local image rendering so slow work adds no validity time.
                val expiresAt = SystemClock.elapsedRealtime() + code.refreshDelayMs
                // Bound render work to the server-declared expiry and a local 10s ceiling.
                val generated = withTimeout(minOf(10_000L, code.refreshDelayMs)) {
                    // Pixel-by-pixel bitmap drawing is CPU work, so it runs on the Default
                    // dispatcher; for example, a 3000 ms refresh delay gives a 3000 ms timeout,
                    // while 60000 ms is capped to 10000 ms.
                    withContext(Dispatchers.Default) {
                        walletCodeImages(code.barcode)
                    }
                }
                // If rendering used up the whole validity window, the code would appear already
                // expired; throwing sends this case to the generic handler, where this message is
                // filtered out so the default failure text is shown.
                if (SystemClock.elapsedRealtime() >= expiresAt) {
                    throw IllegalStateException("Check failed.")
                }
                // Silently ends a cycle whose screen was hidden or which a newer fetch has
                // replaced.
                if (!visible || current != sequence) return@launch
                images = generated
                loading = false
                // Waits until the code expires, at least 1 ms; for example, expiresAt 5000 ms
                // ahead and 200 ms already spent gives a 4800 ms delay.
                delay((expiresAt - SystemClock.elapsedRealtime()).coerceAtLeast(1L))
                // Must be cleared first: this coroutine is still active, so without this the guard
                // in fetch would see it and return, and no refresh would ever start.
                job = null
                fetch()
            } catch (error: CancellationException) {
                // Ordinary cancellation from onStop, or any cancellation in a stale cycle, is
                // rethrown; only a render timeout in the current visible cycle becomes a
                // user-facing failure.
                if (error !is TimeoutCancellationException || !visible || current != sequence) throw error
                fail(hadCode, "付款码图片生成超时，请重试")
            } catch (error: Exception) {
                if (!visible || current != sequence) return@launch
                // Only the exception class name is logged, not its message or the code value.
                Log.w("WalletPayCode", "request failed type=${error.javaClass.simpleName}")
                fail(
                    hadCode,
                    when (error) {
                        is IOException -> "网络连接不稳定，请稍后重试"
                        is HttpException -> "付款码服务暂不可用（${error.code()}），请重试"
                        else -> error.message
                            ?.takeIf { it.isNotBlank() && it != "Check failed." && it != "Failed requirement." }
                    },
                )
            }
        }
    }

    /**
     * Ends the cycle: the shown code is removed even during a refresh, and job is cleared so a
     * retry can start a new fetch.
     */
    private fun fail(hadCode: Boolean, message: String? = null) {
        images = null
        loading = false
        failure = message ?: if (hadCode) "付款码更新失败，请重试" else "付款码获取失败，请重试"
        job = null
    }
}

/**
 * Encodes the same value twice: as a 570 px QR code with error-correction level M and a 4-module
 * margin, and as a Code 128 bar pattern.
 */
fun walletCodeImages(value: String): WalletCodeImages {
    val matrix = QRCodeWriter().encode(
        value,
        BarcodeFormat.QR_CODE,
        570,
        570,
        mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 4
        )
    )
    val qr = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).also { bitmap ->
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
            }
        }
    }
    // Returns one boolean per module, where true means a black bar module.
    val bars = Code128Writer().encode(value)
    // Ten modules of quiet zone on each side of the bars
    val unit = maxOf(2, ceil(750.0 / (bars.size + 20)).toInt())
    // For example, 200 modules give ceil(750 / 220) = 4 px per module and a width of 880 px; the 2
    // px floor keeps very long codes from shrinking modules below 2 px.
    val barcodeWidth = (bars.size + 20) * unit
    // The height follows the 500 × 124 slot that PayCodeContent displays it in; with an 880 px
    // width this gives 218 px.
    val barcodeHeight = (barcodeWidth * 124.0 / 500).roundToInt()
    val barcode = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888)
    val canvas = AndroidCanvas(barcode).apply { drawColor(android.graphics.Color.WHITE) }
    val paint = AndroidPaint().apply { color = android.graphics.Color.BLACK }
    // Top and bottom white margin, proportional to height with a 4 px minimum; a 218 px height
    // gives 9 px.
    val vertical = maxOf(4, (barcodeHeight * 8.0 / 186).roundToInt())
    bars.forEachIndexed { index, filled ->
        if (filled) {
            // Shifts each module right past the ten-module left quiet zone; each filled module
            // becomes one rect that is unit px wide.
            val left = (index + 10) * unit
            canvas.drawRect(left.toFloat(), vertical.toFloat(), ((index + 11) * unit).toFloat(), (barcodeHeight - vertical).toFloat(), paint)
        }
    }
    return WalletCodeImages(qr, barcode)
}

@Composable
fun PayCodeContent(
    images: WalletCodeImages?,
    loading: Boolean,
    failure: String,
    back: () -> Unit,
    retry: () -> Unit
) {
    // The constraints supply maxWidth, which every size on the screen is derived from.
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(0xFFF4F6FA))) {
        // One design unit: the screen width split into 750
        val s = maxWidth / 750
        val density = LocalDensity.current
        // Converts design units through the current density, so text scales with screen width like
        // the rest of the layout.
        fun sp(v: Int) = with(density) { (s * v).toSp() }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).navigationBarsPadding().padding(bottom = s * 40)) {
            FinanceNavbar(title = "付款码", onBack = back, showDivider = false, height = 44.dp)
            Modifier.padding(start = s * 28, top = s * 44, end = s * 28).fillMaxWidth()
                .walletShadow(
                    blur = s * 48,
                    y = s * 14,
                    radius = s * 36,
                    ambient = Color(0xFF1D3F75).copy(alpha = .07f)
                )
                .background(Color.White, RoundedCornerShape(s * 36))
                .padding(horizontal = s * 36, vertical = s * 50)
                .let { modifier ->
                    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                        WalletText("付款码", sp(44), Color(0xFF1677FF), 700, sp(53))
                        Spacer(Modifier.height(s * 24))
                        WalletText("向商家出示付款码", sp(28), Color(0xFF5A6573), lineHeightPx = sp(34))
                        Spacer(Modifier.height(s * 36))
                        // A fixed height keeps the card the same size across states; the QR,
                        // spacer and barcode total 530 of its 540 units.
                        Box(Modifier.fillMaxWidth().height(s * 540)) {
                            if (images != null) {
                                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Image(images.qr.asImageBitmap(), "付款二维码", Modifier.size(s * 380), contentScale = ContentScale.Fit)
                                    Spacer(Modifier.height(s * 26))
                                    Image(
                                        images.barcode.asImageBitmap(),
                                        "付款条形码",
                                        Modifier.widthIn(max = s * 500).fillMaxWidth().height(s * 124),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            } else {
                                Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                                    // The spinner appears only while loading; otherwise the same
                                    // text slot shows the failure message, followed by the retry
                                    // pill.
                                    if (loading) {
                                        WalletPayCodeSpinner(s)
                                        Spacer(Modifier.height(s * 24))
                                    }
                                    WalletText(
                                        if (loading) "正在获取付款码…" else failure,
                                        sp(28),
                                        Color(0xFF5A6573),
                                        lineHeightPx = sp(42)
                                    )
                                    if (!loading) {
                                        Spacer(Modifier.height(s * 28))
                                        WalletText(
                                            "重新获取",
                                            sp(28),
                                            Color.White,
                                            lineHeightPx = sp(72),
                                            modifier = Modifier
                                                .background(Color(0xFF1677FF), RoundedCornerShape(s * 40))
                                                .walletTap(retry)
                                                .padding(horizontal = s * 36)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            Spacer(Modifier.height(s * 34))
            // A static payment-method row below the card, with a 1-unit hairline border.
            Row(
                Modifier.fillMaxWidth().background(Color.White).border(s, Color(0xFFEEF0F3)).padding(horizontal = s * 40, vertical = s * 36),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                WalletText("付款方式", sp(30), lineHeightPx = sp(36))
                WalletText("示例支付", sp(30), Color(0xFF1677FF), 600, sp(36))
            }
        }
    }
}

@Composable
private fun WalletPayCodeSpinner(scale: Dp) {
    // Completes one full turn every 800 ms at constant speed, repeating forever.
    val turn by rememberInfiniteTransition("pay-code-spinner").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing)),
        label = "rotation"
    )
    Canvas(Modifier.size(scale * 48)) {
        // The stroke is 5 units wide, and the arc box is inset by half the stroke so the ring is
        // not clipped at the canvas edges.
        val stroke = Stroke(scale.toPx() * 5)
        val inset = stroke.width / 2
        val arc = Size(size.width - stroke.width, size.height - stroke.width)
        // A pale full ring is drawn as a track; the 90° blue arc rotates on top of it, starting at
        // -135° plus the current angle.
        drawCircle(Color(0xFFE7EFFF), arc.width / 2, style = stroke)
        drawArc(
            color = Color(0xFF1677FF),
            startAngle = -135f + turn,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arc,
            style = stroke
        )
    }
}
