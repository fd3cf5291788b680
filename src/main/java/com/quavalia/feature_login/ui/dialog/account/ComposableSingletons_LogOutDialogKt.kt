/*
 * Holds two composable row-content lambdas as single shared instances, each drawing one 22 sp,
 * weight-700 label: one reads "log out" and the other "cancel".
 */
package com.quavalia.feature_login.ui.dialog.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Suppress("FunctionName")
internal object ComposableSingletons_LogOutDialogKt {
  /**
   * The color is fixed white, so this label ignores the current theme.
   */
  @JvmField
  @Suppress("UnusedReceiverParameter")
  internal val lambda1061620771: @Composable RowScope.() -> Unit = {
    Text(
      "退出登录", color = Color.White, fontSize = 22.sp,
      fontWeight = FontWeight(700)
    )
  }

  /**
   * The color is read from MaterialTheme during composition, so this label follows the active
   * color scheme.
   */
  @JvmField
  @Suppress("UnusedReceiverParameter")
  internal val lambda1289844076: @Composable RowScope.() -> Unit = {
    Text(
    "取消", color = MaterialTheme.colorScheme.onBackground, fontSize = 22
      .sp,
    fontWeight = FontWeight(700)
    )
  }
}
