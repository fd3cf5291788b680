package com.quavalia.feature_finance.ui.cashier

/**
 * Delay of 700 ms, in milliseconds, for recovering after external pay.
 */
private const val EXTERNAL_PAY_RECOVER_DELAY_MS = 700L
