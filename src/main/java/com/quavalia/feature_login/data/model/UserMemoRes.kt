/*
 * Holds a memo item list, empty by default, with a hasNext flag for further items.
 */
package com.quavalia.feature_login.data.model

data class UserMemoRes(
    val hasNext:Boolean,
    val list: List<MemoItem> = emptyList()
)
