/*
 * One-off events the entry composable handles: open an H5 page by URL and title, or show a toast.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.grocery

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface GrocerySideEffect : SideEffect {
    data class OpenH5(
        val url: String,
        val title: String,
    ) : GrocerySideEffect

    data class ShowToast(val message: String) : GrocerySideEffect
}
