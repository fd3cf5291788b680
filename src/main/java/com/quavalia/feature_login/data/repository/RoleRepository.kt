package com.quavalia.feature_login.data.repository

import com.quavalia.commom.tools.ToolApp
import top.zibin.luban.Luban
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import com.quavalia.commom.model.Role
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.RoleApi
import com.quavalia.feature_login.data.model.RoleInfo
import com.quavalia.feature_login.data.model.RoleListInfo
import com.quavalia.feature_login.data.model.UploadImageBean
import com.quavalia.feature_login.data.model.VoiceCloneBean
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.flow.Flow

/**
 * 角色相关仓库
 * 封装角色相关的数据操作
 */
class RoleRepository {
    
    /**
     * 获取角色列表
     * @param type 类型
     * @return Flow<ApiResult<List<Role>>> 角色列表
     */
    fun getRoleList(type: Int): Flow<ApiResult<List<Role>>> {
        // A fresh RoleApi is created per call, and nothing is cached here, so every call goes
        // through the API.
        return RoleApi().getRoleList(type)
    }
    
    /**
     * Takes the same type filter as getRoleList, but returns RoleListInfo instead of a bare list.
     */
    fun getRoleListWithCount(type: Int): Flow<ApiResult<RoleListInfo>> {
        return RoleApi().getRoleListWithCount(type)
    }
    
    /**
     * 获取当前用户已选择的角色信息
     * @return Flow<ApiResult<RoleInfo>> 已选择的角色信息
     */
    fun getSelectedRole(): Flow<ApiResult<RoleInfo>> {
        return RoleApi().getSelectedRole()
    }
    
    /**
     * 更换选中的角色，或修改角色的配置信息
     * @param map 参数Map
     * @return Flow<ApiResult<Role>> 修改后的角色信息
     */
    fun updateOrChangeSelectedRole(map: HashMap<String, Any>): Flow<ApiResult<Role>> {
        // The map is passed through as is; its keys are not checked here.
        return RoleApi().updateOrChangeSelectedRole(map)
    }
    
    /**
     * 上传图片
     * @param file 图片文件
     * @param type 类型
     * @return Flow<ApiResult<UploadImageBean>> 图片访问地址
     */
    fun uploadImage(file: File, type: String): Flow<ApiResult<UploadImageBean>> {
        return RoleApi().uploadImage(file, type)
    }
    
    /**
     * 上传音频参考文件
     * @param file 音频文件
     * @return Flow<ApiResult<UploadImageBean>> 访问地址
     */
    fun uploadVoice(file: File): Flow<ApiResult<UploadImageBean>> {
        // Uses uploadVoiceFileCall rather than uploadImage, though the result reuses
        // UploadImageBean for the returned address.
        return RoleApi().uploadVoiceFileCall(file)
    }
    
    /**
     * 音色复刻
     * @param map 参数Map
     * @return Flow<ApiResult<VoiceCloneBean>> 音色复刻结果
     */
    fun voiceClone(map: HashMap<String, Any>): Flow<ApiResult<VoiceCloneBean>> {
        return RoleApi().voiceClone(map)
    }
    
    /**
     * 删除角色
     * @param role 要删除的角色对象
     * @return Flow<ApiResult<Any>> 删除结果
     */
    fun deleteRole(role: Role): Flow<ApiResult<Any>> {
        // Only the role's id is sent; the other fields of the role are not used.
        return RoleApi().deleteRole(role.id)
    }
    
    /**
     * 创建或更新智能助手
     * @param map 参数Map
     * @return Flow<ApiResult<Any>> 创建/更新结果
     */
    fun createOrUpdateAssistant(map: HashMap<String, Any>): Flow<ApiResult<Any>> {
        return RoleApi().createOrUpdateAssistant(map)
    }

    /**
     * 上传角色：有本地图片时先压缩上传背景图，再创建或更新智能助手
     * @param role 要保存的角色
     * @param imageFile 本地图片，为空时沿用 role.staticImageUrl
     * @param voiceBean 复刻的声音，为空时不提交 voicePack
     * @return Flow<Role> 保存后的角色；任一步失败时以异常结束
     */
    fun upLoadRole(role: Role, imageFile: File?, voiceBean: VoiceCloneBean?): Flow<Role> = flow {
        val params = HashMap<String, Any>()
        var imageUrl = role.staticImageUrl.orEmpty()
        if (imageFile != null) {
            // An empty compression result falls back to the original file.
            val file = Luban.with(ToolApp.context).load(imageFile).get().firstOrNull() ?: imageFile
            val image = uploadImage(file, "USER_ASSISTANT_BACKGROUND").first { it !is ApiResult.Loading }
            if (image is ApiResult.Error) throw image.exception
            val bean = (image as ApiResult.Success).data
            imageUrl = bean.url
            params["staticImageId"] = bean.id
            if (bean.age > 0) params["age"] = bean.age
            if (bean.gender.isNotEmpty()) params["gender"] = bean.gender
            role.videoUrl = ""
        }
        if (imageUrl.isEmpty()) throw IllegalStateException("图片地址不能为空")
        role.staticImageUrl = imageUrl
        params["name"] = role.name ?: ""
        params["userNickName"] = role.userNickName ?: ""
        params["staticImageUrl"] = imageUrl
        if (!voiceBean?.voiceId.isNullOrEmpty()) {
            role.voicePack = voiceBean!!.voiceId
            params["voicePack"] = voiceBean.voiceId
        }
        if (role.id.isNotEmpty()) params["assistantId"] = role.id
        val saved = createOrUpdateAssistant(params).first { it !is ApiResult.Loading }
        if (saved is ApiResult.Error) throw saved.exception
        emit(role)
    }
}
