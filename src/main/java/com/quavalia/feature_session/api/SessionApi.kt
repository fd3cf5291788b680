/*
 * Exposes the session feature's network calls as Flows of ApiResult. Each method packs its
 * arguments into a request object or multipart part and makes one suspend call on
 * SessionApiService inside the inherited safeApiCall. The two overridden properties hand BaseApi
 * its host setting and the service interface behind the inherited api property.
 */
package com.quavalia.feature_session.api

import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.data.CreateShareResponse
import com.quavalia.feature_session.data.SessionHistoryResponse
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.data.UploadImageRes
import java.io.File
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class SessionApi : BaseApi<SessionApiService>() {

    override val hostEvn: NetHostEvn
        get() = NetHostEvn.Common

    /**
     * Must name the same interface as the BaseApi type argument, since api is typed as
     * SessionApiService.
     */
    override val apiClass: Class<SessionApiService>
        get() = SessionApiService::class.java

    fun getIntimacy(userId: String): Flow<ApiResult<String>> {
        return safeApiCall {
            api.getIntimacy(userId)
        }
    }

    fun getCompanionDays(userId: String): Flow<ApiResult<String>> {
        return safeApiCall {
            api.getCompanionDays(userId)
        }
    }

    /**
     * Defaults ask for type ALL at location HOME with no clicked item, and the four values go to
     * the homepage content endpoint.
     */
    fun fetchOperation(
        type: String = "ALL",
        location: String = "HOME",
        clickItemType: String? = null,
        clickItemId: String? = null
    ): Flow<ApiResult<List<SessionOperationData>>> {
        return safeApiCall {
            api.fetchOperation(
                FetchOperationRequest(
                    type,
                    location,
                    clickItemType,
                    clickItemId
                )
            )
        }
    }

    /**
     * The caller must pass lastMessageId, though it may be null; the time defaults to null and the
     * page size to 10.
     */
    fun fetchSessionHistory(
        lastMessageId: String?,
        lastMessageTime: String? = null,
        pageSize: Int = 10
    ): Flow<ApiResult<List<SessionHistoryResponse>>> {
        return safeApiCall {
            api.fetchSessionHistory(
                FetchHistoryRequest(
                    lastMessageId,
                    lastMessageTime,
                    pageSize
                )
            )
        }
    }

    fun updateMessageAckStatus(
        messageId: String,
        msgAckStatus: String
    ): Flow<ApiResult<Boolean>> {
        return safeApiCall {
            api.updateMessageAckStatus(
                UpdateMessageAckRequest(
                    messageId,
                    msgAckStatus
                )
            )
        }
    }

    fun createShare(chatMessages: List<String>): Flow<ApiResult<CreateShareResponse>> {
        return safeApiCall {
            api.createShare(
                CreateShareRequest(
                    chatMessages
                )
            )
        }
    }

    fun uploadImgFileCall(file: File): Flow<ApiResult<UploadImageRes>> = safeApiCall {
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        api.uploadImgFile(imagePart)
    }

}
