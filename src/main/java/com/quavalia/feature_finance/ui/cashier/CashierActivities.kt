/*
 * Prepares a cashier activity's window for edge-to-edge drawing. The status bar becomes
 * transparent, the navigation bar takes the caller's color, and both bars switch to dark icons.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.quavalia.commom.base.BaseComposeAct

private const val EXTRA_DEMO_EXIT_ORDER_ID = "cashierDemoExitOrderId"
private const val EXTRA_DEMO_EXIT_STATUS = "cashierDemoExitStatus"

/**
 * Inside with(activity), window resolves to that activity's own window.
 */
internal fun setupCashierWindow(activity: BaseComposeAct, navigationBarColor: Color) = with(activity) {
    // Content now draws behind the system bars, so screens must handle insets themselves.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.Transparent.toArgb()
    window.navigationBarColor = navigationBarColor.toArgb()
    val insetsController: WindowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.decorView)
    // A light appearance makes the bar icons dark.
    insetsController.isAppearanceLightStatusBars = true
    insetsController.isAppearanceLightNavigationBars = true
}
