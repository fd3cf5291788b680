/*
 * Fetches a voice-call token from the RTC host. RTCApi names the host environment and the Retrofit
 * service. getPhoneCallToken wraps the suspending POST in safeApiCall and returns a Flow of
 * ApiResult.
 */
package com.quavalia.feature_session.api

import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_session.data.PhoneCallRes
import kotlinx.coroutines.flow.Flow
import retrofit2.http.POST

/**
 * 语音通话接口，走 RTC 域名：获取入会 token。
 */
class RTCApi : BaseApi<RTCApiService>() {

    override val hostEvn: NetHostEvn = NetHostEvn.RTC

    override val apiClass: Class<RTCApiService> = RTCApiService::class.java

    fun getPhoneCallToken(): Flow<ApiResult<PhoneCallRes>> = safeApiCall {
        api.getPhoneCallToken()
    }
}

interface RTCApiService {
    /**
     * The path is resolved against the host that hostEvn selects. The request has no body.
     */
    @POST("quavalia-rtc/aicall/token")
    suspend fun getPhoneCallToken(): BaseResult<PhoneCallRes>
}
