package com.quavalia.aicompanion.platform.transport.impl.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 运输我的页单例 Composable。
 *
 * 命名规则：[name]Lambda
 */
object ComposableSingletonsTransportProfileScreen {

    // Preview Screen
    val previewLambda: @Composable () -> Unit = {
        TransportProfileScreen(
            TransportProfileUiState(),
            {},
            {}
        )
    }

    // Dialog 标题
    val hotlineTitleLambda: @Composable () -> Unit = {
        Text("拨打客服热线")
    }

    // Dialog 内容
    val confirmDialogTextLambda: @Composable () -> Unit = {
        Text("确定拨打客服电话吗？")
    }

    // 取消按钮
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text("取消")
    }

    // 确认按钮
    val callButtonLambda: @Composable RowScope.() -> Unit = {
        Text("拨打")
    }
}
