/*
 * Fetches the card-placement code once from the SDK and exposes it, along with the matching
 * animation asset path, as state flows. ensureLoaded borrows or initializes the shared
 * EidNfcManager instance and falls back to a direct CardPlaceUtils request if that throws. Both
 * paths report to one listener, and the fetching flag stops overlapping requests.
 */
package com.quavalia.feature_finance.nfc

import android.content.Context
import com.veltefen.idocr.sdk.VelteFenSE
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener
import com.veltefen.idocr.sdk.place.CardPlaceUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicBoolean

/** 读卡放置引导动画，编号 0～9。 */
object NfcCardPlaceGuide {

    private const val FALLBACK_PATH = "certify/nfc-animation-05.json"

    /**
     * Clamps, then zero-pads: 3 gives nfc-animation-03.json, 12 gives 09, and -1 gives 00.
     */
    fun assetPathFor(code: Int): String =
        "certify/nfc-animation-%02d.json".format(code.coerceIn(0, 9))

    /**
     * Starts on the fallback asset until a code arrives.
     */
    private val _guideAssetPath = MutableStateFlow(FALLBACK_PATH)
    val guideAssetPath: StateFlow<String> = _guideAssetPath.asStateFlow()

    /** 最近一次拉取到的编号，null 表示尚未拉取或失败回退。 */
    private val _placeCode = MutableStateFlow<Int?>(null)
    val placeCode: StateFlow<Int?> = _placeCode.asStateFlow()

    private val fetching = AtomicBoolean(false)

    fun ensureLoaded(context: Context) {
        // Skipped once a code is known; a failed fetch leaves the code null, so a later call
        // retries.
        if (_placeCode.value != null) return
        if (!EidNfcConfigManager.isEnabled()) return
        if (!fetching.compareAndSet(false, true)) return
        val appCtx = context.applicationContext
        val config = EidNfcConfigManager.currentConfig()
        val listener = object : OnCardPlaceListener {
            override fun onSuccess(code: Int) {
                applyCode(code)
                fetching.set(false)
            }

            // Failure only frees the flag; the asset path keeps its last value.
            override fun onFailed(code: Int, msg: String?) {
                fetching.set(false)
            }
        }
        runCatching {
            val eid: VelteFenSE = if (EidNfcManager.isInitialized()) {
                EidNfcManager.requireEid()
            } else {
                EidNfcManager.init(appCtx)
            }
            eid.setHttpPort(config.httpPort)
            eid.getCardPlace(listener)
        }.onFailure {
            runCatching {
                CardPlaceUtils.getCardPlace(
                    config.host,
                    config.httpPort,
                    config.appId,
                    config.envCode,
                    listener,
                )
            }.onFailure {
                // Frees the flag when the fallback request also throws.
                fetching.set(false)
            }
        }
    }

    private fun applyCode(code: Int) {
        val clamped = code.coerceIn(0, 9)
        _placeCode.value = clamped
        _guideAssetPath.value = assetPathFor(clamped)
    }
}
