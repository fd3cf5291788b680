/*
 * Keeps five composable lambdas as object-level values, each created once when the object is first
 * accessed: a title text, a back-arrow icon, an empty actions slot and two bold 18 sp labels. The
 * properties are private, so callers reach them only through the internal getters, and nothing
 * here reassigns them, so every getter returns the same instance.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the inspection detail screen.
internal object `ComposableSingletons$InspectionDetailActKt` {
  private var `lambda-1`: @Composable () -> Unit = {
    Text(text = "望诊报告")
  }
  private var `lambda-2`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowBack,
        contentDescription = "返回")
  }
  // Empty top bar actions.
  private var `lambda-3`: @Composable RowScope.() -> Unit = {
  }
  /**
   * lambda-6 and lambda-7 use the same size and weight and differ only in their text, and their
   * RowScope receiver fits them into a row-shaped content slot.
   */
  private var `lambda-6`: @Composable RowScope.() -> Unit = {
    Text(text = "转发微信",
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold)
  }
  private var `lambda-7`: @Composable RowScope.() -> Unit = {
    Text(text = "解读报告",
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold)
  }

  internal fun `getLambda$_797852533`(): @Composable () -> Unit = `lambda-1`

  internal fun `getLambda$_940961238`(): @Composable () -> Unit = `lambda-2`

  internal fun `getLambda$1120216502`(): @Composable RowScope.() -> Unit = `lambda-3`

  internal fun `getLambda$_2023448813`(): @Composable RowScope.() -> Unit = `lambda-6`

  internal fun `getLambda$2072340938`(): @Composable RowScope.() -> Unit = `lambda-7`
}
