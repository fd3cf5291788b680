package com.quavalia.feature_family.ui

// Maps a lazy list index to the content type of the item at that index.
class FamilyItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * An out-of-range i throws IndexOutOfBoundsException before contentType runs.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
