/*
 * Supplies a content-type function that returns null for every memo item.
 */
package com.quavalia.feature_login.ui.dialog.memo

internal object MemoListContentTypeDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
