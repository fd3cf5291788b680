/*
 * Loads and applies the order detail inside a caller's coroutine, showing the loader and clearing
 * the error only for a full load.
 */
package com.quavalia.feature_finance.ui.cashier

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

internal suspend fun CashierPayViewModel.loadDetailBody(preserveContent: Boolean, currentEntry: CashierEntry) {
    if (!preserveContent) {
        _uiState.update { it.copy(loading = true, error = null) }
    }
    try {
        acceptDetail(api.detail(currentEntry.cashierOrderId))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (preserveContent) {
            setToast("订单刷新失败，请稍后重试")
        } else {
            _uiState.update { it.copy(loading = false, error = e.message ?: "订单加载失败，请重试") }
        }
    }
}
