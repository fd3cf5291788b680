/*
 * Wraps each role endpoint of RoleApiService so that callers get a Flow of ApiResult rather than
 * calling the service directly. Every method hands its service call to safeApiCall as a block, and
 * the host environment and service class given to BaseApi decide where `api` points. The upload
 * methods first build OkHttp multipart parts from a local File.
 */
package com.quavalia.feature_login.data.api

import com.quavalia.commom.model.Role
import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.BindRoleRequest
import com.quavalia.feature_login.data.model.RoleInfo
import com.quavalia.feature_login.data.model.RoleListInfo
import com.quavalia.feature_login.data.model.UpdateRoleBean
import com.quavalia.feature_login.data.model.UploadImageBean
import com.quavalia.feature_login.data.model.VoiceCloneBean

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.flow.Flow

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RoleApi : BaseApi<RoleApiService>() {
    override val hostEvn: NetHostEvn = NetHostEvn.Common

    /**
     * BaseApi receives this class object, and the `api` used in every method below is typed as
     * RoleApiService through the generic parameter.
     */
    override val apiClass: Class<RoleApiService> = RoleApiService::class.java

    fun getRoleList(type:Int): Flow<ApiResult<List<Role>>> = safeApiCall {
        api.getRoleList(type)
    }
    fun getRoleListWithCount(type:Int): Flow<ApiResult<RoleListInfo>> = safeApiCall {
        api.getRoleListWithCount(type)
    }
    fun updateSelectedRole(id:String): Flow<ApiResult<Boolean>> = safeApiCall {
        // The id goes inside a request body under digitalHumanId, not as a path or query value.
        api.updateSelectedRole(BindRoleRequest(digitalHumanId = id))
    }
    fun getSelectedRole(): Flow<ApiResult<RoleInfo>> = safeApiCall{api.getSelectedRole()}
    /**
     * The map goes through unchanged, so the caller must supply the keys and value types the
     * endpoint expects.
     */
    fun updateOrChangeSelectedRole(map: HashMap<String,Any>): Flow<ApiResult<Role>> = safeApiCall{api.updateOrChangeSelectedRole(map)}

    fun voiceClone(map: HashMap<String,Any>): Flow<ApiResult<VoiceCloneBean>> = safeApiCall{api.voiceClone(map)}

    fun uploadImage(file: File, type: String): Flow<ApiResult<UploadImageBean>> = safeApiCall {
        // 创建文件的RequestBody
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        // The server receives the bytes under the form field "file", with the file's own name as
        // the filename.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // The type goes as a second plain-text multipart part beside the image, not as a query
        // value.
        val typeBody = type.toRequestBody("text/plain".toMediaTypeOrNull())
        api.uploadImage(body, typeBody)
    }

    fun uploadVoiceFileCall(file: File): Flow<ApiResult<UploadImageBean>> = safeApiCall {
        val requestFile = file.asRequestBody("audio/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        api.uploadVoiceFile(body)
    }

    fun createOrUpdateAssistant(map: HashMap<String,Any>): Flow<ApiResult<Any>> = safeApiCall{api.createOrUpdateAssistant(map)}

    /**
     * As with updateSelectedRole, the id travels inside a request body object, here
     * UpdateRoleBean.
     */
    fun deleteRole(id: String): Flow<ApiResult<Any>> = safeApiCall {
        api.deleteRole(UpdateRoleBean(id = id))
    }
}
