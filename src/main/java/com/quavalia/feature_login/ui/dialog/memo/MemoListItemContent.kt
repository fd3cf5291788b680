package com.quavalia.feature_login.ui.dialog.memo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quavalia.feature_login.data.model.MemoItem
import com.quavalia.feature_login.ui.viewmodel.UserMemoFragmentViewModel

/**
 * Holds the items list the row lambda indexes into. Indices passed to content must stay valid for
 * this same list, or lookups throw.
 */
internal class MemoListItemContent(
    private val items: List<MemoItem>,
    private val viewModel: UserMemoFragmentViewModel
) {
    // Item content for the memo list: renders the memo at the given index.
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        MemoListItem(item, viewModel)
    }
}
