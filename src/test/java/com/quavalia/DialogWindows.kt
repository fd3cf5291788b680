package com.quavalia

import androidx.compose.ui.test.MainTestClock
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Under Robolectric a dialog's window is never made visible to its app, so Compose inside it is never laid
 * out and never goes idle. Runs frames until a new dialog is shown, then shows its window as the system would.
 */
fun showNextDialogWindow(clock: MainTestClock) {
    val before = ShadowDialog.getLatestDialog()
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog !== before && dialog.isShowing) {
            val root = dialog.window!!.decorView.parent
            root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true)
            ShadowLooper.idleMainLooper()
            return
        }
        clock.advanceTimeByFrame()
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
    error("no dialog was shown (latest: ${ShadowDialog.getLatestDialog()?.let { "${it.javaClass.name}, showing ${it.isShowing}" }})")
}
