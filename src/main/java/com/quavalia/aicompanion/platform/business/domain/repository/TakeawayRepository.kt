/*
 * Declares two argument-free suspend calls that fetch the access data for the meal and grocery H5
 * pages, each wrapped in Result.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.mall.GroceryH5Access
import com.quavalia.aicompanion.platform.business.model.mall.MealH5Access
import com.quavalia.aicompanion.platform.core.common.result.Result

interface TakeawayRepository {
    suspend fun loadMealH5Access(): Result<MealH5Access>
    suspend fun loadGroceryH5Access(): Result<GroceryH5Access>
}
