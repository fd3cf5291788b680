/*
 * Stores one composable lambda that draws a fixed text label in white at 20sp.
 */
package com.quavalia.feature_login.ui.screen.media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.quavalia.commom.ui.theme.basic_color_FFFFFF

object ComposableSingletons {

  /**
   * The RowScope receiver means this lambda can only be invoked where a RowScope is in scope.
   */
  internal val cropImageScreenLambda: @Composable RowScope.() -> Unit = @Composable{ Text(text = "取消", color = basic_color_FFFFFF, fontSize = 20.sp) }
}
