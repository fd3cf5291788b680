/*
 * Loads the live room list and the playback for one room through LiveApi, with each call run
 * inside safeApiCall. A non-success response throws BusinessException.ApiError with its code and
 * message. A successful response with null data falls back to an empty list or a default
 * LivePlayback instead of failing.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.LiveApi
import com.quavalia.aicompanion.platform.business.domain.repository.LiveRepository
import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

class LiveRepositoryImpl(
    private val api: LiveApi,
    private val safeApiCall: SafeApiCall,
) : LiveRepository {

    override suspend fun getLiveRooms(): Result<List<LiveRoom>> = safeApiCall {
        // The argument is fixed to true, so callers cannot choose it.
        val response = api.getRooms(true)
        if (response.isSuccess) {
            response.data ?: emptyList()
        } else {
            throw BusinessException.ApiError(response.code, response.message)
        }
    }

    override suspend fun getPlayback(roomId: Long): Result<LivePlayback> = safeApiCall {
        val response = api.getPlayback(roomId)
        if (response.isSuccess) {
            // A null payload yields a default-constructed LivePlayback, so callers receive an
            // object even when the server sent none.
            response.data ?: LivePlayback()
        } else {
            throw BusinessException.ApiError(response.code, response.message)
        }
    }
}
