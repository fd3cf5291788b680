/*
 * Wraps DownLoadApiService calls in cold flows against the common host. The download emits the raw
 * streamed body, while update info goes through safeApiCall to produce an ApiResult.
 */
package com.quavalia.aicompanion.data.api

import com.quavalia.aicompanion.data.model.UpdateBean
import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody

class DownloadApi : BaseApi<DownLoadApiService>() {

    override val hostEvn: NetHostEvn = NetHostEvn.Common

    override val apiClass: Class<DownLoadApiService> = DownLoadApiService::class.java

    fun downloadFile(url:String): Flow<ResponseBody> {
        // Nothing is requested until collection, and a failed request throws to the collector
        // because there is no wrapping here.
        return flow {
            val responseBody = api.downloadFile(url)
            emit(responseBody)
        }
    }

    fun getUpdateInfo(): Flow<ApiResult<UpdateBean>> {
        return safeApiCall {
            api.getUpdateInfo()
        }
    }
}
