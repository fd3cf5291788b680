package com.quavalia.feature_inspection.ui

import com.quavalia.feature_inspection.model.HealthConsultationItemRes

// Maps a list index to the key produced by the given key function.
private class HealthConsultationItemKey(
    private val key: (Int, HealthConsultationItemRes) -> Any,
    private val items: List<HealthConsultationItemRes>,
) : (Int) -> Any {
    /**
     * Throws for an index outside items, so items must match the lazy list's count.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
