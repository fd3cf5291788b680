/*
 * Three kinds of result icon: success, failure and processing.
 */
package com.quavalia.feature_finance.ui.cashier

internal enum class ResultIconKind { Success, Failure, Processing }
