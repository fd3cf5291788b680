package com.quavalia.aicompanion.platform.transport.impl.triplist

/** Default content type provider returning `null` for every item. */
internal object NullItemContentType : (Any?) -> Any? {
    /**
     * Every row then shares one content type, so compositions may be reused across all rows.
     */
    override fun invoke(item: Any?): Any? = null
}
