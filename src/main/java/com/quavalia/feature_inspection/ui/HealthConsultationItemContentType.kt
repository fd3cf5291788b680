package com.quavalia.feature_inspection.ui

import com.quavalia.feature_inspection.model.HealthConsultationItemRes

// All items share the same (null) content type.
private class HealthConsultationItemContentType(private val items: List<HealthConsultationItemRes>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Keeps the same bounds check as the key, though the result is unused.
        items[index]
        return null
    }
}
