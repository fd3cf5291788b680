/*
 * Declares the family feature's HTTP calls as a Retrofit interface. Every method is a suspend
 * function, so callers must run it in a coroutine. Each method returns the server's BaseResult
 * wrapper around its payload. Most calls send one request data class as the serialized body. The
 * exceptions are deleteFamily, which sends familyId as a URL query parameter with no body, and
 * uploadImgFile, which sends a single multipart part.
 */
package com.quavalia.feature_family.api

import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.feature_family.model.CommitFamilyMsgGenReq
import com.quavalia.feature_family.model.FamilyCommitGenRes
import com.quavalia.feature_family.model.FamilyInviteRes
import com.quavalia.feature_family.model.FamilyItemRes
import com.quavalia.feature_family.model.FamilyMsgGenRes
import com.quavalia.feature_family.model.UploadRes
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface FamilyApiService {

    /**
     * 获取家庭列表 req res
     */
    @GET("quavalia-online/family/my-families")
    suspend fun fetchFamily(): BaseResult<List<FamilyItemRes>>

    /**
     * 创建家庭 req res
     */
    @POST("quavalia-online/family/create")
    suspend fun createFamily(@Body request: CreateFamilyReq): BaseResult<Any>

    /**
     * 删除家庭
     */
    @POST("quavalia-online/family/delete")
    suspend fun deleteFamily(@Query("familyId") familyId: String): BaseResult<Boolean>

    /**
     * 更新家庭信息
     */
    @POST("quavalia-online/family/update")
    suspend fun updateFamily(@Body request: UpdateFamilyReq): BaseResult<Boolean>

    /**
     * 删除家庭成员
     */
    @POST("quavalia-online/family/remove-member")
    suspend fun deleteFamilyMember(@Body request: DeleteFamilyMemberReq): BaseResult<Boolean>

    /**
     * 更新家庭成员
     */
    @POST("quavalia-online/family/member/update")
    suspend fun updateFamilyMember(@Body request: UpdateFamilyMemberReq): BaseResult<Boolean>

    /**
     * 生成家庭邀请码
     */
    @POST("quavalia-online/family/invite")
    suspend fun createFamilyInvite(@Body req: FamilyInviteReq): BaseResult<FamilyInviteRes>

    /**
     * 选择用户模式
     */
    @POST("quavalia-online/user-mode/select")
    suspend fun selectUserAppMode(@Body req: UserAppModeSelectReq): BaseResult<Boolean>

    /**
     * 关心家人/长辈
     */
    @POST("/quavalia-online/family/member/care")
    suspend fun sendMemberCare(@Body req: SendMemberCareReq): BaseResult<Boolean>

    /**
     * 家庭模式内容生成
     */
    @POST("/quavalia-online/family-message/generate")
    suspend fun fetchFamilyMsgGen(@Body params: FetchFamilyMsgGenReq): BaseResult<FamilyMsgGenRes>

    /**
     * 确认发送家庭模式内容
     */
    @POST("/quavalia-online/family-message/send")
    suspend fun commitFamilyMsgGen(@Body params: CommitFamilyMsgGenReq): BaseResult<FamilyCommitGenRes>

    /**
     * 图片文件上传
     */
    @Multipart
    @POST("quavalia-online/attachment/upload")
    suspend fun uploadImgFile(@Part file: MultipartBody.Part): BaseResult<UploadRes>
}
