package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Finance 模块对外 API
 * 
 * ## 功能
 * - 创建活体检测会话
 */
@Singleton
class FinanceApi @Inject constructor(
    val api: FinanceApiService
) {

    /**
     * The flow is cold, so each collection sends a new request.
     */
    fun createFaceDetectSession(
        returnUrl: String
    ): Flow<ApiResult<FaceDetectSessionData>> = flow {
        // Collectors see Loading before the single Success or Error.
        emit(ApiResult.Loading)
        try {
            val res = api.createFaceDetectSession(
                mapOf("returnUrl" to returnUrl)
            )
            val data = res.payload()
            JLog.i(
                "FinanceApi",
                "createFaceDetectSession code=${res.code}, sessionId=${data?.sessionId}, hasUrl=${data?.url.isNullOrBlank().not()}"
            )
            // Success needs isSuccess plus non-blank sessionId and url, so a success code missing
            // either still becomes an error; these checks keep data!! non-null.
            if (res.isSuccess && data?.sessionId.isNullOrBlank().not() && data?.url.isNullOrBlank().not()) {
                emit(ApiResult.Success(data!!))
            } else {
                // Code -1; the server message wins over the local fallback.
                emit(
                    ApiResult.Error(
                        ApiException(
                            -1,
                            res.message ?: "活体检测地址缺失"
                        )
                    )
                )
            }
        } catch (e: Exception) {
            JLog.e("FinanceApi", "createFaceDetectSession exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }
}
