package com.quavalia.feature_family.ui

// Default content type for lazy list items: always null.
object FamilyContentTypeDefault : (Any?) -> Void? {
    /**
     * Void? can hold only null, so the argument is ignored.
     */
    override fun invoke(item: Any?): Void? = null
}
