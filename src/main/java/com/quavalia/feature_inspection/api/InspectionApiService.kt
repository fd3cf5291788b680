/*
 * Declares the Retrofit endpoints the inspection feature calls: image upload, tongue-diagnosis
 * submission and lookup, user profile update, and health-archive, calendar, consultation, diet and
 * enum queries. Every method is a suspend function returning a BaseResult wrapper around its typed
 * payload, so callers run them inside coroutines and unpack the wrapper themselves. Each paged
 * query takes pageNum as given, and pageSize defaults to 10.
 */
package com.quavalia.feature_inspection.api

import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_inspection.model.DietListRes
import com.quavalia.feature_inspection.model.DietPreferenceRes
import com.quavalia.feature_inspection.model.HealthCalendarRes
import com.quavalia.feature_inspection.model.HealthConsultationRes
import com.quavalia.feature_inspection.model.HealthHomeRes
import com.quavalia.feature_inspection.model.InspectionDetailRes
import com.quavalia.feature_inspection.model.InspectionListRes
import com.quavalia.feature_inspection.model.InspectionSubmitRes
import com.quavalia.feature_inspection.model.MedicalCalendarRes
import com.quavalia.feature_inspection.model.MedicalEnumItem
import com.quavalia.feature_inspection.model.UploadImageRes

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface InspectionApiService {

    /**
     * Both upload methods send one multipart part and return an UploadImageRes; they differ only
     * in the endpoint path.
     */
    @Multipart
    @POST("quavalia-online/attachment/upload")
    suspend fun uploadImgFile(@Part file: MultipartBody.Part): BaseResult<UploadImageRes>

        @Multipart
        @POST("quavalia-online/attachment/uploadImage")
        suspend fun uploadImgFileWithVerify(
            @Part file: MultipartBody.Part
        ): BaseResult<UploadImageRes>

        /**
         * The body is serialized from SubmitInspectionReq, so an omitted scene goes out as 2.
         */
        @POST("quavalia-online/tongue-diagnosis/submit")
        suspend fun submitInspection(@Body request: SubmitInspectionReq): BaseResult<InspectionSubmitRes>

        /**
         * With the defaults, fetchInspectionList(3) sends pageNum=3&pageSize=10; callers never
         * need to pass pageSize for ten items per page.
         */
        @GET("quavalia-online/tongue-diagnosis/getPage")
        suspend fun fetchInspectionList(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int = 10
        ): BaseResult<InspectionListRes>

        /**
         * The id goes out as a query parameter, not as a path segment.
         */
        @GET("quavalia-online/tongue-diagnosis/getById")
        suspend fun fetchInspectionDetail(
            @Query("id") id: String
        ): BaseResult<InspectionDetailRes>

        // 提交基础信息
        @POST("quavalia-online/user/update")
        suspend fun saveInspectionUserInfo(@Body request: SaveUserInfoRequest): BaseResult<Boolean>

        /**
         * yearMonth is passed through as a raw string, so its format is left to the caller and the
         * server.
         */
        @GET("quavalia-online/push-message/medicine-calendar")
        suspend fun fetchMedicalCalendar(
            @Query("yearMonth") yearMonth: String
        ): BaseResult<MedicalCalendarRes>

        // 健康档案接口
        @GET("quavalia-online/user/getHealthArchive")
        suspend fun fetchHealthHome(): BaseResult<HealthHomeRes>

        /**
         * Paging works as in fetchInspectionList: the caller chooses pageNum, and pageSize falls
         * back to 10.
         */
        @GET("quavalia-online/diagnosis-consultation/getPage")
        suspend fun fetchHealthConsultationList(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int = 10
        ): BaseResult<HealthConsultationRes>

        // 健康档案日历列表接口
        @GET("quavalia-online/health-calendar/getPage")
        suspend fun fetchHealthCalendarList(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int = 10
        ): BaseResult<HealthCalendarRes>
    // 获取饮食偏好
    @GET("quavalia-online/diet-record/getDietPreference")
    suspend fun fetchDietPreference(): BaseResult<DietPreferenceRes>
    // 饮食记录分页列表接口
    @GET("quavalia-online/diet-record/getPage")
    suspend fun fetchDietHistory(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): BaseResult<DietListRes>
    /**
     * group defaults to MEDICAL_HISTORY, and this payload is a plain list rather than a paged
     * object.
     */
    @GET("quavalia-online/sysEnum/getByGroup")
    suspend fun getMedicalEnum(
        @Query("group") group: String = "MEDICAL_HISTORY"
    ): BaseResult<List<MedicalEnumItem>>
}
