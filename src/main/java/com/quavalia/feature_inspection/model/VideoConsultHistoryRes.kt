/*
 * One page of visit history items, with its paging counts and flags.
 */
package com.quavalia.feature_inspection.model

data class VideoConsultHistoryRes(
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean,
    val list: List<VideoConsultHistoryItem>
)
