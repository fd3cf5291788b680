/*
 * Keeps ready-made composable lambdas that draw StatusScreen in its success, error and empty
 * states, plus a row that shows all three side by side. Each lambda is built once inside an
 * object, so callers reuse the same instance. Every button click handler does nothing. The error
 * and empty variants copy the DefaultStatusPageConfigs defaults and change only the message or the
 * button text.
 */
package com.quavalia.commom.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("FunctionName")
object ComposableSingletonsStatusScreen {
    /**
     * 成功状态示例
     */
    val successStatus =
        @Composable {
            // No config is passed here, so StatusScreen's default value for that parameter
            // applies.
            StatusScreen(
                type = StatusType.SUCCESS,
                onButtonClick = { /* Do nothing */ }
            )
        }

    /**
     * 错误状态示例
     */
    val errorStatus =
        @Composable {
            StatusScreen(
                type = StatusType.ERROR,
                config = DefaultStatusPageConfigs.Error.copy(message = "自定义错误提示"),
                onButtonClick = { /* Do nothing */ }
            )
        }

    /**
     * 空状态示例
     */
    val emptyStatus =
        @Composable {
            StatusScreen(
                type = StatusType.EMPTY,
                config = DefaultStatusPageConfigs.Empty.copy(actionButtonText = "刷新数据"),
                onButtonClick = { /* Do nothing */ }
            )
        }

    /**
     * 排列示例
     */
    val rowOfStatuses =
        @Composable {
            // Each child has weight 1f in this full-width Row, so the three screens split the
            // width into equal thirds. SpaceEvenly then has no leftover space to hand out.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                StatusScreen(
                    type = StatusType.SUCCESS,
                    modifier = Modifier.weight(1f),
                    onButtonClick = { /* Do nothing */ }
                )
                StatusScreen(
                    type = StatusType.ERROR,
                    modifier = Modifier.weight(1f),
                    config = DefaultStatusPageConfigs.Error.copy(message = "自定义错误提示"),
                    onButtonClick = { /* Do nothing */ }
                )
                StatusScreen(
                    type = StatusType.EMPTY,
                    modifier = Modifier.weight(1f),
                    config = DefaultStatusPageConfigs.Empty.copy(actionButtonText = "刷新数据"),
                    onButtonClick = { /* Do nothing */ }
                )
            }
        }
}
