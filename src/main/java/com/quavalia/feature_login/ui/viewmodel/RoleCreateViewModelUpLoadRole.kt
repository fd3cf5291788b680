/*
 * Saves a role. If the role has a local image, it is compressed with Luban and uploaded first. The
 * image URL and the role's fields are then sent to createOrUpdateAssistant. The upload collector
 * is given Ref holders, and the URL, image id, age and gender are read from them once collection
 * ends. Every early return here clears the view model's loading flag, and onSuccess is passed on
 * to the save collector rather than called here.
 */
package com.quavalia.feature_login.ui.viewmodel

import android.net.Uri
import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch
import top.zibin.luban.Luban

internal class RoleCreateViewModelUpLoadRole(
    private val viewModel: RoleCreateViewModel,
    private val role: Role,
    private val upLoadVoice: Boolean,
    private val onSuccess: (Role) -> Unit
) {
    suspend operator fun invoke() {
        // Starting values mean "not provided": an empty URL, and -1 for the image id and the age;
        // gender starts empty, so it is left out unless something sets it.
        val imageUrl = Ref.ObjectRef<String>()
        imageUrl.element = ""
        val imageUrlId = Ref.IntRef()
        imageUrlId.element = -1
        val age = Ref.IntRef()
        age.element = -1
        val gender = Ref.ObjectRef<String?>()
        gender.element = ""
        try {
            if (role.localImageUri == null) {
                // With no local image, the URL the role already has is reused; a null URL becomes
                // empty and is rejected by the check in the second try block.
                imageUrl.element = role.staticImageUrl ?: ""
            } else {
                val uri: Uri = role.localImageUri!!
                var file = viewModel.getFileFromUri(uri)
                if (file == null) {
                    ToastUtil.showShort("获取背景图片失败")
                    viewModel._isLoading.value = false
                    return
                }
                var compressFile: File? = null
                // Only the first compressed file is used; a null or empty result falls back to the
                // uncompressed file below.
                val compressFileArray = Luban.with(ToolApp.context).load(file).get()
                if (compressFileArray != null) {
                    if (compressFileArray.isNotEmpty()) {
                        compressFile = compressFileArray[0]
                    }
                }
                if (compressFile == null) {
                    JLog.e("=======", "压缩背景图片失败")
                    compressFile = file
                }
                viewModel.roleRepository.uploadImage(
                    file = compressFile,
                    imageType = "USER_ASSISTANT_BACKGROUND"
                ).catch(UpLoadRoleImageCatch(viewModel)) // Flow异常处理
                    .collect(
                        UpLoadRoleImageCollector(
                            imageUrlRef = imageUrl,
                            imageUrlIdRef = imageUrlId,
                            role = role,
                            ageRef = age,
                            genderRef = gender,
                            viewModel = viewModel
                        )
                    )
                // An empty URL after collection means the upload wrote no URL, so saving is
                // skipped; no toast is shown on this path.
                if (imageUrl.element.isEmpty()) {
                    viewModel._isLoading.value = false
                    return
                }
            }
        } catch (e: java.lang.Exception) {
            JLog.e("=======", "上传背景图片失败: ${e.message}")
            ToastUtil.showShort("获取背景图片失败")
            viewModel._isLoading.value = false
            return
        }
        try {
            if (imageUrl.element.isEmpty()) {
                ToastUtil.showShort("图片地址不能为空")
                viewModel._isLoading.value = false
                return
            }
            val params = HashMap<String, Any>()
            params["name"] = role.name ?: ""
            params["userNickName"] = role.userNickName ?: ""
            params["staticImageUrl"] = imageUrl.element
            // The voice pack is sent only when it was asked for and the view model holds a
            // non-empty voiceId; the role object, which later goes to the save collector, is
            // updated too.
            if (upLoadVoice) {
                if (!viewModel.voiceBean?.voiceId.isNullOrEmpty()) {
                    role.voicePack = viewModel.voiceBean?.voiceId!!
                    params["voicePack"] = role.voicePack!!
                }
            }
            // An age of -1 (never set) or 0 is left out; for example, 25 is sent and 0 is not.
            if (age.element > 0) {
                params["age"] = age.element
            }
            if (gender.element != null && gender.element!!.length > 0) {
                params["gender"] = gender.element!!
            }
            if (!role.id.isNullOrEmpty()) {
                params["assistantId"] = role.id!!
            }
            // The image id is only set on the local-upload path, so sending a new image id also
            // clears the role's videoUrl.
            if (imageUrlId.element != -1) {
                params["staticImageId"] = imageUrlId.element
                role.videoUrl = ""
            }
            // The edit or new-creation label passed to the save collector is chosen by isEdite().
            val info = if (viewModel.isEdite()) "修改" else "新形象创建"
            viewModel.roleRepository.createOrUpdateAssistant(params)
                .catch(UpLoadRoleSaveCatch(viewModel)) // Flow异常处理
                .collect(UpLoadRoleSaveCollector(info, role, onSuccess, viewModel))

        } catch (e: java.lang.Exception) {
            viewModel._isLoading.value = false
        }
    }
}
