/*
 * Two fixed composable lambdas are kept as shared values that do not change. The first renders
 * ManageContactsScreen with a sample state of two contacts and callbacks that do nothing. The
 * second draws a centred message row meant to sit inside a lazy list.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.business.model.transport.TransportContact
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

// 联系人管理界面用到的可组合 lambda 单例：预览内容与空列表占位项。
internal object ComposableSingletonsManageContactsScreenKt {
    /**
     * isLoading is set to false here because ManageContactsUiState defaults it to true. Two
     * contacts stay below MAX_CONTACTS of 5, so canAdd is true in this sample.
     */
    internal val previewContent: @Composable () -> Unit = {
        ManageContactsScreen(
            state = ManageContactsUiState(
                contacts = listOf(TransportContact(1L, "张三", "13800001111", 1), TransportContact(2L, "李四", "13900002222", 2)),
                isLoading = false,
            ),
            onAction = {
            },
            onBackClick = {
            },
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as a lazy list item, and the
     * 48 dp top padding pushes the message down from the list's top edge.
     */
    internal val emptyContactsItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 48.dp,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The message uses TransportColors.TextSub at 14 sp rather than the main text colour.
            Text(
                text = "暂无紧急联系人",
                color = TransportColors.TextSub,
                fontSize = 14.sp,
            )
        }
    }
}
