/*
 * Turns family-related backend calls into Flows of ApiResult by wrapping each one in safeApiCall
 * from BaseApi. Each public method builds a request object from its arguments, or passes an id or
 * a prepared request straight through. It then calls the matching method on the inherited api for
 * FamilyApiService. File upload first picks a media type from the file extension, then wraps the
 * file in a multipart part.
 */
package com.quavalia.feature_family.api

import com.quavalia.commom.model.UserAppMode
import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.model.CommitFamilyMsgGenReq
import com.quavalia.feature_family.model.FamilyCommitGenRes
import com.quavalia.feature_family.model.FamilyInviteRes
import com.quavalia.feature_family.model.FamilyItemRes
import com.quavalia.feature_family.model.FamilyMsgGenRes
import com.quavalia.feature_family.model.UploadRes
import java.io.File
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FamilyApi : BaseApi<FamilyApiService>() {
    override val hostEvn: NetHostEvn = NetHostEvn.Common

    override val apiClass: Class<FamilyApiService> = FamilyApiService::class.java

    fun selectUserAppMode(userAppMode: UserAppMode): Flow<ApiResult<Boolean>> =
        safeApiCall {
            // Only the enum constant's name is sent, so renaming a UserAppMode constant changes
            // the value sent.
            api.selectUserAppMode(UserAppModeSelectReq(userAppMode.name))
        }

    fun fetchFamily(): Flow<ApiResult<List<FamilyItemRes>>> =
        safeApiCall {
            api.fetchFamily()
        }

    fun createFamily(name: String, creatorIdentity: String): Flow<ApiResult<Any>> =
        safeApiCall {
            api.createFamily(CreateFamilyReq(name, creatorIdentity))
        }

    fun updateFamily(familyId: String, familyName: String): Flow<ApiResult<Boolean>> =
        safeApiCall {
            api.updateFamily(UpdateFamilyReq(familyId, familyName))
        }

    fun deleteFamily(familyId: String): Flow<ApiResult<Boolean>> =
        safeApiCall {
            api.deleteFamily(familyId)
        }

    fun updateFamilyMember(
        familyId: String,
        memberId: String,
        memberNickName: String
    ): Flow<ApiResult<Boolean>> =
        safeApiCall {
            api.updateFamilyMember(UpdateFamilyMemberReq(familyId, memberId, memberNickName))
        }

    fun deleteFamilyMember(
        familyId: String,
        memberId: String
    ): Flow<ApiResult<Boolean>> =
        safeApiCall {
            api.deleteFamilyMember(DeleteFamilyMemberReq(familyId, memberId))
        }

    fun createFamilyInvite(familyId: String): Flow<ApiResult<FamilyInviteRes>> =
        safeApiCall {
            api.createFamilyInvite(FamilyInviteReq(familyId))
        }

    fun sendMemberCare(familyId: String, memberId: String): Flow<ApiResult<Boolean>> =
        safeApiCall {
            api.sendMemberCare(SendMemberCareReq(familyId, memberId))
        }

    fun fetchFamilyMsgGen(currentType: String, cityName: String? = null): Flow<ApiResult<FamilyMsgGenRes>> =
        safeApiCall {
            // Named arguments are used here; cityName stays null unless the caller supplies a
            // city.
            api.fetchFamilyMsgGen(FetchFamilyMsgGenReq(cityName = cityName, currentType = currentType))
        }

    fun commitFamilyMsgGen(req: CommitFamilyMsgGenReq): Flow<ApiResult<FamilyCommitGenRes>> =
        safeApiCall {
            api.commitFamilyMsgGen(req)
        }

    fun uploadFileCall(file: File): Flow<ApiResult<UploadRes>> = safeApiCall {
        val mimeType = getMimeType(file)
        // None of the three strings getMimeType can return fails to parse, so toMediaTypeOrNull
        // yields a non-null type here.
        val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
        val image: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.name, requestFile)

        api.uploadImgFile(image)
    }

    private fun getMimeType(file: File): String {
        return when (file.extension.lowercase()) {
            "aac", "mp3", "m4a", "wav" -> "audio/*"
            "jpg", "jpeg", "png", "gif", "webp", "bmp" -> "image/*"
            else -> "multipart/form-data"
        }
    }

}
