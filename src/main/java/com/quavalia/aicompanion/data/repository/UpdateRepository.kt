/*
 * Pass-through repository that exposes update checking and file download as flows from
 * DownloadApi.
 */
package com.quavalia.aicompanion.data.repository

import com.quavalia.aicompanion.data.api.DownloadApi
import com.quavalia.aicompanion.data.model.UpdateBean
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

/**
 * 更新仓库
 *
 */
class UpdateRepository {

    /**
     * Each call builds a new DownloadApi, so the repository itself keeps no state.
     */
    fun downloadFile(url:String): Flow<ResponseBody> = DownloadApi().downloadFile(url)

    fun updateInfo(): Flow<ApiResult<UpdateBean>> = DownloadApi().getUpdateInfo()

}
