/*
 * Retrofit endpoint that returns the operation positions listed under a position code, wrapped in
 * a BaseResponse whose data may be null.
 */
package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.mall.OperationPosition
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonApi {
    @GET("/api/mp/config/operation/list")
    suspend fun getOperationPositions(
        @Query("positionCode") positionCode: String,
    ): BaseResponse<List<OperationPosition>>
}
