/*
 * Shows the identity-basic Compose screen as a routed activity: it sets a white status bar with
 * dark icons, notifies the view model on every resume, and closes itself via finish.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

@Route(path = "/finance/identity_basic_act")
class IdentityBasicAct() : BaseComposeAct() {

  private val viewModel: IdentityBasicViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    window.statusBarColor = Color.White.toArgb()
    // Dark icons keep the status bar readable on the white background set just above.
    WindowCompat.getInsetsController(window, window.decorView)
      .isAppearanceLightStatusBars = true

    lifecycle.addObserver(
      object : DefaultLifecycleObserver {
        // This fires on each resume, including returns from other screens, not only at first
        // launch.
        override fun onResume(owner: LifecycleOwner) {
          viewModel.onPageVisible()
        }
      }
    )

    setContent {
      QuavaLiaAppTheme {
        IdentityBasicScreen(
          viewModel,
          ::finish,
        )
      }
    }
  }
}
