/*
 * Keeps the current eID NFC settings in a state flow that starts from built-in defaults. A
 * background refresh fetches settings from FinanceApi and checks each field, keeping the default
 * for any field that is missing or invalid. It then publishes the result and passes it to
 * EidNfcManager.onConfigUpdated.
 */
package com.quavalia.feature_finance.nfc

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.EidOcrConfigData
import com.quavalia.feature_finance.api.FinanceApi
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object EidNfcConfigManager {
    private val fallback = EidNfcConfig(
        enabled = true,
        appId = "YOUR_EID_APP_ID",
        host = "es-test.veltefen.com",
        port = 9699,
        httpPort = 1444,
        envCode = 26814
    )

    private val configFlow = MutableStateFlow(fallback)
    val config: StateFlow<EidNfcConfig> = configFlow

    private val refreshInFlight = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed refresh from cancelling this scope for later refreshes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun currentConfig(): EidNfcConfig = configFlow.value

    fun isEnabled(): Boolean = currentConfig().enabled

    fun refreshAsync() {
        // A call made while a refresh is still running returns at once; the finally block clears
        // the flag even when the fetch throws.
        if (!refreshInFlight.compareAndSet(false, true)) return

        scope.launch {
            try {
                FinanceApi().getEidOcrConfig().collect { result ->
                    if (result is ApiResult.Success) {
                        // Each Success result replaces the whole config; other results keep the
                        // last value.
                        val nextConfig = result.data.toValidatedConfig()
                        configFlow.value = nextConfig
                        EidNfcManager.onConfigUpdated(nextConfig)
                    }
                }
            } finally {
                refreshInFlight.set(false)
            }
        }
    }

    /**
     * httpPort always keeps the default. For example, envCode " 7 " becomes 7, while "abc" or a
     * port of 70000 falls back.
     */
    private fun EidOcrConfigData.toValidatedConfig(): EidNfcConfig {
        return EidNfcConfig(
            enabled = enabled ?: fallback.enabled,
            appId = appId?.trim()?.takeIf { it.isNotEmpty() } ?: fallback.appId,
            host = sanitizeHost(domain) ?: fallback.host,
            port = port?.takeIf { it in 1..65535 } ?: fallback.port,
            httpPort = fallback.httpPort,
            envCode = envCode?.trim()?.toIntOrNull() ?: fallback.envCode
        )
    }

    private fun sanitizeHost(domain: String?): String? {
        val raw = domain?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // If URI throws on malformed text, runCatching turns that into null, so the default host
        // is used.
        return runCatching {
            val normalized = if (SCHEME_REGEX.containsMatchIn(raw)) raw else "https://$raw"
            val uri = URI(normalized)
            val scheme = uri.scheme
            val host = uri.host?.trim()?.removePrefix("[")?.removeSuffix("]")
            if (!scheme.equals("http", ignoreCase = true) &&
                !scheme.equals("https", ignoreCase = true)
            ) {
                return@runCatching null
            }
            host?.takeIf { it.isNotEmpty() }
        }.getOrNull()
    }

    private val SCHEME_REGEX = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://")
}
