/*
 * Holds a preview lambda that renders the home-address screen with fixed mock state and no-op
 * callbacks, and exposes it through a getter that returns the same lambda instance on every read.
 */
package com.quavalia.aicompanion.platform.transport.impl.address

import androidx.compose.runtime.Composable

/**
 * 「设置住所」页面的预览（Mock 数据）。
 */
internal object `ComposableSingletons$SetHomeAddressScreenKt` {

  private val _previewContent: @Composable () -> Unit = {
    SetHomeAddressScreen(
      SetHomeAddressUiState(
        "家",
        "示例市示例区示例路 1 号楼",
        0.0,
        0.0,
        false,
        false,
        false,
        true,
      ),
      {},
      {},
    )
  }

  val previewContent: @Composable () -> Unit
    get() = _previewContent
}
