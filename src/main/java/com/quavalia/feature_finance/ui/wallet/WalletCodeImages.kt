/*
 * Holds one QR bitmap and one barcode bitmap together.
 */
package com.quavalia.feature_finance.ui.wallet

import android.graphics.Bitmap

data class WalletCodeImages(
    val qr: Bitmap,
    val barcode: Bitmap,
)
