/*
 * Wraps the finance and trade HTTP endpoints as cold Kotlin Flows. Most public methods emit
 * Loading first and then one Success or Error built from the response's success flag, its payload
 * and any exception. The Alipay order path is the exception to the simple shape: it runs up to
 * three attempts through a private sealed outcome type, waiting between busy replies and stopping
 * on a fatal one. The companion object holds stateless helpers shared by these paths: request-body
 * builders, the timestamped trade envelope, parsing of HTTP error bodies, extraction of WeChat and
 * Alipay payment parameters, evaluation of face-detection results and balance formatting. No state
 * is kept between calls, and each request looks up its service through NetworkManager when it
 * runs.
 */
package com.quavalia.feature_finance.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.data.FinanceUserInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Locale

/**
 * Has no fields of its own, so one instance can serve any number of concurrent collectors. Every
 * request is built only when its Flow is collected, because each method body sits inside a flow
 * builder.
 */
class FinanceApi {

    /**
     * Resolves the service through NetworkManager on each call; nothing here caches the result.
     */
    private fun getApi(): FinanceApiService =
        NetworkManager.createApi(NetHostEvn.Finance, FinanceApiService::class.java)

    /**
     * A getter, not a stored value, so each access calls getApi again.
     */
    internal val api: FinanceApiService get() = getApi()

    /**
     * Uses the same Finance host as getApi but a separate trade service interface, used for
     * recharge and unified-order calls.
     */
    private fun getTradeApi(): FinanceTradeApiService =
        NetworkManager.createApi(NetHostEvn.Finance, FinanceTradeApiService::class.java)

    /**
     * A success flag with a null payload becomes an Error with code -1, as does a business
     * failure. Any thrown exception becomes unknownError carrying its message.
     */
    fun queryUserInfo(): Flow<ApiResult<FinanceUserInfo>> = flow {
        emit(ApiResult.Loading)
        // The result is computed inside try and emitted after it, so an exception thrown by the
        // collector during that emit is not caught here and turned into an Error.
        val result: ApiResult<FinanceUserInfo> = try {
            val apiResult = getApi().queryUserInfo(emptyMap())
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "queryUserInfo code=${apiResult.code}, hasData=${data != null}, openacctStatus=${data?.openacctStatus}, userName=${data?.userName}"
            )
            if (apiResult.isSuccess()) {
                if (data != null) ApiResult.Success(data)
                else {
                    JLog.e(TAG, "queryUserInfo success but data is null")
                    ApiResult.Error(ApiException(-1, "Response data is null"))
                }
            } else {
                JLog.e(TAG, "queryUserInfo business fail: code=${apiResult.code}, msg=${apiResult.message}")
                // Falls back to a fixed text when the server message is null. An empty but
                // non-null message is passed through as it is.
                ApiResult.Error(ApiException(-1, apiResult.message ?: "请求失败"))
            }
        } catch (e: Exception) {
            JLog.e(TAG, "queryUserInfo exception: ${e.message}", e)
            ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error"))
        }
        emit(result)
    }

    /**
     * Success needs three things: the success flag, a payload and a non-blank
     * passwordElementToken. A successful reply without a token is still reported as an Error.
     */
    fun applyPasswordElementToken(
        passwordScene: String,
        flagChnl: String = "H5",
        payeeName: String? = null,
        amount: String? = null
    ): Flow<ApiResult<PasswordElementTokenData>> = flow {
        emit(ApiResult.Loading)
        try {
            val body = mutableMapOf<String, Any>(
                "passwordScene" to passwordScene,
                "flagChnl" to flagChnl
            )
            // Optional fields go into the body only when they are non-blank, and they are trimmed
            // first. For example, " ABC " is sent as "ABC", while "   " leaves the key out.
            payeeName?.takeIf { it.isNotBlank() }?.let { body["payeeName"] = it.trim() }
            amount?.takeIf { it.isNotBlank() }?.let { body["amount"] = it.trim() }
            val apiResult = getApi().applyPasswordElementToken(body)
            val data = apiResult.payload()
            JLog.i(TAG, "applyPasswordElementToken code=${apiResult.code}, hasToken=${!data?.passwordElementToken.isNullOrBlank()}")
            if (apiResult.isSuccess() && data != null && !data.passwordElementToken.isNullOrBlank()) {
                emit(ApiResult.Success(data))
            } else {
                emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "获取元级Token失败")))
            }
        } catch (e: Exception) {
            JLog.e(TAG, "applyPasswordElementToken exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /**
     * The card number is sent exactly as given, with no trimming or digit filtering. A success
     * flag with a null payload is reported as an Error.
     */
    fun queryCardBin(cardNo: String): Flow<ApiResult<CardBinData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().queryCardBin(mapOf("cardNo" to cardNo))
            val data = apiResult.payload()
            JLog.i(TAG, "queryCardBin code=${apiResult.code}, bank=${data?.bankName}, type=${data?.cardType}")
            if (apiResult.isSuccess() && data != null) emit(ApiResult.Success(data))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "卡 BIN 查询失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "queryCardBin exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /**
     * The file is always labelled image/jpeg, whatever its real format, and is sent under the form
     * field "file" with its own name.
     */
    fun recognizeBankCard(file: File): Flow<ApiResult<String>> = flow {
        emit(ApiResult.Loading)
        try {
            val mediaType = "image/jpeg".toMediaTypeOrNull()
            val requestBody = file.asRequestBody(mediaType)
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            val apiResult = getApi().recognizeBankCard(part)
            JLog.i(TAG, "recognizeBankCard code=${apiResult.code}, data=${apiResult.payload()}")
            // A success with no payload or no bankCardNo yields Success(""), not an Error, so
            // callers must check for an empty string.
            if (apiResult.isSuccess()) emit(ApiResult.Success(apiResult.payload()?.bankCardNo ?: ""))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "银行卡识别失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "recognizeBankCard exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 充值金额档位 */
    fun queryRechargeAmountOptions(): Flow<ApiResult<List<RechargeAmountOptionDto>>> = flow {
        // Checks for a login token before any network call. The token itself is not passed to
        // rechargeAmountOptions; it is only tested for presence and its length is logged.
        emit(ApiResult.Loading)
        // Normalises the stored token by trimming, dropping a leading "Bearer " and trimming
        // again. A null user or token becomes "", which triggers the early error below.
        val token = UserManager.userInfo?.token
            ?.trim()
            ?.removePrefix("Bearer ")
            ?.trim()
            .orEmpty()
        val env = HostConstant.currentEnv
        Log.i(TAG, "queryRechargeAmountOptions env=$env tokenLen=${token.length}")
        if (token.isEmpty()) {
            emit(ApiResult.Error(ApiException(-1, "登录已失效，请重新登录后再试")))
            return@flow
        }
        try {
            val apiResult = getTradeApi().rechargeAmountOptions()
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "queryRechargeAmountOptions code=${apiResult.code}, msg=${apiResult.message}, size=${data?.amounts?.size ?: 0}, env=$env",
            )
            if (apiResult.isSuccess()) {
                // Drops entries whose amount is null, zero or negative. For example, amounts [0.0,
                // null, 50.0] leave only the 50.0 entry, and a null list gives an empty Success.
                val options = (data?.amounts.orEmpty()).filter { (it.amount ?: 0.0) > 0.0 }
                emit(ApiResult.Success(options))
            } else {
                emit(
                    ApiResult.Error(
                        ApiException(-1, humanizeAuthError(apiResult.message) ?: "充值金额获取失败"),
                    ),
                )
            }
        } catch (e: HttpException) {
            // The error body is read once inside runCatching, so a failed read gives "" instead of
            // throwing out of the catch block.
            val errBody = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
            val serverMsg = parseFinanceHttpErrorMessage(errBody)
            // A numeric "code" found in the error body takes precedence over the HTTP status. For
            // example, HTTP 401 with body {"code":"2001"} produces an ApiException with code 2001.
            val bizCode = parseFinanceHttpErrorCode(errBody)
            JLog.e(TAG, "queryRechargeAmountOptions HTTP ${e.code()} bizCode=$bizCode body=$errBody env=$env", e)
            emit(
                ApiResult.Error(
                    ApiException(
                        bizCode ?: e.code(),
                        humanizeAuthError(serverMsg)
                            ?: "充值金额获取失败(${e.code()})",
                    ),
                ),
            )
        } catch (e: Exception) {
            JLog.e(TAG, "queryRechargeAmountOptions exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /**
     * The default merOrderId is evaluated on each call from the current milliseconds. The same
     * value is sent as both merOrderId and txnSeqno.
     */
    fun createWechatAppRechargeOrder(
        orderAmt: Double,
        merOrderId: String = "RC_APP_${System.currentTimeMillis()}",
    ): Flow<ApiResult<RechargePaySession>> = flow {
        emit(ApiResult.Loading)
        try {
            val body = mapOf(
                "paymentChannel" to "WECHAT_APP",
                "merOrderId" to merOrderId,
                "txnSeqno" to merOrderId,
                "orderAmt" to orderAmt,
            )
            // The order fields travel inside the common trade envelope with the default
            // sourceSystem "ANDROID".
            val apiResult = getTradeApi().createRechargeOrder(buildTradeBaseRequest(body))
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "createWechatAppRechargeOrder code=${apiResult.code}, msg=${apiResult.message}, orderId=${data?.onlineChannelOrderId}",
            )
            if (apiResult.isSuccess() && data != null) {
                // If the payment parameters cannot be extracted, the thrown ApiException leaves
                // the try block. The general catch below then reports it through unknownError,
                // using the same message.
                val wechat = parseWechatAppPayParams(data, merOrderId)
                    ?: throw ApiException(-1, "未获取到微信支付参数")
                // The session's ids are resolved from the response with fallbacks, and the parsed
                // WeChat parameters are attached to it.
                emit(
                    ApiResult.Success(
                        parseRechargePaySession(
                            data = data,
                            orderAmt = orderAmt,
                            fallbackMerOrderId = merOrderId,
                            wechat = wechat,
                        ),
                    ),
                )
            } else {
                emit(ApiResult.Error(ApiException(-1, humanizeAuthError(apiResult.message) ?: "充值下单失败")))
            }
        } catch (e: HttpException) {
            // Unlike the recharge-options path, this one keeps the HTTP status as the error code
            // and reads only the message from the body.
            val errBody = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
            val serverMsg = parseFinanceHttpErrorMessage(errBody)
            JLog.e(TAG, "createWechatAppRechargeOrder HTTP ${e.code()} body=$errBody", e)
            emit(
                ApiResult.Error(
                    ApiException(
                        e.code(),
                        humanizeAuthError(serverMsg) ?: "充值下单失败(${e.code()})",
                    ),
                ),
            )
        } catch (e: Exception) {
            JLog.e(TAG, "createWechatAppRechargeOrder exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /**
     * The merOrderId default is built once per call and reused on every retry, so all attempts
     * refer to the same order number.
     */
    fun createAlipayAppRechargeOrder(
        orderAmt: Double,
        merOrderId: String = newAlipayMerOrderId(),
    ): Flow<ApiResult<RechargePaySession>> = flow {
        emit(ApiResult.Loading)
        try {
            // Rounds the amount to two decimals using HALF_UP. For example, 10.005 becomes 10.01,
            // while 0.004 becomes 0.00 and is rejected by the check below.
            val amt = BigDecimal.valueOf(orderAmt).setScale(2, RoundingMode.HALF_UP)
            if (amt <= BigDecimal.ZERO) {
                throw ApiException(-1, "充值金额无效")
            }
            // Keeps the most recent busy error so that, once every attempt is used, the caller
            // sees the last server reason and not a generic one.
            var lastError: ApiException? = null
            for (attempt in 1..ALIPAY_CREATE_MAX_ATTEMPTS) {
                if (attempt > 1) {
                    // The pause comes only before the second and third attempts. At most two
                    // pauses of 1500 ms each are added, 3000 ms in total.
                    delay(ALIPAY_CREATE_RETRY_DELAY_MS)
                }
                when (val once = createAlipayAppRechargeOrderOnce(amt, merOrderId, attempt)) {
                    is AlipayCreateOnce.Success -> {
                        // Returning from the flow ends the loop, so exactly one Success is emitted
                        // and no further attempts are made.
                        emit(ApiResult.Success(once.session))
                        return@flow
                    }
                    is AlipayCreateOnce.Fatal -> throw once.error
                    is AlipayCreateOnce.Busy -> {
                        lastError = once.error
                        if (attempt < ALIPAY_CREATE_MAX_ATTEMPTS) {
                            JLog.w(
                                TAG,
                                "createAlipayAppRechargeOrder busy, retry $attempt/${ALIPAY_CREATE_MAX_ATTEMPTS}",
                            )
                        }
                    }
                }
            }
            // Reached only when every attempt came back busy. The loop always runs at least once,
            // so lastError is set at that point.
            throw lastError ?: ApiException(-1, "支付宝通道繁忙，请稍后再试")
        } catch (e: ApiException) {
            // ApiException errors are emitted unchanged so their code and message survive. Other
            // exceptions below are wrapped by unknownError.
            emit(ApiResult.Error(e))
        } catch (e: Exception) {
            JLog.e(TAG, "createAlipayAppRechargeOrder exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /**
     * The outcome of a single create attempt. Success ends the loop, Busy allows another attempt,
     * and Fatal stops retrying at once.
     */
    private sealed class AlipayCreateOnce {
        data class Success(val session: RechargePaySession) : AlipayCreateOnce()
        data class Busy(val error: ApiException) : AlipayCreateOnce()
        data class Fatal(val error: ApiException) : AlipayCreateOnce()
    }

    /**
     * Turns every result or exception of one request into an outcome value, so the retry loop
     * decides what to do without its own try around the call.
     */
    private suspend fun createAlipayAppRechargeOrderOnce(
        amt: BigDecimal,
        merOrderId: String,
        attempt: Int,
    ): AlipayCreateOnce {
        return try {
            val body = mapOf(
                "merOrderId" to merOrderId,
                "paymentChannel" to "ALIPAY",
                "paymentTool" to "ONLINE005",
                "orderAmt" to amt,
            )
            JLog.i(
                TAG,
                "createAlipayAppRechargeOrder request attempt=$attempt merOrderId=$merOrderId orderAmt=$amt env=${HostConstant.currentEnv}",
            )
            // Passes "ALI_APP" as sourceSystem, unlike the WeChat path, which uses the envelope
            // default.
            val apiResult = getTradeApi().createRechargeOrder(buildTradeBaseRequest(body, "ALI_APP"))
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "createAlipayAppRechargeOrder code=${apiResult.code}, msg=${apiResult.message}, respCode=${data?.respCode}, orderId=${data?.onlineChannelOrderId}",
            )
            // A business failure or a missing payload is sorted into busy or fatal from the
            // normalised code and the humanised message.
            if (!apiResult.isSuccess() || data == null) {
                val msg = humanizeAuthError(apiResult.message) ?: "充值下单失败"
                // The trade code may arrive as a number or as a string. For example, the string
                // "10500.0" normalises to 10500, which counts as busy.
                val err = ApiException(normalizeTradeCode(apiResult.code), msg)
                if (isAlipayChannelBusy(err.code, msg)) AlipayCreateOnce.Busy(err) else AlipayCreateOnce.Fatal(err)
            } else {
                // A respCode that is present and not "0000" means the channel refused the order
                // even though the API call succeeded. A missing or blank respCode is treated as
                // accepted.
                val respCode = data.respCode?.trim().orEmpty()
                if (respCode.isNotEmpty() && respCode != "0000") {
                    val respMsg = data.respMsg?.takeIf { it.isNotBlank() } ?: "渠道受理失败($respCode)"
                    val err = ApiException(-1, respMsg)
                    if (isAlipayChannelBusy(-1, respMsg)) {
                        AlipayCreateOnce.Busy(err)
                    } else {
                        AlipayCreateOnce.Fatal(err)
                    }
                } else {
                    // Missing pay parameters are fatal, so a reply that will not produce a usable
                    // Alipay payload is not retried.
                    val alipay = parseAlipayAppPayParams(data, merOrderId)
                        ?: return AlipayCreateOnce.Fatal(ApiException(-1, "未获取到支付宝支付参数"))
                    val session = parseRechargePaySession(
                        data = data,
                        orderAmt = amt.toDouble(),
                        fallbackMerOrderId = merOrderId,
                        alipay = alipay,
                        defaultMerId = DEFAULT_ALIPAY_MER_ID,
                    )
                    AlipayCreateOnce.Success(session)
                }
            }
        } catch (e: HttpException) {
            val errBody = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
            val serverMsg = parseFinanceHttpErrorMessage(errBody)
            // Takes the code from the JSON body when there is one and falls back to the HTTP
            // status otherwise.
            val bizCode = parseFinanceHttpErrorCode(errBody) ?: e.code()
            JLog.e(
                TAG,
                "createAlipayAppRechargeOrder HTTP ${e.code()} bizCode=$bizCode body=$errBody",
                e,
            )
            // Busy replies get the busy wording, and other replies go through humanizeAuthError. A
            // busy message that only matches "busy" or "通道繁忙" gets the fixed default text, because
            // humanizeAlipayBusyMessage recognises only two markers.
            val msg = if (isAlipayChannelBusy(bizCode, serverMsg)) {
                humanizeAlipayBusyMessage(serverMsg) ?: "支付宝通道繁忙，请稍后再试"
            } else {
                humanizeAuthError(serverMsg) ?: "充值下单失败(${e.code()})"
            }
            val err = ApiException(bizCode, msg)
            // HTTP 500, 502, 503 and 504 are retried even when the body does not look busy. For
            // example, a 503 with {"message":"x"} is Busy with message "x".
            if (isAlipayChannelBusy(bizCode, serverMsg) || e.code() in setOf(500, 502, 503, 504)) {
                AlipayCreateOnce.Busy(err)
            } else {
                AlipayCreateOnce.Fatal(err)
            }
        } catch (e: Exception) {
            JLog.e(TAG, "createAlipayAppRechargeOrder exception: ${e.message}", e)
            // Any other exception, including JSON or IO failures, is fatal and never retried.
            AlipayCreateOnce.Fatal(ApiException.unknownError(e.message ?: "Unknown error"))
        }
    }

    /**
     * Builds the id from the current milliseconds plus a random number from 0 to 999999, so two
     * calls in the same millisecond differ only by that random part.
     */
    private fun newAlipayMerOrderId(): String =
        "RC_ALI_APP_${System.currentTimeMillis()}_${(Math.random() * 1_000_000).toLong()}"

    /**
     * Strings are parsed as a double and then truncated. For example, "200" gives 200, "12.9"
     * gives 12, and null or "abc" gives -1.
     */
    private fun normalizeTradeCode(code: Any?): Int = when (code) {
        is Number -> code.toInt()
        null -> -1
        else -> code.toString().toDoubleOrNull()?.toInt() ?: -1
    }

    /**
     * Code 10500 counts as busy on its own. Otherwise any of the four message markers does, and
     * "busy" is matched ignoring case.
     */
    private fun isAlipayChannelBusy(code: Int, message: String?): Boolean {
        val msg = message.orEmpty()
        if (code == 10500) return true
        return msg.contains("系统繁忙") ||
            msg.contains("稍后重试") ||
            msg.contains("通道繁忙") ||
            msg.contains("busy", ignoreCase = true)
    }

    /**
     * Returns text only when one of the two busy markers is present. Otherwise it returns null so
     * that the caller's default text applies.
     */
    private fun humanizeAlipayBusyMessage(raw: String?): String? {
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return null
        if (s.contains("系统繁忙") || s.contains("稍后重试")) {
            return "支付宝通道繁忙，正在重试或请稍后再试"
        }
        return null
    }

    /** 人脸活体检测初始化 */
    fun createFaceDetectSession(returnUrl: String): Flow<ApiResult<FaceDetectSessionData>> = flow {
        // Success needs only the flag and a non-null payload. An empty sessionId or url is logged
        // but still counts as success.
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().createFaceDetectSession(mapOf("returnUrl" to returnUrl))
            val data = apiResult.payload()
            JLog.i(TAG, "createFaceDetectSession code=${apiResult.code}, hasSessionId=${!data?.sessionId.isNullOrBlank()}, hasUrl=${!data?.url.isNullOrBlank()}")
            if (apiResult.isSuccess() && data != null) emit(ApiResult.Success(data))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "活体检测初始化失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "createFaceDetectSession exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /**
     * 查询活体检测结果。
     * code=200/0 表示成功；301002=未完成；其他=本次检测失败，请重新检测。
     */
    fun queryFaceDetectResult(sessionId: String, reqId: String? = null): Flow<ApiResult<FaceDetectEvalResult>> = flow {
        emit(ApiResult.Loading)
        try {
            // reqId is trimmed and sent only when non-empty. evaluateFaceDetectResult receives the
            // untrimmed value, but it tests it with isNullOrBlank, so whitespace-only counts as
            // absent in both places.
            val body = buildMap<String, String> {
                put("sessionId", sessionId)
                reqId?.trim()?.takeIf { it.isNotEmpty() }?.let { put("reqId", it) }
            }
            val apiResult = getApi().queryFaceDetectResult(body)
            val evaluated = evaluateFaceDetectResult(apiResult.code, apiResult.message, apiResult.payload(), reqId)
            JLog.i(
                TAG,
                "queryFaceDetectResult code=${evaluated.rawCode}, passed=${evaluated.passed}, completed=${evaluated.completed}, msg=${evaluated.message}",
            )
            // The flow always emits Success when the call returns, even when detection failed or
            // is unfinished, so callers must read the evaluated flags. Only exceptions produce an
            // Error.
            emit(ApiResult.Success(evaluated))
        } catch (e: Exception) {
            JLog.e(TAG, "queryFaceDetectResult exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 发送注册手机号验证码 */
    fun applyRegPhoneVerifyCode(regPhone: String): Flow<ApiResult<RegPhoneVerifyCodeApplyData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().applyRegPhoneVerifyCode(mapOf("regPhone" to regPhone))
            val data = apiResult.payload()
            JLog.i(TAG, "applyRegPhoneVerifyCode code=${apiResult.code}, hasToken=${!data?.token.isNullOrBlank()}")
            // A success with no payload yields a default-constructed instance, so callers receive
            // an object rather than null.
            if (apiResult.isSuccess()) emit(ApiResult.Success(data ?: RegPhoneVerifyCodeApplyData()))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "发送验证码失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "applyRegPhoneVerifyCode exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 校验注册手机号验证码 */
    fun verifyRegPhoneVerifyCode(
        regPhone: String,
        verifyCode: String,
        token: String?,
    ): Flow<ApiResult<Unit>> = flow {
        emit(ApiResult.Loading)
        try {
            val body = buildMap<String, String> {
                put("regPhone", regPhone)
                put("verifyCode", verifyCode)
                // The token is optional and is sent only when it is non-blank after trimming.
                token?.trim()?.takeIf { it.isNotEmpty() }?.let { put("token", it) }
            }
            val apiResult = getApi().verifyRegPhoneVerifyCode(body)
            JLog.i(TAG, "verifyRegPhoneVerifyCode code=${apiResult.code}, msg=${apiResult.message}")
            if (apiResult.isSuccess()) emit(ApiResult.Success(Unit))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "校验失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "verifyRegPhoneVerifyCode exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 查询活体开关 */
    fun getLivingSwitch(): Flow<ApiResult<Boolean>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().getLivingSwitch()
            val data = apiResult.payload()
            // A null payload, or an isEnableLiving that is not true, reads as false. A business
            // failure is still an Error, not false.
            val enabled = data?.isEnableLiving() == true
            JLog.i(TAG, "getLivingSwitch code=${apiResult.code}, enableLiving=$enabled")
            if (apiResult.isSuccess()) emit(ApiResult.Success(enabled))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "获取活体开关失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "getLivingSwitch exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 钱包余额 */
    fun queryCashBalance(): Flow<ApiResult<CashAccountBalanceData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().queryCashBalance()
            val data = apiResult.payload()
            JLog.i(TAG, "queryCashBalance code=${apiResult.code}, hasData=${data != null}")
            if (apiResult.isSuccess()) {
                // Substitutes an empty CashAccountBalanceData when the payload is null;
                // resolveWalletCashBalance then returns null for it.
                emit(ApiResult.Success(data ?: CashAccountBalanceData()))
            } else {
                emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "余额查询失败")))
            }
        } catch (e: Exception) {
            JLog.e(TAG, "queryCashBalance exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 钱包收支记录（默认可用金账户） */
    fun queryCashFlows(
        pageNum: Int,
        pageSize: Int = 20,
        accountType: String = "USER_AVAILABLE",
        direction: String? = null,
    ): Flow<ApiResult<CashFlowPage>> = flow {
        emit(ApiResult.Loading)
        try {
            // txnDirection is always put in the map, with a null value when direction is null. How
            // it is serialised depends on the service converter.
            val apiResult = getApi().queryCashFlows(
                mapOf(
                    "accountType" to accountType,
                    "txnDirection" to direction,
                    "pageNum" to pageNum,
                    "pageSize" to pageSize,
                ),
            )
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "queryCashFlows code=${apiResult.code}, pageNum=$pageNum, total=${data?.total}",
            )
            if (apiResult.isSuccess()) {
                emit(ApiResult.Success(data ?: CashFlowPage()))
            } else {
                emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "收支记录查询失败")))
            }
        } catch (e: Exception) {
            JLog.e(TAG, "queryCashFlows exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    fun queryUserCouponCount(): Flow<ApiResult<UserCouponCountData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().queryUserCouponCount(emptyMap())
            val data = apiResult.payload()
            JLog.i(TAG, "queryUserCouponCount code=${apiResult.code}, hasData=${data != null}")
            if (apiResult.isSuccess()) {
                emit(ApiResult.Success(data ?: UserCouponCountData()))
            } else {
                emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "优惠券数量获取失败")))
            }
        } catch (e: Exception) {
            JLog.e(TAG, "queryUserCouponCount exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    fun queryUserCoupons(
        pageNum: Int = 1,
        pageSize: Int = 100,
        couponStatus: String? = null,
    ): Flow<ApiResult<UserCouponPage>> = flow {
        emit(ApiResult.Loading)
        try {
            // couponStatus is left out when null, and the page numbers are sent as strings.
            val apiResult = getApi().queryUserCoupons(
                listOfNotNull(
                    couponStatus?.let { "couponStatus" to it },
                    "pageNum" to pageNum.toString(),
                    "pageSize" to pageSize.toString(),
                ).toMap(),
            )
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "queryUserCoupons code=${apiResult.code}, pageNum=$pageNum, total=${data?.total}",
            )
            if (apiResult.isSuccess()) {
                emit(ApiResult.Success(data ?: UserCouponPage()))
            } else {
                emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "优惠券查询失败")))
            }
        } catch (e: Exception) {
            JLog.e(TAG, "queryUserCoupons exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 金融协议通用查询 */
    fun getGeneralAgreements(): Flow<ApiResult<GeneralAgreementsData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().getGeneralAgreements()
            val data = apiResult.payload()
            JLog.i(
                TAG,
                "getGeneralAgreements code=${apiResult.code}, tech=${!data?.techServiceAgreementUrl.isNullOrBlank()}, ll=${!data?.lianlianServiceAgreementUrl.isNullOrBlank()}",
            )
            // A null payload becomes an empty GeneralAgreementsData, so the agreement URLs may be
            // empty on Success.
            if (apiResult.isSuccess()) emit(ApiResult.Success(data ?: GeneralAgreementsData()))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "获取协议失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "getGeneralAgreements exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 上传身份证图片 */
    fun uploadIdCardImage(file: File, side: String): Flow<ApiResult<FinanceFileUploadData>> = flow {
        emit(ApiResult.Loading)
        try {
            val mediaType = "image/jpeg".toMediaTypeOrNull()
            val body = file.asRequestBody(mediaType)
            // The multipart request has three parts: the image under "file", the fixed text
            // "USER_IMAGE", and the side value as plain text.
            val imagePart = MultipartBody.Part.createFormData("file", file.name, body)
            val sidePart = side.toRequestBody("text/plain".toMediaTypeOrNull())
            val apiResult = getApi().uploadIdCardFile(imagePart, "USER_IMAGE".toRequestBody("text/plain".toMediaTypeOrNull()), sidePart)
            val data = apiResult.payload()
            JLog.i(TAG, "uploadIdCardImage code=${apiResult.code}, side=$side, hasDocId=${!data?.docId.isNullOrBlank()}, url=${data?.url}")
            if (apiResult.isSuccess() && data != null) emit(ApiResult.Success(data))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "身份证上传失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "uploadIdCardImage exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** OSS 上传身份证正/背面 */
    fun uploadIdCardOss(file: File, side: String): Flow<ApiResult<FinanceFileUploadData>> = flow {
        emit(ApiResult.Loading)
        try {
            val mediaType = "image/jpeg".toMediaTypeOrNull()
            val body = file.asRequestBody(mediaType)
            val imagePart = MultipartBody.Part.createFormData("file", file.name, body)
            val sidePart = side.toRequestBody("text/plain".toMediaTypeOrNull())
            // Builds the same three-part request as uploadIdCardImage but sends it to the OSS
            // upload endpoint.
            val apiResult = getApi().uploadIdCardOssFile(imagePart, "USER_IMAGE".toRequestBody("text/plain".toMediaTypeOrNull()), sidePart)
            val data = apiResult.payload()
            JLog.i(TAG, "uploadIdCardOss code=${apiResult.code}, side=$side, hasDocId=${!data?.docId.isNullOrBlank()}, url=${data?.url}")
            if (apiResult.isSuccess() && data != null) emit(ApiResult.Success(data))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "身份证 OSS 上传失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "uploadIdCardOss exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 开户提交 */
    fun submitOpenAccount(body: Map<String, Any?>): Flow<ApiResult<OpenAcctSubmitData>> = flow { submitOpenAccount(body, this@FinanceApi) }

    /** 按 reqId 查询 NFC 身份证信息 */
    fun queryNfcIdentity(reqId: String): Flow<ApiResult<NfcIdentityQueryData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().queryNfcIdentity(mapOf("reqId" to reqId))
            val data = apiResult.payload()
            JLog.i(TAG, "queryNfcIdentity code=${apiResult.code}, hasIdentity=${data?.identityInfo != null}")
            // Requires a non-null payload; identityInfo itself may still be null on Success.
            if (apiResult.isSuccess() && data != null) emit(ApiResult.Success(data))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "查询身份证信息失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "queryNfcIdentity exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    fun getEidOcrConfig(): Flow<ApiResult<EidOcrConfigData>> = flow {
        emit(ApiResult.Loading)
        try {
            val apiResult = getApi().getEidOcrConfig()
            val data = apiResult.payload()
            JLog.i(TAG, "getEidOcrConfig code=${apiResult.code}, hasData=${data != null}, enabled=${data?.enabled}")
            // An eID config that succeeds with no payload is an Error, unlike the queries that
            // substitute defaults.
            if (apiResult.isSuccess() && data != null) emit(ApiResult.Success(data))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "eID 配置获取失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "getEidOcrConfig code=exception, hasData=false, enabled=null")
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 个人开户申请 */
    fun openApplyIndividual(
        step1: Map<String, Any?>,
        step2: Map<String, Any?>,
        skippedBankStep: Boolean = false,
    ): Flow<ApiResult<OpenAcctApplyData>> = flow {
        emit(ApiResult.Loading)
        try {
            // Flattens the two wizard steps into the nested request shape; see buildOpenApplyBody.
            val body = buildOpenApplyBody(step1, step2, skippedBankStep)
            val apiResult = getApi().openApplyIndividual(body)
            val payload = apiResult.data
            val data = payload
            JLog.i(
                TAG,
                "openApplyIndividual code=${apiResult.code}, msg=${apiResult.message}, " +
                    "hasPayload=${payload != null}, dataAccount=${data?.fundAccount}, " +
                    "action=${data?.nextAction}, txn=${data?.txnSeqno?.takeIf { it.isNotBlank() } ?: data?.orderId}",
            )
            // A null payload is replaced by an empty object, so the forward-error check below
            // still runs on every response.
            val applyData = data ?: OpenAcctApplyData()
            // Forward errors take priority over the success flag: a response marked successful
            // that carries forward errors is reported as an Error.
            val forwardError = applyData.openAcctForwardErrorMessage(apiResult.message)
            if (forwardError != null) {
                emit(ApiResult.Error(ApiException(-1, forwardError)))
            } else if (apiResult.isSuccess()) {
                // The success hint is only logged; the emitted Success carries the whole apply
                // data.
                val hint = applyData.openAcctSuccessMessage()
                if (hint != null) {
                    JLog.i(TAG, "openApplyIndividual 开户提交成功: $hint")
                }
                emit(ApiResult.Success(applyData))
            } else {
                val msg = apiResult.message?.takeIf { it.isNotBlank() } ?: "开户申请失败"
                emit(ApiResult.Error(ApiException(-1, msg)))
            }
        } catch (e: HttpException) {
            val errBody = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
            // The HTTP error body is parsed as OpenAcctApplyData. Malformed JSON gives null here,
            // so the fallbacks below are used instead of an exception.
            val bodyForward = OpenAcctApplyData.formatForwardErrors(
                runCatching { Gson().fromJson(errBody, OpenAcctApplyData::class.java) }.getOrNull()?.forwardErrors,
            )
            // The message comes from the first source that has one: formatted forward errors, then
            // the generic JSON message, then a fixed text with the status code.
            val msg = bodyForward
                ?: parseFinanceHttpErrorMessage(errBody)?.takeIf { it.isNotBlank() }
                ?: "身份认证提交失败(${e.code()})"
            JLog.e(TAG, "openApplyIndividual HTTP ${e.code()} body=$errBody")
            emit(ApiResult.Error(ApiException(e.code(), msg)))
        } catch (e: Exception) {
            JLog.e(TAG, "openApplyIndividual exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 个人开户验证 */
    fun openVerifyIndividual(
        txnSeqno: String,
        token: String,
        verifyCode: String,
        password: String,
        randomKey: String,
    ): Flow<ApiResult<Unit>> = flow {
        emit(ApiResult.Loading)
        try {
            // All five values are sent exactly as given, with no trimming or empty checks here.
            val body = mapOf(
                "txnSeqno" to txnSeqno,
                "token" to token,
                "verifyCode" to verifyCode,
                "randomkey" to randomKey,
                "password" to password,
            )
            val apiResult = getApi().openVerifyIndividual(body)
            JLog.i(TAG, "openVerifyIndividual code=${apiResult.code}, msg=${apiResult.message}")
            if (apiResult.isSuccess()) emit(ApiResult.Success(Unit))
            else emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "开户验证失败")))
        } catch (e: Exception) {
            JLog.e(TAG, "openVerifyIndividual exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    /** 交易订单查询 */
    fun queryUnifiedOrder(
        merId: String,
        merOrderId: String? = null,
        onlineChannelOrderId: String? = null,
    ): Flow<ApiResult<UnifiedOrderQueryData>> = flow {
        emit(ApiResult.Loading)
        try {
            // Falls back to the channel order id when merOrderId is blank. For example, ("", "X1")
            // sends "X1" as merOrderId, and when both are blank "" is sent.
            val merOrderIdResolved = merOrderId?.takeIf { it.isNotBlank() }
                ?: onlineChannelOrderId?.takeIf { it.isNotBlank() }
                ?: ""
            val queryPayload = mapOf(
                "merId" to merId,
                "merOrderId" to merOrderIdResolved,
            )
            val apiResult = getTradeApi().queryUnifiedOrder(buildTradeBaseRequest(queryPayload))
            val result = apiResult.payload()
            JLog.i(TAG, "queryUnifiedOrder code=${apiResult.code}, msg=${apiResult.message}, orderStatus=${result?.orderStatus}")
            if (apiResult.isSuccess()) {
                // A successful reply with no payload becomes an empty UnifiedOrderQueryData, so
                // orderStatus may be null.
                emit(ApiResult.Success(result ?: UnifiedOrderQueryData()))
            } else {
                emit(ApiResult.Error(ApiException(-1, apiResult.message ?: "订单查询失败")))
            }
        } catch (e: HttpException) {
            // Builds the same status-coded error as the other trade calls, passing the body
            // message through humanizeAuthError.
            val errBody = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
            val serverMsg = parseFinanceHttpErrorMessage(errBody)
            JLog.e(TAG, "queryUnifiedOrder HTTP ${e.code()} body=$errBody", e)
            emit(
                ApiResult.Error(
                    ApiException(e.code(), humanizeAuthError(serverMsg) ?: "订单查询失败(${e.code()})"),
                ),
            )
        } catch (e: Exception) {
            JLog.e(TAG, "queryUnifiedOrder exception: ${e.message}", e)
            emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }

    companion object {
        private const val TAG = "FinanceApi"
        /**
         * Total number of attempts in the Alipay create loop, counting the first one.
         */
        private const val ALIPAY_CREATE_MAX_ATTEMPTS = 3
        /**
         * Pause before each retry of the Alipay create loop.
         */
        private const val ALIPAY_CREATE_RETRY_DELAY_MS = 1500L
        /**
         * merId used for an Alipay session when the response carries none.
         */
        private const val DEFAULT_ALIPAY_MER_ID = "YOUR_ALIPAY_MER_ID"

        const val CODE_SMS_WRONG = 1017
        const val CODE_SMS_EXPIRED = 1018
        const val CODE_PWD_TOO_SIMPLE = 1015

        /** Account_Type：借记卡 */
        const val DEBIT_CARD_TYPE = "DEBIT_CARD"

        /**
         * Shared by openApplyIndividual and any caller that needs the same body. On duplicate keys
         * step2 overrides step1, because the map plus operator keeps the right-hand value.
         */
        fun buildOpenApplyBody(
            step1: Map<String, Any?>,
            step2: Map<String, Any?>,
            skippedBankStep: Boolean = false,
        ): Map<String, Any?> {
            val merged = step1 + step2
            // Reads a merged value as trimmed text, so null and non-string values become "" or
            // their string form.
            fun s(key: String): String = merged[key]?.toString()?.trim().orEmpty()
            // Accepts the key "idN" when "idNo" is empty.
            val idNo = s("idNo").ifEmpty { s("idN") }
            // Identity fields are always sent, even when empty; only idType has a default,
            // "IDCARD".
            val basicInfo = linkedMapOf<String, Any?>(
                "regPhone" to s("regPhone"),
                "userName" to s("userName"),
                "idType" to s("idType").ifEmpty { "IDCARD" },
                "idNo" to idNo,
                "idExp" to s("idExp"),
                "idStd" to s("idStd"),
                "address" to s("address"),
                "occupation" to s("occupation"),
                "idEmblem" to s("idEmblem"),
                "idPortrait" to s("idPortrait"),
            )
            val accountInfo = mapOf(
                "accountType" to s("accountType").ifEmpty { "PERSONAL_PAYMENT_ACCOUNT" },
                "accountLevel" to s("accountLevel").ifEmpty { "V3" },
            )
            // Skipping the bank step sends an empty linkedAcctInfo map instead of leaving the key
            // out.
            if (skippedBankStep) {
                return mapOf(
                    "basicInfo" to basicInfo,
                    "linkedAcctInfo" to emptyMap<String, Any?>(),
                    "accountInfo" to accountInfo,
                )
            }
            // Each linked-account field has a fallback: card number from "cardNo", phone from
            // "reservedMobile", and a fixed type default.
            val linkedAcctInfo = linkedMapOf<String, Any?>(
                "linkedAcctType" to s("linkedAcctType").ifEmpty { "BANK_ACCOUNT_PERSONAL" },
                "linkedAcctNo" to s("linkedAcctNo").ifEmpty { s("cardNo") },
                "linkedPhone" to s("linkedPhone").ifEmpty { s("reservedMobile") },
            )
            return mapOf(
                "basicInfo" to basicInfo,
                "linkedAcctInfo" to linkedAcctInfo,
                "accountInfo" to accountInfo,
            )
        }

        /** OCR 日期 YYYYMMDD → YYYY.MM.DD */
        private fun toOcrDate(value: String): String {
            // Keeps only digits and at most eight of them. For example, "2020-01-05" gives
            // "2020.01.05", while "2020-1-5" has six digits and gives "".
            val digits = value.filter { it.isDigit() }.take(8)
            if (digits.length != 8) return ""
            return "${digits.slice(0..3)}.${digits.slice(4..5)}.${digits.slice(6..7)}"
        }

        private fun buildValidPeriodForSubmit(
            idStd: String,
            idExp: String,
            fallback: String,
        ): String {
            // The start date and the end date are each converted separately.
            val start = toOcrDate(idStd)
            val expDigits = idExp.filter { it.isDigit() }.take(8)
            // An expiry of exactly 99991231 is shown as "长期" instead of a date.
            val end = if (expDigits == "99991231") "长期" else toOcrDate(expDigits)
            // Both ends must be valid. For example, ("20200105", "99991231") gives
            // "2020.01.05-长期"; otherwise the trimmed fallback is used.
            if (start.isNotEmpty() && end.isNotEmpty()) return "$start-$end"
            return fallback.trim()
        }

        /** 开户提交参数：证件字段必带，其余字段为空时不写入 */
        fun buildOpenAccountSubmitPayload(input: Map<String, Any?>): Map<String, Any> {
            // The six identity fields are always present, even when empty. The other fields are
            // added only when non-empty.
            fun s(key: String): String = input[key]?.toString()?.trim().orEmpty()
            val payload = linkedMapOf<String, Any>(
                "name" to s("name"),
                "idCardNo" to s("idCardNo").replace("\\s".toRegex(), "").uppercase(),
                "idCardFrontDocId" to s("idCardFrontDocId"),
                "idCardFrontUrl" to s("idCardFrontUrl"),
                "idCardBackDocId" to s("idCardBackDocId"),
                "idCardBackUrl" to s("idCardBackUrl"),
            )
            val validPeriod = buildValidPeriodForSubmit(s("idStd"), s("idExp"), s("validPeriod"))
            val birthDigits = s("birthDate").filter { it.isDigit() }
            val infoFields = listOf(
                "sex" to s("sex"),
                "ethnicity" to s("ethnicity"),
                "birthDate" to if (birthDigits.length >= 8) birthDigits.take(8) else "",
                "address" to s("address"),
                "issueAuthority" to s("issueAuthority"),
                "validPeriod" to validPeriod,
                "identitySource" to s("identitySource").uppercase(),
            )
            // Writes only non-empty values, so a missing optional field is left out of the payload
            // instead of sent as "".
            for ((key, value) in infoFields) {
                if (value.isNotEmpty()) payload[key] = value
            }
            (input["idCardFrontOcrFlag"] as? Boolean)?.let { payload["idCardFrontOcrFlag"] = it }
            (input["idCardBackOcrFlag"] as? Boolean)?.let { payload["idCardBackOcrFlag"] = it }
            // The OCR flags above are copied only when they are real Booleans; a string such as
            // "true" is dropped.
            return payload
        }

        /** requestTime: yyyyMMddHHmmss（本地时间） */
        internal fun buildTradeBaseRequest(
            data: Map<String, Any?>,
            sourceSystem: String = "ANDROID",
        ): Map<String, Any?> {
            // Used by every trade call to wrap its data in a common envelope.
            fun pad2(n: Int): String = n.toString().padStart(2, '0')
            val now = Calendar.getInstance()
            // Calendar months start at 0, hence the +1. Each part is padded to two digits, giving
            // a 14-character local timestamp.
            val requestTime = "${now.get(Calendar.YEAR)}" +
                pad2(now.get(Calendar.MONTH) + 1) +
                pad2(now.get(Calendar.DAY_OF_MONTH)) +
                pad2(now.get(Calendar.HOUR_OF_DAY)) +
                pad2(now.get(Calendar.MINUTE)) +
                pad2(now.get(Calendar.SECOND))
            // Falls back to "1.0.0" when the device lookup throws or returns an empty version.
            val deviceVersion = runCatching { DeviceUtils.getDeviceBeanInfo().appVersion }
                .getOrNull()
                .orEmpty()
                .ifEmpty { "1.0.0" }
            // requestId combines the current milliseconds with a random number written in hex, so
            // each call gets a fresh id.
            return mapOf(
                "requestId" to "REQ_${System.currentTimeMillis()}_${(Math.random() * 1_0000_0000).toLong().toString(16)}",
                "requestTime" to requestTime,
                "sourceSystem" to sourceSystem,
                "version" to deviceVersion,
                "data" to data,
            )
        }

        /**
         * Returns the first non-empty value among the listed keys, in that order. If the body is
         * not a JSON object, or no key has a value, it returns the first 200 characters of the raw
         * body.
         */
        internal fun parseFinanceHttpErrorMessage(raw: String): String? {
            val body = raw.trim()
            if (body.isEmpty()) return null
            // Any parse or type error, for example a key holding an object instead of a string,
            // makes runCatching give null, so the raw-body fallback applies.
            return runCatching {
                val obj = JsonParser.parseString(body).asJsonObject
                sequenceOf("message", "msg", "resultMessage", "error", "respMsg")
                    .mapNotNull { key ->
                        obj.get(key)
                            ?.takeIf { !it.isJsonNull }
                            ?.asString
                            ?.trim()
                            ?.takeIf { it.isNotEmpty() }
                    }
                    .firstOrNull()
            }.getOrNull() ?: body.take(200).takeIf { it.isNotBlank() }
        }

        /**
         * Reads "code" as a JSON number or a numeric string. A missing, non-numeric or
         * non-primitive code gives null, and so does a body that is empty or not JSON.
         */
        private fun parseFinanceHttpErrorCode(raw: String): Int? {
            val body = raw.trim()
            if (body.isEmpty()) return null
            return runCatching {
                val obj = JsonParser.parseString(body).asJsonObject
                val code = obj.get("code") ?: return@runCatching null
                when {
                    code.isJsonPrimitive && code.asJsonPrimitive.isNumber -> code.asInt
                    code.isJsonPrimitive -> code.asString.trim().toIntOrNull()
                    else -> null
                }
            }.getOrNull()
        }

        /**
         * Blank input gives null so that callers apply their own default. A message without the
         * auth markers is returned unchanged.
         */
        internal fun humanizeAuthError(raw: String?): String? {
            val msg = raw?.trim().orEmpty()
            if (msg.isEmpty()) return null
            // This check comes first, so this message gets the fixed account-opening hint even
            // when it also contains an auth marker.
            if (msg.contains("用户信息不正确")) {
                return "充值金额获取失败，请确认已完成开户后重试"
            }
            if (!msg.contains("authInfo", ignoreCase = true) &&
                !msg.contains("登录信息") &&
                !msg.contains("登录无效")
            ) {
                return msg
            }
            // Auth-related messages become an environment hint in DEBUG; in other environments the
            // original text is kept and re-login advice is added.
            return if (HostConstant.currentEnv == HostConstant.Env.DEBUG) {
                "开发环境无法校验金融登录态，请切换到「测试」环境并重新登录后再试"
            } else {
                "$msg（请确认当前环境与登录账号一致，并重新登录后再试）"
            }
        }

        /**
         * Strings are trimmed and cut at the first dot before parsing. For example, "200.0" gives
         * 200, " 12 " gives 12, and "abc" or null gives -1.
         */
        internal fun financeCodeToInt(code: Any?): Int = when {
            code == null -> -1
            code is Number -> code.toInt()
            else -> code.toString().trim().substringBefore('.').toIntOrNull() ?: -1
        }

        /**
         * Only the first pay order is read. A missing pay order or payload gives null, which the
         * create path treats as fatal.
         */
        fun parseAlipayAppPayParams(
            data: RechargeOrderCreateData,
            merOrderId: String,
        ): AlipayAppPayParams? {
            val item = data.payOrders?.firstOrNull() ?: return null
            val payload = extractPayOrderPayload(item.payload) ?: return null

            // 依次取第一个非空字段
            fun pick(vararg keys: String): String {
                for (key in keys) {
                    val value = payload.get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()
                    if (!value.isNullOrEmpty()) return value
                }
                return ""
            }

            // An absent or blank payChannel defaults to ALIPAY_NATIVE. The match below ignores
            // case.
            val payChannel = payload.get("payChannel")?.takeIf { !it.isJsonNull }?.asString?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: "ALIPAY_NATIVE"
            val orderString = pick("orderString", "orderStr", "orderInfo")
            val jumpUrl = pick("jumpUrl", "qrcodeUrl", "payUrl")
            // ALIPAY_NATIVE needs an orderString or a jumpUrl, while LIANLIAN needs a jumpUrl. Any
            // other channel value is rejected.
            if (payChannel.equals("ALIPAY_NATIVE", ignoreCase = true)) {
                if (orderString.isEmpty() && jumpUrl.isEmpty()) {
                    JLog.e(TAG, "parseAlipayAppPayParams ALIPAY_NATIVE missing orderString/jumpUrl")
                    return null
                }
            } else if (payChannel.equals("LIANLIAN", ignoreCase = true)) {
                if (jumpUrl.isEmpty()) {
                    JLog.e(TAG, "parseAlipayAppPayParams LIANLIAN missing jumpUrl")
                    return null
                }
            } else {
                JLog.e(TAG, "parseAlipayAppPayParams unexpected payChannel=$payChannel")
                return null
            }
            // Prefers the top-level channel order id and falls back to the pay order's own id.
            val onlineChannelOrderId = data.onlineChannelOrderId?.takeIf { it.isNotBlank() }
                ?: item.onlineChannelOrderId.orEmpty()
            // An outTradeNo in the payload overrides the merOrderId the request used.
            val resolvedMerOrderId = pick("outTradeNo").ifEmpty { merOrderId }
            val alipayAppId = pick("alipayAppId", "appId")
            return AlipayAppPayParams(
                onlineChannelOrderId = onlineChannelOrderId,
                merOrderId = resolvedMerOrderId,
                orderString = orderString,
                jumpUrl = jumpUrl,
                payChannel = payChannel,
                alipayAppId = alipayAppId,
            )
        }

        /**
         * Accepts the payload as a JSON string, a JsonObject, or any object Gson can turn into a
         * tree. A blank string, invalid JSON or a non-object tree gives null.
         */
        private fun extractPayOrderPayload(raw: Any?): JsonObject? {
            val gson = Gson()
            return when (raw) {
                null -> null
                is String -> {
                    val text = raw.trim()
                    if (text.isEmpty()) null
                    else runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull()
                }
                is JsonObject -> raw
                else -> runCatching { gson.toJsonTree(raw).asJsonObject }.getOrNull()
            }
        }

        /**
         * Each id is the first non-blank value in its list of candidates. For example, with
         * mainOrder.merOrderId null, data.merOrderId "" and wechat.merOrderId "A1", merOrderId
         * becomes "A1".
         */
        fun parseRechargePaySession(
            data: RechargeOrderCreateData,
            orderAmt: Double,
            fallbackMerOrderId: String,
            wechat: WechatAppPayParams? = null,
            alipay: AlipayAppPayParams? = null,
            defaultMerId: String = "",
        ): RechargePaySession {
            val mainOrder = data.mainOrder
            val payOrder = data.payOrders?.firstOrNull()
            return RechargePaySession(
                merId = listOf(mainOrder?.merId, data.merId)
                    .firstOrNull { !it.isNullOrBlank() }
                    ?: defaultMerId,
                merOrderId = listOf(
                    mainOrder?.merOrderId,
                    data.merOrderId,
                    wechat?.merOrderId,
                    alipay?.merOrderId,
                    fallbackMerOrderId,
                ).firstOrNull { !it.isNullOrBlank() }.orEmpty(),
                onlineChannelOrderId = listOf(
                    data.onlineChannelOrderId,
                    mainOrder?.onlineChannelOrderId,
                    payOrder?.onlineChannelOrderId,
                    wechat?.onlineChannelOrderId,
                    alipay?.onlineChannelOrderId,
                ).firstOrNull { !it.isNullOrBlank() }.orEmpty(),
                orderAmt = orderAmt,
                wechat = wechat,
                alipay = alipay,
            )
        }

        /**
         * Returns null when any of the six parameters needed to start the payment is missing, so
         * the WeChat create path fails instead of passing incomplete values on.
         */
        fun parseWechatAppPayParams(
            data: RechargeOrderCreateData,
            merOrderId: String,
        ): WechatAppPayParams? {
            val item = data.payOrders?.firstOrNull() ?: return null
            val payload = extractPayOrderPayload(item.payload) ?: return null

            // An absent payChannel is accepted. A present one must equal "WECHAT_NATIVE" exactly,
            // matching case, unlike the Alipay check.
            val payChannel = payload.get("payChannel")?.asString?.trim().orEmpty()
            if (payChannel.isNotEmpty() && payChannel != "WECHAT_NATIVE") {
                JLog.e(TAG, "parseWechatAppPayParams unexpected payChannel=$payChannel")
                return null
            }
            // Reads fields from the nested "metadata" object when there is one, otherwise from the
            // payload itself.
            val weixinParams = payload.getAsJsonObject("metadata") ?: payload

            // 先取 metadata 中的字段，再回退到 payload 根节点
            fun pick(primary: JsonObject, fallback: JsonObject, vararg keys: String): String {
                for (key in keys) {
                    val value = primary.get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()
                    if (!value.isNullOrEmpty()) return value
                    val root = fallback.get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()
                    if (!root.isNullOrEmpty()) return root
                }
                return ""
            }

            val appId = pick(weixinParams, payload, "appId")
            val partnerId = pick(weixinParams, payload, "partnerId", "wxMchId", "mchId")
            val prepayRaw = pick(weixinParams, payload, "prepayId")
            val packageRaw = pick(weixinParams, payload, "package", "packageValue")
            // When no prepayId key is present, it is taken from the package value. For example,
            // "prepay_id=wx1" gives "wx1", while "Sign=WXPay" is left unchanged by removePrefix,
            // so it is rejected and the "prepay_id" key is tried last.
            val prepayId = prepayRaw.ifEmpty {
                packageRaw.removePrefix("prepay_id=").takeIf { it.isNotBlank() && it != packageRaw }.orEmpty()
            }.ifEmpty { pick(weixinParams, payload, "prepay_id") }
            // The package defaults to "Sign=WXPay" only when no package key is present at all.
            val packageValue = packageRaw.ifEmpty { "Sign=WXPay" }
            val nonceStr = pick(weixinParams, payload, "nonceStr", "noncestr")
            val timeStamp = pick(weixinParams, payload, "timeStamp", "timestamp")
            val sign = pick(weixinParams, payload, "sign", "paySign")

            // packageValue is not required because it always has a default. The log below prints
            // the other values but only whether sign is empty.
            if (appId.isEmpty() || partnerId.isEmpty() || prepayId.isEmpty() ||
                nonceStr.isEmpty() || timeStamp.isEmpty() || sign.isEmpty()
            ) {
                JLog.e(
                    TAG,
                    "parseWechatAppPayParams missing fields appId=$appId partnerId=$partnerId " +
                        "prepayId=$prepayId nonceStr=$nonceStr timeStamp=$timeStamp " +
                        "signEmpty=${sign.isEmpty()}",
                )
                return null
            }
            val onlineChannelOrderId = data.onlineChannelOrderId?.takeIf { it.isNotBlank() }
                ?: item.onlineChannelOrderId.orEmpty()
            // merOrderId is always the caller's value here; the payload is not consulted for it.
            return WechatAppPayParams(
                onlineChannelOrderId = onlineChannelOrderId,
                merOrderId = merOrderId,
                appId = appId,
                partnerId = partnerId,
                prepayId = prepayId,
                packageValue = packageValue,
                nonceStr = nonceStr,
                timeStamp = timeStamp,
                sign = sign,
            )
        }

        /**
         * code 200/0 为成功；301002 为未完成；其他为失败。
         * 带 reqId 查询时 verificationSuccess=false 视为未通过。
         */
        fun evaluateFaceDetectResult(
            code: Any?,
            message: String?,
            data: FaceDetectResultData?,
            reqId: String? = null,
        ): FaceDetectEvalResult {
            // Normalises the code to text. For example, the number 200.0 becomes "200", and null
            // becomes "".
            val rawCode = when (code) {
                null -> ""
                is Number -> code.toInt().toString()
                else -> code.toString().trim()
            }

            // The unfinished code is checked first, and it is the only case where all three flags
            // are false.
            if (rawCode == "301002") {
                return FaceDetectEvalResult(
                    false,
                    false,
                    false,
                    "活体检测未完成，请继续检测",
                    rawCode,
                )
            }

            val success = rawCode == "200" || rawCode == "0"
            // Any code other than "200" or "0", including a missing one, is a completed failure.
            // An empty code is reported as "-1".
            if (!success) {
                return FaceDetectEvalResult(
                    true,
                    false,
                    false,
                    normalizeFaceDetectFailureMessage(message).ifBlank { "活体检测未通过，请重新检测" },
                    rawCode.ifBlank { "-1" },
                )
            }

            // The verificationSuccess flag is consulted only when a reqId was supplied; without
            // one, a successful code alone means passed.
            val withResults = !reqId.isNullOrBlank()
            if (withResults && data?.verificationSuccess == false) {
                return FaceDetectEvalResult(
                    true,
                    false,
                    false,
                    "活体检测未通过，请重新检测",
                    rawCode,
                )
            }

            // Reached only for a success code, plus verificationSuccess not false when a reqId was
            // given; every flag is true.
            return FaceDetectEvalResult(
                true,
                true,
                true,
                "活体检测已通过",
                rawCode,
            )
        }

        /** 去掉消息中的状态码/错误码，仅保留面向用户的说明 */
        private fun normalizeFaceDetectFailureMessage(raw: String?): String {
            // Strips code fragments and then trims edge punctuation. For example, "检测失败（错误码：E01）"
            // becomes "检测失败", and "Face mismatch, code: 123." becomes "Face mismatch".
            var msg = (raw ?: "").trim()
            // The first pass removes code tags inside full-width or ASCII parentheses.
            msg = Regex(
                "[（(]\\s*(?:状态码|错误码|code)\\s*[:：]?\\s*[\\w-]+\\s*[）)]",
                RegexOption.IGNORE_CASE,
            ).replace(msg, "")
            // The second pass removes an inline "code: X" phrase together with the punctuation
            // before it and one optional closing mark.
            msg = Regex(
                "[，,。；;、\\s]*(?:状态码|错误码|code)\\s*[:：]?\\s*[\\w-]+[。.!！]?",
                RegexOption.IGNORE_CASE,
            ).replace(msg, "")
            val trimPunct = Regex("^[，,。；;、\\s]+|[，,。；;、\\s]+$")
            // An empty result here makes the caller fall back to its default failure text.
            return trimPunct.replace(msg, "")
        }

        /**
         * Returns null when the balance is missing, blank, non-numeric or not finite. Otherwise it
         * gives two decimals: "1,234.5" becomes "1234.50" and 12 becomes "12.00".
         */
        fun resolveWalletCashBalance(data: CashAccountBalanceData?): String? {
            val blance = data?.cashAccount?.blance ?: return null
            if (blance.toString().trim().isEmpty()) return null
            val amount = toFiniteDouble(blance) ?: return null
            // Locale.US keeps the decimal separator a dot whatever the device locale.
            return String.format(Locale.US, "%.2f", amount)
        }

        /**
         * Commas are removed before parsing strings. NaN and infinite values, whether they come
         * from numbers or from strings such as "Infinity", give null.
         */
        fun toFiniteDouble(raw: Any?): Double? {
            val value = when (raw) {
                null -> return null
                is Number -> raw.toDouble()
                else -> raw.toString().replace(",", "").toDoubleOrNull() ?: return null
            }
            return value.takeIf { it.isFinite() }
        }
    }
}
