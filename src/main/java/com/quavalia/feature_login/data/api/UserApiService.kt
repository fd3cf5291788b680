/*
 * Lists the Retrofit endpoints for memo reminders, profile-interest collection, user updates and
 * attachment upload, each a suspend function returning a BaseResult envelope that UserApi wraps.
 */
package com.quavalia.feature_login.data.api

import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_login.data.model.DeleteMemoRes
import com.quavalia.feature_login.data.model.ProfileDictionary
import com.quavalia.feature_login.data.model.UploadImageBean
import com.quavalia.feature_login.data.model.UserMemoRes
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UserApiService {
    /**
     * Without a leading slash Retrofit resolves this path against the base URL's path, while the
     * slashed paths below resolve from the host root, so the two forms differ only when the base
     * URL has a path.
     */
    @POST("quavalia-online/push-message/memo-reminder/list")
    suspend fun fetchUserMemoList(@Body request: UserMemoFetchRequest): BaseResult<UserMemoRes>

    /**
     * Deleting a memo goes through the push-message cancel endpoint.
     */
    @POST("/quavalia-online/push-message/cancel")
    suspend fun deleteMemo(@Body request: DeleteMemoRequest): BaseResult<DeleteMemoRes>

    @GET("/quavalia-online/user/profile-collection/getDictionary")
    suspend fun fetchInterestList(): BaseResult<ProfileDictionary>

    @POST("/quavalia-online/user/profile-collection/save")
    suspend fun saveInterest(@Body req: InterestSaveRequest): BaseResult<Any>

    @POST("/quavalia-online/user/update")
    suspend fun saveUserUpdate(@Body req: UserEditUpdateRequest): BaseResult<Any>

    /**
     * Posts to the same attachment upload path as RoleApiService.uploadVoiceFile.
     */
    @Multipart
    @POST("quavalia-online/attachment/upload")
    suspend fun uploadImgFile(
        @Part file: MultipartBody.Part
    ): BaseResult<UploadImageBean>

    @GET("/quavalia-online/user/profile-collection/getStatus")
    suspend fun checkProfileCollected() : BaseResult<ProfileCollectedRes>
}
