/*
 * Declares the Retrofit endpoints for digital-human roles: deleting a role, uploading images or
 * voice files as multipart parts, creating or updating an assistant from form fields, binding and
 * reading the selected role, voice cloning, and listing roles by type. Every method is a suspend
 * function returning the server's BaseResult envelope, so callers run it in a coroutine and unwrap
 * the payload themselves.
 */
package com.quavalia.feature_login.data.api

import com.quavalia.commom.model.Role
import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_login.data.model.BindRoleRequest
import com.quavalia.feature_login.data.model.RoleInfo
import com.quavalia.feature_login.data.model.RoleListInfo
import com.quavalia.feature_login.data.model.UpdateRoleBean
import com.quavalia.feature_login.data.model.UploadImageBean
import com.quavalia.feature_login.data.model.VoiceCloneBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface RoleApiService {
    @POST("quavalia-online/user-digital-human/delete")
    suspend fun deleteRole(@Body req: UpdateRoleBean): BaseResult<Any>

    /**
     * Sends the file and a separate "type" part in one multipart request, and the caller must
     * build both bodies.
     */
    @Multipart
    @POST("quavalia-online/user-digital-human/upload-image")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody
    ): BaseResult<UploadImageBean>

    @Multipart
    @POST("quavalia-online/attachment/upload")
    suspend fun uploadVoiceFile(
        @Part file: MultipartBody.Part
    ): BaseResult<UploadImageBean>

    /**
     * Each map entry becomes one form field, with its value converted through toString.
     */
    @FormUrlEncoded
    @POST("quavalia-online/user-digital-human/create-assistant")
    suspend fun createOrUpdateAssistant(@FieldMap fields: HashMap<String, Any>): BaseResult<Any>

    /**
     * Uses the same create-assistant path and form as createOrUpdateAssistant, but parses the
     * response payload as a Role instead of Any.
     */
    @FormUrlEncoded
    @POST("quavalia-online/user-digital-human/create-assistant")
    suspend fun updateOrChangeSelectedRole(@FieldMap fields: HashMap<String, Any>): BaseResult<Role>

    /**
     * Sends a JSON body instead of form fields, and the payload is only a Boolean result.
     */
    @POST("quavalia-online/user/bindDigitalHuman")
    suspend fun updateSelectedRole(@Body body: BindRoleRequest): BaseResult<Boolean>

    @GET("quavalia-online/user-digital-human/default")
    suspend fun getSelectedRole(): BaseResult<RoleInfo>

    @FormUrlEncoded
    @POST("quavalia-online/user-digital-human/voice-clone-and-play")
    suspend fun voiceClone(@FieldMap fields: HashMap<String, Any>): BaseResult<VoiceCloneBean>

    /**
     * The role type is sent as an Int form field, and the list-with-count variant below takes the
     * same field but returns a RoleListInfo.
     */
    @FormUrlEncoded
    @POST("quavalia-online/user-digital-human/list")
    suspend fun getRoleList(@Field("type") type: Int): BaseResult<List<Role>>

    @FormUrlEncoded
    @POST("quavalia-online/user-digital-human/list-with-count")
    suspend fun getRoleListWithCount(@Field("type") type: Int): BaseResult<RoleListInfo>
}
