/*
 * Keeps a wallet entry view current: show renders the cached config or defaults at once, then a
 * coroutine queries a fresh record, renders it, caches its icons in a child job and waits until
 * the record's refreshAt. A shared sequence counter binds each loop to one show call, so hide or a
 * later show drops stale results.
 */
package com.quavalia.feature_finance.ui.wallet

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WalletEntryRefreshController(
    private val scope: CoroutineScope,
    private val cached: () -> WalletEntryRecord?,
    private val query: suspend () -> WalletEntryRecord,
    private val cacheIcons: suspend (WalletEntryRecord) -> WalletEntryRecord,
    private val render: (WalletEntryConfig) -> Unit,
    private val now: () -> Long = System::currentTimeMillis
) {
    private var job: Job? = null
    private var sequence = 0

    fun show() {
        job?.cancel()
        val requestSequence = ++sequence
        render(cached()?.config ?: WalletEntries.defaults)
        job = scope.launch {
            // Icons are only rendered while their record is still the latest one shown.
            var currentRecord: WalletEntryRecord? = null
            var iconJob: Job? = null
            while (isActive && requestSequence == sequence) {
                try {
                    val record = query()
                    // The query may finish after hide or a newer show; this check drops its
                    // result.
                    if (requestSequence != sequence) return@launch
                    currentRecord = record
                    render(record.config)
                    iconJob?.cancel()
                    iconJob = launch {
                        try {
                            val cachedRecord = cacheIcons(record)
                            // The identity check keeps icons from an older record from replacing a
                            // newer one.
                            if (requestSequence == sequence && currentRecord === record) render(cachedRecord.config)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (_: Exception) {
                        }
                    }
                    do {
                        // Sleeps at least one second per pass: with refreshAt 300 ms away it
                        // sleeps 1000 ms.
                        delay((record.refreshAt - now()).coerceAtLeast(1_000L))
                    } while (record.refreshAt > now())
                } catch (e: CancellationException) {
                    // Rethrown so the generic catch below never swallows cancellation.
                    throw e
                } catch (_: Exception) {
                    // Retry after a failed refresh.
                    delay(30_000L)
                }
            }
        }
    }

    fun hide() {
        // Bumping sequence stops pending renders even before cancellation lands.
        sequence++
        job?.cancel()
    }
}
