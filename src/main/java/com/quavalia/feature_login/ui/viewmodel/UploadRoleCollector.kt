/*
 * Receives the result of a background image upload and writes the returned url, id, age and gender
 * into Ref holders supplied by the caller. It also sets the role's static image url, so the caller
 * can read all these values once collection ends. On error it shows a toast and clears the view
 * model's loading flag. Loading results change nothing.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.UploadImageBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class UploadRoleCollector(
    private val backgroundUrl: Ref.ObjectRef<String?>,
    private val bgUrlId: Ref.IntRef,
    private val role: Role,
    private val age: Ref.IntRef,
    private val gender: Ref.ObjectRef<String?>,
    private val viewModel: RoleCreateViewModel
) : FlowCollector<ApiResult<UploadImageBean>> {

    override suspend fun emit(result: ApiResult<UploadImageBean>) {
        when (result) {
            is ApiResult.Success -> {
                backgroundUrl.element = result.data.url
                bgUrlId.element = result.data.id
                role.staticImageUrl = result.data.url
                age.element = result.data.age
                gender.element = result.data.gender
            }

            is ApiResult.Error -> {
                ToastUtil.showShort("背景图片上传失败: ${result.exception.message}")
                // Only the error branch clears the flag; a successful upload leaves it as it was.
                viewModel._isLoading.value = false

            }

            is ApiResult.Loading -> {
            }
        }
    }
}
