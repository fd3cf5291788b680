/*
 * Exposes the inspection, health and diet endpoints as Flows of ApiResult by wrapping each
 * InspectionApiService call in safeApiCall. BaseApi supplies the api instance using the host and
 * service class declared by the overrides. The two image uploads wrap a local file as a multipart
 * part and differ only in the endpoint they call. The other methods pass their arguments straight
 * through, and the paged lists add default page sizes.
 */
package com.quavalia.feature_inspection.api

import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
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
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Every request goes through the api property inherited from BaseApi rather than a service created
 * here.
 */
class InspectionApi : BaseApi<InspectionApiService>() {

    /**
     * Routes every call in this class to the Common host environment.
     */
    override val hostEvn: NetHostEvn
        get() = NetHostEvn.Common

    /**
     * The service interface that BaseApi instantiates as api.
     */
    override val apiClass: Class<InspectionApiService>
        get() = InspectionApiService::class.java

    fun getMedicalEnum(): Flow<ApiResult<List<MedicalEnumItem>>> =
        safeApiCall { api.getMedicalEnum() }


    /**
     * 保存性别和出生日期
     * @param gender 性别
     * @param birthday 出生日期
     */
    fun saveInspectionUserInfo(gender: String, birthday: String): Flow<ApiResult<Boolean>> =
        safeApiCall { api.saveInspectionUserInfo(
            SaveUserInfoRequest(gender,birthday)
        ) }


    /**
     * 上传图片
     * @param file 要上传的文件
     * @return 响应
     */
    fun uploadImgFileCall(file: File): Flow<ApiResult<UploadImageRes>> =
        safeApiCall {
            // OkHttp streams the file's bytes when the request is written, not when this body is
            // built, so the file must still exist and be readable at send time.
            val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The server receives the form field "file", and file.name becomes the filename in the
            // part's Content-Disposition header.
            val part = MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestBody
            )
            api.uploadImgFile(part)
        }


    /**
     * 上传图片（带校验）
     * @param file 要上传的文件
     * @return 响应
     */
    fun uploadImgFileWithVerifyCall(file: File): Flow<ApiResult<UploadImageRes>> =
        safeApiCall {
            // Builds the same part as uploadImgFileCall, so a change to the field name or media
            // type must be made in both places.
            val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestBody
            )
            api.uploadImgFileWithVerify(part)
        }


    fun submitInspection(
        gender: String, ffImage: String, tfImage: String, tbImage: String
    ): Flow<ApiResult<InspectionSubmitRes>> =
        safeApiCall {
            // The three image strings are placed in SubmitInspectionReq positionally in the order
            // ff, tf, tb after gender, so swapping arguments at a call site silently mislabels
            // images.
            api.submitInspection(
                SubmitInspectionReq(
                    gender,
                    ffImage,
                    tfImage,
                    tbImage
                )
            )
        }

    fun fetchInspectionDetail(id: String): Flow<ApiResult<InspectionDetailRes>> =
        safeApiCall {
            api.fetchInspectionDetail(id)
        }

    fun fetchHealthHome(): Flow<ApiResult<HealthHomeRes>> =
        safeApiCall {
            api.fetchHealthHome()
        }

    fun fetchMedicalCalendar(yearMonth: String): Flow<ApiResult<MedicalCalendarRes>> =
        safeApiCall {
            // yearMonth is forwarded unchecked, so the caller must supply the format the service
            // expects.
            api.fetchMedicalCalendar(yearMonth)
        }

    /**
     * pageNum is passed through unchanged, and the page size defaults to 10 items.
     */
    fun fetchInspectionList(pageNum: Int, pageSize: Int = 10): Flow<ApiResult<InspectionListRes>> =
        safeApiCall {
            api.fetchInspectionList(pageNum, pageSize)
        }

    fun fetchHealthConsultationList(pageNum: Int, pageSize: Int = 10): Flow<ApiResult<HealthConsultationRes>> =
        safeApiCall {
            api.fetchHealthConsultationList(pageNum, pageSize)
        }

    /**
     * The default page size here is 2, unlike the other paged lists, which default to 10.
     */
    fun fetchHealthCalendarList(pageNum: Int, pageSize: Int = 2): Flow<ApiResult<HealthCalendarRes>> =
        safeApiCall {
            api.fetchHealthCalendarList(pageNum, pageSize)
        }

    fun fetchDietPreference(): Flow<ApiResult<DietPreferenceRes>> =
        safeApiCall {
            api.fetchDietPreference()
        }

    fun fetchDietHistory(pageNum: Int, pageSize: Int = 10): Flow<ApiResult<DietListRes>> =
        safeApiCall {
            api.fetchDietHistory(pageNum, pageSize)
        }

}
