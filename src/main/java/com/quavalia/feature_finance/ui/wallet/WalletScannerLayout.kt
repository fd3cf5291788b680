/*
 * Pairs a root frame layout with a decorated barcode scanner view.
 */
package com.quavalia.feature_finance.ui.wallet

import android.widget.FrameLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView

data class WalletScannerLayout(
    val root: FrameLayout,
    val camera: DecoratedBarcodeView,
)
