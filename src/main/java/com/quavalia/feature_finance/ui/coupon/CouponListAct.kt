/*
 * An ARouter-registered activity that shows the Compose coupon list screen with a white status bar
 * and an activity-scoped view model.
 */
package com.quavalia.feature_finance.ui.coupon

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

@Route(path = "/finance/coupon_list_act")
class CouponListAct : BaseComposeAct() {

    /**
     * `viewModels()` keeps one instance for this activity, so it survives configuration changes.
     */
    private val viewModel: CouponListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏白底深字
        window.statusBarColor = Color.White.toArgb()
        // Dark status bar icons are needed on the white bar set above; light icons would not show
        // against it.
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true

        setContent {
            QuavaLiaAppTheme {
                // `onBack` closes this activity.
                CouponListScreen(
                    viewModel = viewModel,
                    onBack = ::finish
                )
            }
        }
    }
}
