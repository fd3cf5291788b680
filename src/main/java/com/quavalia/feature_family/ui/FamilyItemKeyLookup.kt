package com.quavalia.feature_family.ui

// Maps a lazy list index to the key of the item at that index.
class FamilyItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * i must be within items' bounds, or items[i] throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any {
        return key(items[i])
    }
}
