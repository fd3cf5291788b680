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

class WalletPayCodeAct : BaseComposeAct() {
    private var job: Job? = null
    /**
     * Bumped by every fetch and by onStop, so a coroutine whose captured value no longer matches
     * discards its result.
     */
    private var sequence = 0
    private var visible = false
    private var images by mutableStateOf<WalletCodeImages?>(null)
    private var loading by mutableStateOf(true)
    private var failure by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            PayCodeContent(
                images = images,
                loading = loading,
                failure = failure,
                onClose = ::finish,
                onRetry = ::fetch,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        visible = true
        fetch()
    }

    override fun onStop() {
        visible = false
        sequence++
        job?.cancel()
        job = null
        // Drop the displayed code once the screen is no longer visible.
        images = null
        super.onStop()
    }

    private fun fetch() {
        // Ignores a retry or restart while a request is still running, and any fetch after onStop.
        if (!visible || job?.isActive == true) return
        val current = ++sequence
        val hadCode = images != null
        // When refreshing a code already on screen, it stays displayed with no spinner and no
        // cleared error.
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
                    withContext(Dispatchers.Default) {
                        walletCodeImages(code.barcode)
                    }
                }
                // Rendering that outlasts the code's validity fails; "Check failed." is filtered
                // below, so the generic text shows.
                if (SystemClock.elapsedRealtime() >= expiresAt) {
                    throw IllegalStateException("Check failed.")
                }
                if (!visible || current != sequence) return@launch
                images = generated
                loading = false
                // Sleeps until expiry (at least 1 ms). job is cleared first because fetch returns
                // early while job is still active.
                delay((expiresAt - SystemClock.elapsedRealtime()).coerceAtLeast(1L))
                job = null
                fetch()
            } catch (error: CancellationException) {
                // Only this request's own withTimeout becomes an error; cancellation from onStop
                // keeps propagating.
                if (error !is TimeoutCancellationException || !visible || current != sequence) throw error
                fail(hadCode, "付款码图片生成超时，请重试")
            } catch (error: Exception) {
                // Errors from a superseded or hidden request are dropped.
                if (!visible || current != sequence) return@launch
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

    private fun fail(hadCode: Boolean, message: String? = null) {
        // Clears the image so a failed refresh never leaves the old code on screen.
        images = null
        loading = false
        failure = message ?: if (hadCode) "付款码更新失败，请重试" else "付款码获取失败，请重试"
        job = null
    }
}
