/*
 * Keeps the list screen's title text and back-arrow icon as two private composable values, created
 * once when the object is first accessed, each handed out by its own internal getter so every
 * caller shares one instance.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas of the inspection history list screen.
internal object `ComposableSingletons$InspectionListActKt` {
  private var `lambda-1`: @Composable () -> Unit = {
    Text(text = "中医望诊体质历史记录")
  }
  private var `lambda-2`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowBack,
        contentDescription = "返回")
  }

  internal fun `getLambda$_1013451271`(): @Composable () -> Unit = `lambda-1`

  internal fun `getLambda$_293094022`(): @Composable () -> Unit = `lambda-2`
}
