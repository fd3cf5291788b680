/*
 * Render state for the grocery screen, currently just a request-in-progress flag.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.grocery

data class GroceryUiState(
    /** 是否正在请求中。 */
    val isRequesting: Boolean = false,
)
