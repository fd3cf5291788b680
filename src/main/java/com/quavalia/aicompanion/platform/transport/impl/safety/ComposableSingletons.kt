package com.quavalia.aicompanion.platform.transport.impl.safety

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

/**
 * Each getter returns the same stored lambda on every call. Nothing here reassigns the fields, so
 * callers always get one stable instance.
 */
internal object ComposableSingletons {
    // Screen shown with one sample contact and no-op callbacks
    private var previewContent: @Composable () -> Unit = {
        SafetyCenterScreen(
            SafetyCenterUiState(
                contacts = listOf(
                    TransportContact(1, "张三", "13800001111", 1)
                ),
                isLoading = false
            ),
            {},
            {}
        )
    }

    // Footer item at the end of the contact list
    private var footerItem: @Composable LazyItemScope.() -> Unit = {
        SafetyFooter()
    }

    fun getPreviewContent() = previewContent

    fun getFooterItem() = footerItem
}
