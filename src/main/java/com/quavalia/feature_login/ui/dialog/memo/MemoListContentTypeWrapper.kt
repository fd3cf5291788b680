/*
 * Turns a per-memo content-type function into one looked up by index in the given list.
 */
package com.quavalia.feature_login.ui.dialog.memo

import com.quavalia.feature_login.data.model.MemoItem

internal class MemoListContentTypeWrapper(
    private val contentType: (MemoItem) -> Any?,
    private val items: List<MemoItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
