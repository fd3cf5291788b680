/*
 * Keeps the demo inputs as state flows, seeded from private preferences and written back on each
 * update. It also holds the last cashier exit result, which lives only in memory.
 */
package com.quavalia.feature_finance.ui.cashier

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CashierDemoViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs: SharedPreferences = application.getSharedPreferences("finance_cashier_demo", Application.MODE_PRIVATE)

    /**
     * An absent key yields the empty default, and the elvis operator also maps a null return to an
     * empty string.
     */
    private val _url = MutableStateFlow(prefs.getString("cashier_url", "") ?: "")
    val url: StateFlow<String> = _url.asStateFlow()

    private val _cashierOrderId = MutableStateFlow(prefs.getString("cashier_order_id", "") ?: "")
    val cashierOrderId: StateFlow<String> = _cashierOrderId.asStateFlow()

    /**
     * The stored mode is matched by storedValue, so "cashierOrderId" gives CASHIER_ORDER_ID while
     * a missing or unknown value falls back to URL.
     */
    private val _entryMode = MutableStateFlow(
        CashierDemoEntryMode.values().find {
            it.storedValue == prefs.getString("entry_mode", CashierDemoEntryMode.URL.storedValue)
        } ?: CashierDemoEntryMode.URL
    )
    val entryMode: StateFlow<CashierDemoEntryMode> = _entryMode.asStateFlow()

    private val _exitResult = MutableStateFlow<CashierDemoExitResult?>(null)
    val exitResult: StateFlow<CashierDemoExitResult?> = _exitResult.asStateFlow()

    fun updateUrl(value: String) {
        _url.value = value
        // The flow changes at once for the UI, and apply saves the preference asynchronously.
        prefs.edit().putString("cashier_url", value).apply()
    }

    fun updateCashierOrderId(value: String) {
        _cashierOrderId.value = value
        prefs.edit().putString("cashier_order_id", value).apply()
    }

    fun updateEntryMode(value: CashierDemoEntryMode) {
        _entryMode.value = value
        prefs.edit().putString("entry_mode", value.storedValue).apply()
    }

    /**
     * Each call replaces the previous result, and an equal id and status make an equal data class
     * value, so the StateFlow does not emit again.
     */
    fun acceptExitResult(cashierOrderId: String, cashierStatus: String) {
        _exitResult.value = CashierDemoExitResult(cashierOrderId = cashierOrderId, cashierStatus = cashierStatus)
    }
}
