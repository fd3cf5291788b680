/*
 * Draws one selected-image entry of a lazy list by index and hands it a remove callback bound to
 * that entry's URI.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SessionSelectedImageItemContent(
    private val items: List<Uri>,
    private val onRemoveClick: (Uri) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val uri = items[index]
        // Keyed on the callback and URI, so recompositions reuse the same bound lambda unless
        // either changes.
        val remove = remember(onRemoveClick, uri) { { onRemoveClick(uri) } }
        SessionSelectedImageItem(
            uri = uri,
            onRemoveClick = remove,
        )
    }
}
