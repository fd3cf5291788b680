/*
 * Defines suspend calls that list live rooms and fetch one room's playback by its id, each wrapped
 * in Result.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom
import com.quavalia.aicompanion.platform.core.common.result.Result

interface LiveRepository {
    suspend fun getLiveRooms(): Result<List<LiveRoom>>

    suspend fun getPlayback(roomId: Long): Result<LivePlayback>
}
