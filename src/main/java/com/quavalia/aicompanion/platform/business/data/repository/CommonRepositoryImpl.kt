/*
 * Fetches the operation content for one position code through CommonApi inside safeApiCall. On a
 * successful response it keeps only entries with status 1 and orders them by sort, then by id. A
 * non-success response is thrown as BusinessException.ApiError inside the block, so safeApiCall
 * decides what Result the caller receives.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.CommonApi
import com.quavalia.aicompanion.platform.business.domain.repository.CommonRepository
import com.quavalia.aicompanion.platform.business.model.mall.OperationPosition
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

class CommonRepositoryImpl(
    private val api: CommonApi,
    private val safeApiCall: SafeApiCall,
) : CommonRepository {

    override suspend fun loadOperationPositions(positionCode: String): Result<List<OperationPosition>> =
        safeApiCall {
            val response = api.getOperationPositions(positionCode)
            if (response.isSuccess) {
                // Null data on success becomes an empty list, so the caller gets an empty result
                // rather than a failure.
                response.data.orEmpty()
                    .filter { it.status == 1 }
                    // 状态为 1 才表示当前位置下的运营内容可以参与展示。
                    .sortedWith(compareBy<OperationPosition> { it.sort }.thenBy { it.id })
            } else {
                // The response code and message are carried unchanged into the exception.
                throw BusinessException.ApiError(response.code, response.message)
            }
        }
}
