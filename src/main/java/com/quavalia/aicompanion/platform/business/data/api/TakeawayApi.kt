/*
 * Retrofit endpoints that fetch H5 access data for the meal and grocery pages.
 */
package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.mall.GroceryH5Access
import com.quavalia.aicompanion.platform.business.model.mall.MealH5Access
import retrofit2.http.GET
import retrofit2.http.Query

interface TakeawayApi {
    /**
     * Meal access needs a channel query value, while the grocery call sends no parameters.
     */
    @GET("/api/tongkask/h5/access-url")
    suspend fun getMealH5Access(
        @Query("channel") channel: String,
    ): BaseResponse<MealH5Access>

    @GET("/api/tongkask/xiaoxiang/h5/access-url")
    suspend fun getGroceryH5Access(): BaseResponse<GroceryH5Access>
}
