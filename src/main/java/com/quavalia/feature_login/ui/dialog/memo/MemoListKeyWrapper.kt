/*
 * Turns a per-memo key function into one looked up by index, reading each memo from the held list.
 */
package com.quavalia.feature_login.ui.dialog.memo

import com.quavalia.feature_login.data.model.MemoItem

internal class MemoListKeyWrapper(
    private val key: (MemoItem) -> Any,
    private val items: List<MemoItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
