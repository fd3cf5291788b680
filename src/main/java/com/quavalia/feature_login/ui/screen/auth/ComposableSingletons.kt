/*
 * Stores one composable lambda that shows LoginScreen filling the available width.
 */
package com.quavalia.feature_login.ui.screen.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quavalia.feature_login.ui.viewmodel.LoginViewModel

object ComposableSingletons {

  /**
   * Each run of the body builds a new LoginViewModel, and the back click does nothing.
   */
  internal val loginScreenLambda: @Composable () -> Unit = @Composable{ LoginScreen(modifier = Modifier.fillMaxWidth(), onBackClick = {}, viewModel = LoginViewModel()) }
}
