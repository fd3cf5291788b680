/*
 * Serializable page of results that can tell whether another page follows.
 */
package com.quavalia.aicompanion.platform.business.model.mall

import kotlinx.serialization.Serializable

/** 分页数据通用包装类 */
@Serializable
data class PageResult<T>(
    val page: Int = 1,
    val size: Int = 20,
    val total: Int = 0,
    val list: List<T> = emptyList(),
    val totalPages: Int = 0
) {
    /**
     * Both checks must pass: page 2 of 5 with items is true, while page 5 of 5 or an empty list is
     * false.
     */
    val hasMore: Boolean get() = page < totalPages && list.isNotEmpty()
}
