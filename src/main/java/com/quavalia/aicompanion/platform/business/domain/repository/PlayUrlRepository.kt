/*
 * Declares one suspend call that turns a content id into a VOD play-URL result, wrapped in Result.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.vod.VodPlayUrlResult
import com.quavalia.aicompanion.platform.core.common.result.Result

interface PlayUrlRepository {
    suspend fun resolve(contentId: Long): Result<VodPlayUrlResult>
}
