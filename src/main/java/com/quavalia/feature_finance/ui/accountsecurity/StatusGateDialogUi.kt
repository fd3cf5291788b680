/*
 * Dialog titles, text and button labels; the cancel label may be null.
 */
package com.quavalia.feature_finance.ui.accountsecurity

data class StatusGateDialogUi(
    val title: String,
    val content: String,
    val confirmText: String,
    val cancelText: String? = null,
    val confirmStartsVerify: Boolean = false
)
