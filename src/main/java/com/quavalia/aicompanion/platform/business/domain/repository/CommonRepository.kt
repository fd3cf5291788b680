/*
 * Declares one suspend lookup returning the operation positions for a given position code, wrapped
 * in Result.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.mall.OperationPosition
import com.quavalia.aicompanion.platform.core.common.result.Result

interface CommonRepository {
    suspend fun loadOperationPositions(positionCode: String): Result<List<OperationPosition>>
}
