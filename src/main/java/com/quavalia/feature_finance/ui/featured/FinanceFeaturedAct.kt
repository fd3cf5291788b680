/*
 * Shows the featured-services list as a standalone routed activity, with a back-enabled navbar
 * stacked above FinanceFeaturedScreen. Product taps come back through the screen's onOpenInsurance
 * callback into openInsuranceH5, which either shows a toast or starts QuavaLiaWebViewActivity with
 * the product's url and title.
 */
package com.quavalia.feature_finance.ui.featured

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

/**
 * ARouter registers the activity under this path, so other modules can open it by path rather than
 * by class reference.
 */
@Route(path = "/finance/featured_act")
class FinanceFeaturedAct : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same color as the navbar background below, so the status bar and navbar read as
        // one strip; the light appearance makes the status bar icons dark against it.
        window.statusBarColor = Color(0xFFF4F5F7).toArgb()
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        setContent {
            QuavaLiaAppTheme {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    FinanceNavbar(
                        title = "精选服务",
                        onBack = ::finish,
                        backgroundColor = Color(0xFFF4F5F7)
                    )
                    // weight(1f) gives the screen only the height left under the navbar, not the
                    // whole window.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The navbar above already shows the title, so the screen's own one stays hidden
                        FinanceFeaturedScreen(onOpenInsurance = ::openInsuranceH5, applyStatusBarPadding = false)
                    }
                }
            }
        }
    }

    private fun openInsuranceH5(product: FeaturedProduct) {
        // isBlank treats empty and whitespace-only urls alike, so both end at the toast without
        // starting the web view.
        if (product.url.isBlank()) {
            Toast.makeText(this, "产品链接暂不可用", Toast.LENGTH_SHORT).show()
            return
        }
        QuavaLiaWebViewActivity.start(this, product.url, product.title)
    }
}
