/*
 * Declares the Retrofit interface that VideoConsultApi calls, mapping each suspend function to a
 * relative path under quavalia-online/video-consultation. Retrofit resolves these paths against
 * the base URL of the instance that creates the interface. POST functions send their request
 * object as the body, while GET functions pass their arguments as query parameters. Every function
 * returns its payload wrapped in BaseResult.
 */
package com.quavalia.feature_inspection.api

import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_inspection.model.CreateOrderAndCashierPayRes
import com.quavalia.feature_inspection.model.VideoConsultBuildRes
import com.quavalia.feature_inspection.model.VideoConsultDetailRes
import com.quavalia.feature_inspection.model.VideoConsultHistoryRes
import com.quavalia.feature_inspection.model.VideoConsultMemAddReq
import com.quavalia.feature_inspection.model.VideoConsultMemDeleteReq
import com.quavalia.feature_inspection.model.VideoConsultMemInfo
import com.quavalia.feature_inspection.model.VideoConsultPrePayRes
import com.quavalia.feature_inspection.model.VideoConsultProfileIdReq
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The profile paths list, add and delete consultation members, and three POST paths each take only
 * a profile id. Path segments mix hyphenated and camelCase styles, such as
 * create-order-and-cashier-pay and createOrderAndPay, and each string is sent exactly as written,
 * so renaming one changes the URL requested. These are suspend functions, so callers must invoke
 * them from a coroutine; VideoConsultApi does this inside safeApiCall.
 */
interface VideoConsultApiService {
    // 查询用户信息列表
    @GET("quavalia-online/video-consultation/profile/getList")
    suspend fun getVideoConsultMemberList(): BaseResult<List<VideoConsultMemInfo>>

    // 保存用户信息
    @POST("quavalia-online/video-consultation/profile/add")
    suspend fun saveVideoConsultMember(@Body request: VideoConsultMemAddReq): BaseResult<Boolean>

    // 删除用户信息
    @POST("quavalia-online/video-consultation/profile/delete")
    suspend fun deleteVideoConsultMember(@Body request: VideoConsultMemDeleteReq): BaseResult<Boolean>

    // 通过用户创建订单并发起收银台支付
    @POST("quavalia-online/video-consultation/create-order-and-cashier-pay")
    suspend fun createOrderAndCashierPay(@Body request: VideoConsultProfileIdReq): BaseResult<CreateOrderAndCashierPayRes>

    // 通过用户创建订单并支付
    @POST("quavalia-online/video-consultation/createOrderAndPay")
    suspend fun createVideoConsultPrePay(@Body request: VideoConsultProfileIdReq): BaseResult<VideoConsultPrePayRes>

    // 通过用户生成问诊地址
    @POST("quavalia-online/video-consultation/buildUrl")
    suspend fun createVideoConsultBuild(@Body request: VideoConsultProfileIdReq): BaseResult<VideoConsultBuildRes>

    // 通过 id 获取问诊记录详情
    @GET("quavalia-online/video-consultation/record/getById")
    suspend fun getVideoConsultDetailById(@Query("id") id: String): BaseResult<VideoConsultDetailRes>

    // 分页获取问诊记录
    @GET("quavalia-online/video-consultation/record/getPage")
    suspend fun getVideoConsultHistory(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoConsultHistoryRes>

}
