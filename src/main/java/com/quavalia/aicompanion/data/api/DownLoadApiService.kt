/*
 * Retrofit endpoints: one fetches the latest app version record, and one streams a file.
 */
package com.quavalia.aicompanion.data.api

import com.quavalia.aicompanion.data.model.UpdateBean
import com.quavalia.core_net.network.model.BaseResult
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownLoadApiService {

    @GET("quavalia-online/sysAppVersion/getLatest")
    suspend fun getUpdateInfo(): BaseResult<UpdateBean>

    @GET
    @Streaming
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody

}
