/*
 * Keeps six composable values for the medication calendar screen, created once when the object is
 * first accessed and reachable only through internal getters: a title, a back-arrow icon, left and
 * right arrow icons, and two 14 sp labels. The first four take no receiver, while the two labels
 * take a RowScope receiver so they can fill a row-shaped content slot.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the medication calendar screen.
internal object `ComposableSingletons$MedicalCalendarActKt` {
  private var `lambda-1`: @Composable () -> Unit = {
    Text(text = "用药提醒")
  }
  private var `lambda-2`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowBack,
        contentDescription = "返回")
  }
  /**
   * lambda-3 and lambda-4 use the same fixed tint, so changing one arrow's color without the other
   * leaves the pair mismatched.
   */
  private var `lambda-3`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.KeyboardArrowLeft,
        contentDescription = "上个月",
        tint = Color(0xFF5798FF))
  }
  private var `lambda-4`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.KeyboardArrowRight,
        contentDescription = "下个月",
        tint = Color(0xFF5798FF))
  }
  /**
   * The style starts from the theme's bodyMedium and turns off includeFontPadding, dropping the
   * extra top and bottom padding Android adds around text so the label sits tighter vertically;
   * the explicit color and fontSize take precedence over the style's values.
   */
  private var `lambda-5`: @Composable RowScope.() -> Unit = {
    Text(text = "修改用药",
        color = Color(0xFF5798FF),
        fontSize = 14.sp,
        style = MaterialTheme.typography.bodyMedium.copy(
            platformStyle = PlatformTextStyle(includeFontPadding = false)))
  }
  /**
   * lambda-6 repeats lambda-5's size and style but uses white text, so the two labels differ only
   * in wording and color.
   */
  private var `lambda-6`: @Composable RowScope.() -> Unit = {
    Text(text = "添加用药",
        color = Color.White,
        fontSize = 14.sp,
        style = MaterialTheme.typography.bodyMedium.copy(
            platformStyle = PlatformTextStyle(includeFontPadding = false)))
  }

  internal fun `getLambda$_1177446596`(): @Composable () -> Unit = `lambda-1`

  internal fun `getLambda$_1456482277`(): @Composable () -> Unit = `lambda-2`

  internal fun `getLambda$_639310728`(): @Composable () -> Unit = `lambda-3`

  internal fun `getLambda$1340505647`(): @Composable () -> Unit = `lambda-4`

  internal fun `getLambda$1925831242`(): @Composable RowScope.() -> Unit = `lambda-5`

  internal fun `getLambda$_871872312`(): @Composable RowScope.() -> Unit = `lambda-6`
}
