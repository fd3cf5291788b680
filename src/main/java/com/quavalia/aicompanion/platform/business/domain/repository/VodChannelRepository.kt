/*
 * Declares one argument-free suspend call that loads the list of VOD channels, wrapped in Result.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.vod.VodChannel
import com.quavalia.aicompanion.platform.core.common.result.Result

/**
 * VOD channel catalog repository.
 */
interface VodChannelRepository {
    suspend fun loadChannels(): Result<List<VodChannel>>
}
