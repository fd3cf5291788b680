/*
 * Hosts the consumption record screen, reachable through its router path. It renders a themed
 * Compose tree that receives an activity-scoped view model and closes the activity on back.
 */
package com.quavalia.feature_finance.ui.consume

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

@Route(path = "/finance/consume_record_act")
class ConsumeRecordAct : BaseComposeAct() {

    private val viewModel: ConsumeRecordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A white status bar needs dark icons, so the light-appearance flag is set to keep them
        // visible.
        window.statusBarColor = Color.White.toArgb()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            true
        setContent {
            QuavaLiaAppTheme {
                ConsumeRecordScreen(
                    viewModel = viewModel,
                    onBack = ::finish,
                )
            }
        }
    }
}
