/*
 * One page of DietRecord results; every field has a default, so omitted values become zero, false
 * or empty.
 */
package com.quavalia.feature_inspection.model

data class DietListRes(
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val list: List<DietRecord> = emptyList(),
    val hasNext: Boolean = false,
    val hasPrevious: Boolean = false
)
