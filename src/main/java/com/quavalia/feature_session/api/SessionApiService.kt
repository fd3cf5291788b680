/*
 * Declares the Retrofit endpoints behind SessionApi as suspend functions, each returning a
 * BaseResult around the payload type that SessionApi exposes. POST methods send their request
 * object as the body through the configured converter, and GET methods pass the user id as a
 * userId query parameter. Paths are relative, so they resolve against the base URL of the Retrofit
 * instance that builds this interface.
 */
package com.quavalia.feature_session.api

import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_session.data.CreateShareResponse
import com.quavalia.feature_session.data.SessionHistoryResponse
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.data.UploadImageRes
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface SessionApiService {

    @POST("quavalia-chat/queryChatHistory")
    suspend fun fetchSessionHistory(@Body body: FetchHistoryRequest): BaseResult<List<SessionHistoryResponse>>

    @POST("quavalia-chat/api/message/updateMsgAckStatus")
    suspend fun updateMessageAckStatus(@Body body: UpdateMessageAckRequest): BaseResult<Boolean>

    @POST("quavalia-online/homepage/content")
    suspend fun fetchOperation(@Body body: FetchOperationRequest): BaseResult<List<SessionOperationData>>

    @POST("quavalia-chat/chat/share/create")
    suspend fun createShare(@Body body: CreateShareRequest): BaseResult<CreateShareResponse>

    @Multipart
    @POST("quavalia-online/attachment/upload")
    suspend fun uploadImgFile(
        @Part file: MultipartBody.Part
    ): BaseResult<UploadImageRes>

    @POST("quavalia-online/operation-position/getList")
    suspend fun fetchOperationByType(@Body body: FetchOperationRequest): BaseResult<List<SessionOperationData>>

    @GET("quavalia-online/user/getCompanionDays")
    suspend fun getCompanionDays(@Query("userId") userId: String): BaseResult<String>

    @GET("quavalia-online/user/getIntimacy")
    suspend fun getIntimacy(@Query("userId") userId: String): BaseResult<String>
}
