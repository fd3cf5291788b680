/*
 * Holds a composable lambda that renders AddContactScreen with fixed sample state and two empty
 * callbacks.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts.add

import androidx.compose.runtime.Composable

internal val addContactPreviewContent: @Composable () -> Unit = {
    AddContactScreen(
            AddContactUiState("\u5f20\u4e09", "13000000000", 1),
            {},
            {},
    )
}
