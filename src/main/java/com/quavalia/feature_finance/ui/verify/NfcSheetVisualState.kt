/*
 * Enumerates three visual states for an NFC sheet: Ready, Success, Failed.
 */
package com.quavalia.feature_finance.ui.verify

enum class NfcSheetVisualState {
    Ready,
    Success,
    Failed
}
