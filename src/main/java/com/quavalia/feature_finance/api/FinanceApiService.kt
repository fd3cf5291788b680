/*
 * Declares the Retrofit endpoints of the finance feature as suspend functions, each returning its
 * response wrapped in FinanceHttpResult. Every non-multipart POST takes a free-form Map as the
 * JSON body, so callers choose the field names and no request type checks them. GET calls take
 * either nothing or a String query map, and the multipart calls send a file part, with text parts
 * on the two ID card uploads. Extension functions such as uploadIdCardOss build those parts and
 * turn the wrapped result into a Flow of ApiResult.
 */
package com.quavalia.feature_finance.api

import com.quavalia.feature_finance.data.FinanceUserInfo
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

internal interface FinanceApiService {

    @POST("crm/api/userInfo/query")
    suspend fun queryUserInfo(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<FinanceUserInfo>

    @POST("crm/api/card/bin/query")
    suspend fun queryCardBin(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<CardBinData>

    @POST("crm/api/security/control/token/apply")
    suspend fun applyPasswordElementToken(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<PasswordElementTokenData>

    @POST("crm/api/sms/regPhone/verifyCode/apply")
    suspend fun applyRegPhoneVerifyCode(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<RegPhoneVerifyCodeApplyData>

    /**
     * The payload type is Any?, so callers learn only from the wrapper's status fields whether the
     * code was accepted.
     */
    @POST("crm/api/sms/regPhone/verifyCode/verify")
    suspend fun verifyRegPhoneVerifyCode(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<Any?>

    @POST("crm/api/acct/open/apply/individual")
    suspend fun openApplyIndividual(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<OpenAcctApplyData>

    @POST("crm/api/acct/open/verify/individual")
    suspend fun openVerifyIndividual(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<Any?>

    @GET("crm/api/eidOcr/config")
    suspend fun getEidOcrConfig(): FinanceHttpResult<EidOcrConfigData>

    /** 获取通用协议内容 */
    @GET("crm/api/agreements/general")
    suspend fun getGeneralAgreements(): FinanceHttpResult<GeneralAgreementsData?>

    @GET("crm/api/config/eid/living/switch")
    suspend fun getLivingSwitch(): FinanceHttpResult<LivingSwitchData>

    /**
     * 创建活体检测会话
     */
    @POST("crm/api/eid/h5-dect/session")
    suspend fun createFaceDetectSession(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<FaceDetectSessionData>

    /**
     * 查询活体检测结果
     */
    @POST("crm/api/eid/h5-dect-result/query")
    suspend fun queryFaceDetectResult(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<FaceDetectResultData>

    @POST("crm/api/acct/open/submit")
    suspend fun submitOpenAccount(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<OpenAcctSubmitData>

    @POST("crm/api/eid-ocr/query")
    suspend fun queryNfcIdentity(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<NfcIdentityQueryData>

    @GET("crm/api/acct/simple/cash/balance")
    suspend fun queryCashBalance(): FinanceHttpResult<CashAccountBalanceData>

    @POST("crm/api/acct/simple/cash/flows")
    suspend fun queryCashFlows(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<CashFlowPage>

    /**
     * Query map values must already be strings, so callers convert numbers first; each entry
     * becomes one URL query parameter.
     */
    @GET("crm/api/marketing/activity/user-coupons/count")
    suspend fun queryUserCouponCount(@QueryMap query: Map<String, String>): FinanceHttpResult<UserCouponCountData>

    @GET("crm/api/marketing/activity/user-coupons")
    suspend fun queryUserCoupons(@QueryMap query: Map<String, String>): FinanceHttpResult<UserCouponPage>

    /**
     * This and the next upload share the same parts and result type and differ only in path;
     * uploadIdCardOss drives this one.
     */
    @Multipart
    @POST("crm/api/files/upload/oss")
    suspend fun uploadIdCardOssFile(
        @Part file: MultipartBody.Part,
        @Part("contextType") contextType: RequestBody,
        @Part("side") side: RequestBody
    ): FinanceHttpResult<FinanceFileUploadData>

    @Multipart
    @POST("crm/api/files/upload")
    suspend fun uploadIdCardFile(
        @Part file: MultipartBody.Part,
        @Part("contextType") contextType: RequestBody,
        @Part("side") side: RequestBody
    ): FinanceHttpResult<FinanceFileUploadData>

    /**
     * 银行卡 OCR 识别。
     */
    @Multipart
    @POST("crm/api/ocr/bank-card")
    suspend fun recognizeBankCard(
        @Part file: MultipartBody.Part
    ): FinanceHttpResult<BankCardOcrData>

}
