/*
 * Fetches the access payloads for the grocery and meal H5 pages through safeApiCall. Both methods
 * throw ApiError on a non-success response. When a successful response carries no payload, they
 * throw EmptyData with a shared message, so callers never receive a null access value.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.TakeawayApi
import com.quavalia.aicompanion.platform.business.domain.repository.TakeawayRepository
import com.quavalia.aicompanion.platform.business.model.mall.GroceryH5Access
import com.quavalia.aicompanion.platform.business.model.mall.MealH5Access
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

class TakeawayRepositoryImpl(
    private val api: TakeawayApi,
    private val safeApiCall: SafeApiCall,
) : TakeawayRepository {

    override suspend fun loadGroceryH5Access(): Result<GroceryH5Access> = safeApiCall {
        val response = api.getGroceryH5Access()
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
        response.data ?: throw BusinessException.EmptyData(EMPTY_H5_URL_MESSAGE)
    }

    override suspend fun loadMealH5Access(): Result<MealH5Access> = safeApiCall {
        // Only the meal endpoint takes a channel, and it is always the fixed MEAL_CHANNEL value.
        val response = api.getMealH5Access(channel = MEAL_CHANNEL)
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
        response.data ?: throw BusinessException.EmptyData(EMPTY_H5_URL_MESSAGE)
    }

    private companion object {
        const val MEAL_CHANNEL = "taobao-flash"
        /**
         * Both loaders use this message, so changing it changes the failure text for grocery and
         * meal alike.
         */
        const val EMPTY_H5_URL_MESSAGE = "H5 访问地址为空"
    }
}
