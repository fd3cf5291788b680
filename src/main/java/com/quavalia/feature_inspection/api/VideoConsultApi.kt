/*
 * Exposes the video consultation endpoints as calls that each return a Flow of ApiResult. Every
 * public method builds its request object where one is needed and passes a single suspend call on
 * the service to safeApiCall. The service instance comes from api, which BaseApi supplies, and the
 * two overridden properties below give the base class its host choice and service interface. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.quavalia.feature_inspection.api

import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.model.CreateOrderAndCashierPayRes
import com.quavalia.feature_inspection.model.VideoConsultBuildRes
import com.quavalia.feature_inspection.model.VideoConsultDetailRes
import com.quavalia.feature_inspection.model.VideoConsultHistoryRes
import com.quavalia.feature_inspection.model.VideoConsultMemAddReq
import com.quavalia.feature_inspection.model.VideoConsultMemDeleteReq
import com.quavalia.feature_inspection.model.VideoConsultMemInfo
import com.quavalia.feature_inspection.model.VideoConsultPrePayRes
import com.quavalia.feature_inspection.model.VideoConsultProfileIdReq
import kotlinx.coroutines.flow.Flow

class VideoConsultApi : BaseApi<VideoConsultApiService>() {
    override val hostEvn: NetHostEvn
        get() = NetHostEvn.Common
    /**
     * Must name the same interface as the BaseApi type argument, since that type argument is the
     * type of api.
     */
    override val apiClass: Class<VideoConsultApiService>
        get() = VideoConsultApiService::class.java

    fun getVideoConsultMemberList() : Flow<ApiResult<List<VideoConsultMemInfo>>>{
        return safeApiCall {
            api.getVideoConsultMemberList()
        }
    }

    /**
     * The four strings go into VideoConsultMemAddReq by position in this order, so swapped
     * arguments at a call site land in the wrong fields. Nothing here checks their format or
     * emptiness.
     */
    fun addVideoConsultMember(name: String, gender: String, birthday: String, identityCard: String) : Flow<ApiResult<Boolean>>{
        return safeApiCall {
            api.saveVideoConsultMember(VideoConsultMemAddReq(name, gender, birthday, identityCard))
        }
    }

    fun deleteVideoConsultMember(id: String) : Flow<ApiResult<Boolean>>{
        return safeApiCall {
            api.deleteVideoConsultMember(VideoConsultMemDeleteReq(id))
        }
    }

    /**
     * This method and the next two send the same VideoConsultProfileIdReq body built from one
     * profileId. They differ only in the endpoint they hit and the result type they parse.
     */
    fun createOrderAndCashierPay(profileId: String) : Flow<ApiResult<CreateOrderAndCashierPayRes>>{
        return safeApiCall {
            api.createOrderAndCashierPay(VideoConsultProfileIdReq(profileId))
        }
    }

    fun createVideoConsultPrePay(profileId: String) : Flow<ApiResult<VideoConsultPrePayRes>>{
        return safeApiCall {
            api.createVideoConsultPrePay(VideoConsultProfileIdReq(profileId))
        }
    }

    fun createVideoConsultBuild(profileId: String) : Flow<ApiResult<VideoConsultBuildRes>>{
        return safeApiCall {
            api.createVideoConsultBuild(VideoConsultProfileIdReq(profileId))
        }
    }

    // 历史记录分页
    fun getVideoConsultHistory(pageNum: Int = 1, pageSize: Int = 20): Flow<ApiResult<VideoConsultHistoryRes>> {
        // By default this asks for the first page of 20 records. Both numbers reach the query
        // unchanged, with no range check, so page counting starts at whatever the server treats as
        // first.
        return safeApiCall { api.getVideoConsultHistory(pageNum, pageSize) }
    }

    // 详情
    fun getVideoConsultDetail(id: String): Flow<ApiResult<VideoConsultDetailRes>> {
        // Unlike the POST calls above, the id travels as a query parameter rather than in a
        // request body.
        return safeApiCall { api.getVideoConsultDetailById(id) }
    }
}
