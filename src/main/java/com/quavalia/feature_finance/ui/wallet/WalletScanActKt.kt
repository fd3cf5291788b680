/*
 * Builds the scanner screen in code. A full-screen DecoratedBarcodeView limited to QR codes, with
 * its own finder and status text hidden, sits under a custom overlay that dims everything outside
 * a centred square and marks its corners. Two top buttons run the back and album callbacks, and a
 * hint label sits near the bottom. The root pads itself by the system bar insets for an
 * edge-to-edge window, and the root and camera view are returned together for the caller to use.
 */
@file:JvmName("WalletScanActKt")

package com.quavalia.feature_finance.ui.wallet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

internal fun walletScannerLayout(
    context: Context,
    back: () -> Unit,
    album: () -> Unit
): WalletScannerLayout {
    val density = context.resources.displayMetrics.density
    // Converts dp to whole pixels; at density 2.0, dp(48) gives 96.
    fun dp(value: Int) = (value * density).toInt()
    val root = FrameLayout(context).apply {
        setBackgroundColor(Color.BLACK)
    }
    val camera = DecoratedBarcodeView(context).apply {
        barcodeView.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        // The built-in finder and status text are hidden because the overlay below draws its own
        // frame.
        viewFinder.isVisible = false
        statusView.isVisible = false
    }
    root.addView(camera, FrameLayout.LayoutParams(-1, -1))
    root.addView(object : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        override fun onDraw(canvas: Canvas) {
            // The frame is a square 65% of the view width, centred; at width 1080 it is 702 wide
            // with left edge 189.
            val size = width * .65f
            val left = (width - size) / 2
            val top = (height - size) / 2
            val right = left + size
            paint.color = Color.argb(90, 0, 0, 0)
            paint.style = Paint.Style.FILL
            // Four rectangles (above, below, left, right) cover everything except the square,
            // leaving the frame area undimmed.
            canvas.drawRect(0f, 0f, width.toFloat(), top, paint)
            canvas.drawRect(0f, top + size, width.toFloat(), height.toFloat(), paint)
            canvas.drawRect(0f, top, left, top + size, paint)
            canvas.drawRect(right, top, width.toFloat(), top + size, paint)
            paint.color = Color.rgb(22, 119, 255)
            paint.strokeWidth = density * 3
            paint.style = Paint.Style.STROKE
            val arm = density * 22
            listOf(left to top, right to top, left to top + size, right to top + size).forEach { (x, y) ->
                canvas.drawLine(x, y, x + if (x == left) arm else -arm, y, paint)
                canvas.drawLine(x, y, x, y + if (y == top) arm else -arm, paint)
            }
        }
    }, FrameLayout.LayoutParams(-1, -1))
    // Each control is a fixed 70x48dp box pinned to the top at the start or end side.
    fun addControl(text: String, gravity: Int, onClick: () -> Unit) {
        root.addView(TextView(context).apply {
            this.text = text; setTextColor(Color.WHITE); textSize = 16f; this.gravity = Gravity.CENTER
            contentDescription = text; setOnClickListener { onClick() }
        }, FrameLayout.LayoutParams(dp(70), dp(48), Gravity.TOP or gravity).apply {
            topMargin = dp(8); leftMargin = dp(12); rightMargin = dp(12)
        })
    }
    addControl("返回", Gravity.START, back)
    addControl("相册", Gravity.END, album)
    root.addView(TextView(context).apply {
        text = "将二维码放入框内"; setTextColor(Color.WHITE); textSize = 16f; gravity = Gravity.CENTER
    }, FrameLayout.LayoutParams(-1, dp(44), Gravity.BOTTOM).apply {
        bottomMargin = dp(56)
    })
    ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Padding the root moves every child inward, including the camera preview, by the system
        // bar sizes.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        insets
    }
    return WalletScannerLayout(root, camera)
}
