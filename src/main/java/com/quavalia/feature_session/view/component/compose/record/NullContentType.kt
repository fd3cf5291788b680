/*
 * Content-type function that reports null for every item, so items get no content type.
 */
package com.quavalia.feature_session.view.component.compose.record

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
