/*
 * Holds one page of inspection records, and the defaults give an empty page with no next page.
 */
package com.quavalia.feature_inspection.model

data class InspectionListRes(
    val list: List<InspectionItemRes> = emptyList(),
    val hasNext: Boolean = false
)
