/*
 * Wraps the user-profile calls of UserApiService so that each one returns a Flow of ApiResult,
 * built by passing the suspend call to safeApiCall. The overrides hostEvn and apiClass supply the
 * host setting and the service interface that BaseApi is given. Several wrappers take plain
 * arguments and build the request objects themselves, so callers pass only a page number, an ID or
 * a file.
 */
package com.quavalia.feature_login.data.api

import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.DeleteMemoRes
import com.quavalia.feature_login.data.model.ProfileDictionary
import com.quavalia.feature_login.data.model.UploadImageBean
import com.quavalia.feature_login.data.model.UserMemoRes
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class UserApi : BaseApi<UserApiService>() {
    override val hostEvn = NetHostEvn.Common

    override val apiClass = UserApiService::class.java

    /**
     * The page number is wrapped in a UserMemoFetchRequest body.
     */
    fun fetchUserMemoList(pageNum: Int): Flow<ApiResult<UserMemoRes>> = safeApiCall {
        api.fetchUserMemoList(UserMemoFetchRequest(pageNum))
    }

    /**
     * Only the businessId is sent, wrapped in a DeleteMemoRequest.
     */
    fun deleteMemo(businessId: String): Flow<ApiResult<DeleteMemoRes>> = safeApiCall {
        api.deleteMemo(DeleteMemoRequest(businessId))
    }

    fun fetchInterestList(): Flow<ApiResult<ProfileDictionary>> = safeApiCall {
        api.fetchInterestList()
    }

    fun saveInterest(request: InterestSaveRequest): Flow<ApiResult<Any>> = safeApiCall {
        api.saveInterest(request)
    }

    fun saveUserUpdate(request: UserEditUpdateRequest): Flow<ApiResult<Any>> = safeApiCall {
        api.saveUserUpdate(request)
    }

    fun uploadImgFile(file: File): Flow<ApiResult<UploadImageBean>> = safeApiCall {
        val request = file.asRequestBody("image/*".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, request)
        api.uploadImgFile(part)
    }

    fun checkProfileCollected() : Flow<ApiResult<ProfileCollectedRes>> = safeApiCall {
        api.checkProfileCollected()
    }
}
