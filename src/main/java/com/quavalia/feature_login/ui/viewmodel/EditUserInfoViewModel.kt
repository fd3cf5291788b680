/*
 * Backs a profile-editing form: it keeps the form in one StateFlow, lets UI events copy edited
 * fields into it, and saves by uploading any newly picked avatar and then submitting the whole
 * profile. bind seeds the state from a UserDetail once, and the select, toggle and nickname
 * methods each replace the state with a changed copy. save runs upload, submit and a token refresh
 * in that order, stopping at the first step that fails. A picked avatar goes from a uri string,
 * through toUploadFile to a File, through uploadAvatar to a server url, and that url is what
 * submitProfile sends. awaitResult reduces each API Flow to one result, and failures reach the
 * user only as toasts.
 */
package com.quavalia.feature_login.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.BaseViewModel
import com.quavalia.commom.model.UserDetail
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.UserApi
import com.quavalia.feature_login.data.api.UserEditUpdateRequest
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import android.net.Uri
import com.quavalia.commom.tools.ToolApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class EditUserInfoViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(EditUserInfoUiState())
    val uiState: StateFlow<EditUserInfoUiState> = _uiState.asStateFlow()

    // 标记是否已经初始化过，只绑定一次数据
    private var bound = false

    private val userApi = UserApi()
    private val userService: ILoginService = ARouter.getInstance()
        .build("/service/service_user").navigation() as ILoginService

    // 原始头像 URL：保存时若未换头像，直接复用；换了才走上传
    private var originalAvatarUrl: String? = null

    // 本地选图的 uri 字符串，null 表示没换过头像
    private var pendingLocalAvatar: String? = null

    fun bind(detail: UserDetail?) {
        if (bound) return
        bound = true
        val user = detail?.user
        // A blank avatar url is stored as null, so the save request then sends no avatar.
        originalAvatarUrl = user?.avatarUrl?.takeIf { it.isNotBlank() }
        // The selected age prefers an option flagged selected and falls back to the user's
        // non-blank ageRange; gender is uppercased, the case DefaultGenders codes use.
        _uiState.value = EditUserInfoUiState(
            avatarUrl = user?.displayAvatarUrl,
            nickname = user?.nickname.orEmpty(),
            gender = user?.gender?.uppercase().orEmpty(),
            phone = user?.phone.orEmpty(),
            ageOptions = detail?.ageRangeOptions.orEmpty(),
            selectedAgeCode = detail?.ageRangeOptions?.firstOrNull { it.selected }?.code
                ?: user?.ageRange?.takeIf { !it.isNullOrBlank() },
            interests = detail?.interests.orEmpty(),
            selectedInterestIds = detail?.interests.orEmpty().filter { it.selected }.map { it.id }.toSet(),
            dietPreferences = detail?.dietPreferences.orEmpty(),
            selectedDietIds = detail?.dietPreferences.orEmpty().filter { it.selected }.map { it.id }.toSet()
        )
    }

    fun onGenderSelected(code: String) = _uiState.update { it.copy(gender = code) }

    fun onAgeSelected(code: String) = _uiState.update { it.copy(selectedAgeCode = code) }

    fun onInterestToggled(id: Int) = _uiState.update {
        val set = it.selectedInterestIds.toMutableSet().apply {
            // add returns false when the id is already there, so one call toggles it: toggling 3
            // in {1,3} gives {1}, and toggling 2 gives {1,3,2}.
            if (!add(id)) remove(id)
        }
        it.copy(selectedInterestIds = set)
    }

    fun onDietToggled(id: Int) = _uiState.update {
        val set = it.selectedDietIds.toMutableSet().apply {
            if (!add(id)) remove(id)
        }
        it.copy(selectedDietIds = set)
    }

    /**
     * The preview shows the local uri right away, but nothing is uploaded until save.
     */
    fun onAvatarSelected(uri: String) {
        pendingLocalAvatar = uri
        _uiState.update { it.copy(avatarUrl = uri) }
    }

    fun save() {
        // The saving flag makes a second tap do nothing while a save is running.
        if (_uiState.value.saving) return
        _uiState.update { it.copy(saving = true) }
        viewModelScope.launch {
            try {
                // 1. 有新头像先上传，拿服务器 url
                if (!uploadPendingAvatar()) return@launch
                // 2. 提交整合接口
                if (!submitProfile(originalAvatarUrl)) return@launch
                ToastUtil.showShort("保存成功")
                // 3. 重新拉一次用户信息
                refreshUserInfo()
            } finally {
                // This runs in finally, so saving is cleared after an early return, an exception
                // or a cancellation too.
                _uiState.update { it.copy(saving = false) }
            }
        }
    }

    // ── 昵称编辑浮层 ──────────────────────────────────────────────

    fun onNicknameClick() = _uiState.update {
        // The draft starts from the current nickname, so cancelling leaves the nickname unchanged.
        it.copy(nicknameDialogVisible = true, nicknameDraft = it.nickname)
    }

    fun onNicknameDraftChange(value: String) = _uiState.update {
        // The draft is cut to NICKNAME_MAX characters: a 25-character input keeps its first 20.
        val clipped = if (value.length > NICKNAME_MAX) value.take(NICKNAME_MAX) else value
        it.copy(nicknameDraft = clipped)
    }

    fun confirmNickname() {
        val trimmed = _uiState.value.nicknameDraft.trim()
        // A blank draft is ignored and the dialog stays open.
        if (trimmed.isEmpty()) return
        _uiState.update { it.copy(nickname = trimmed, nicknameDialogVisible = false) }
    }

    fun dismissNicknameDialog() = _uiState.update { it.copy(nicknameDialogVisible = false) }

    // ── 上传 ──────────────────────────────────────────────────────

    private suspend fun uploadPendingAvatar(): Boolean {
        // With no new avatar there is nothing to upload, so the save goes on.
        val uriStr = pendingLocalAvatar ?: return true
        // Reading or copying the uri does file I/O, so it runs on the IO dispatcher.
        val picked = withContext(Dispatchers.IO) { uriStr.toUploadFile() } ?: run {
            ToastUtil.showShort("获取头像失败")
            return false
        }
        val (file, needDelete) = picked
        // A temp copy is deleted in finally, even when the upload throws.
        val url = try {
            uploadAvatar(file)
        } finally {
            if (needDelete) file.delete()
        }
        if (url.isNullOrBlank()) return false
        // Clearing the pending uri and storing the new url means a retry after a failed submit
        // reuses this url and does not upload again.
        pendingLocalAvatar = null
        originalAvatarUrl = url
        _uiState.update { it.copy(avatarUrl = url) }
        return true
    }

    private suspend fun uploadAvatar(file: File): String? {
        // A Success with a blank url counts as a failure; a null result means awaitResult already
        // showed a toast.
        return when (val r = userApi.uploadImgFile(file).awaitResult()) {
            is ApiResult.Success -> r.data.url?.takeIf { it.isNotBlank() }
                ?: run { ToastUtil.showShort("头像上传失败"); null }
            is ApiResult.Error -> { ToastUtil.showShort(r.exception.message); null }
            else -> null
        }
    }

    private suspend fun submitProfile(avatarUrl: String?): Boolean {
        val state = _uiState.value
        // Blank nickname and gender become null, so the request leaves them out.
        val req = UserEditUpdateRequest(
            avatarUrl = avatarUrl,
            nickname = state.nickname.takeIf { it.isNotBlank() },
            gender = state.gender.takeIf { it.isNotBlank() },
            ageRange = state.selectedAgeCode,
            interestIds = state.selectedInterestIds.toList(),
            dietPreferenceIds = state.selectedDietIds.toList()
        )
        return when (val r = userApi.saveUserUpdate(req).awaitResult()) {
            is ApiResult.Success -> true
            is ApiResult.Error -> { ToastUtil.showShort(r.exception.message); false }
            else -> false
        }
    }

    /**
     * 用 token 重新拉取用户信息，等回调返回后再继续。
     */
    private suspend fun refreshUserInfo() {
        // Suspends until the service calls back; the isActive check stops it from resuming a
        // coroutine that was already cancelled.
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            userService.refreshUserInfoByToken {
                if (cont.isActive) cont.resume(Unit)
            }
        }
    }

    private companion object {
        @Deprecated("外部不再用，留给可能残留的引用不报错")
        const val NICKNAME_MAX = 20
    }
}

/** 默认性别选项：值与展示文字。 */
internal val DefaultGenders: List<EditGenderOption> = listOf(
    EditGenderOption("MALE", "男"),
    EditGenderOption("FEMALE", "女"),
    EditGenderOption("OTHER", "其他")
)

/** 从 Flow 中取最后一个非 Loading 结果，异常时统一提示；没有结果时返回 null。*/
private suspend fun <T : Any> Flow<ApiResult<T>>.awaitResult(): ApiResult<T>? {
    var result:  ApiResult<T>? = null
    this
        .catch { e ->
            ToastUtil.showShort(e.message ?: "网络连接失败，请检查网络设置后重试")
        }
        .collect { if (it !is ApiResult.Loading) result = it }
    // Returns null if the flow emitted no final value; if it threw after one, the value collected
    // before that is kept.
    return result
}

/** 将头像路径转为上传用 File（file:// 直接用，其他 Uri 复制到缓存目录的临时文件）。返回 (file, 是否为临时文件)。 */
private fun String.toUploadFile(): Pair<File, Boolean>? {
    val uri = Uri.parse(this)
    if (uri.scheme.equals("file", ignoreCase = true)) {
        val file = uri.path?.let { File(it) }?.takeIf { it.exists() } ?: return null
        return file to false
    }
    return try {
        val context = ToolApp.context
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val temp = File(context.cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
        try {
            input.use { stream -> temp.outputStream().use { stream.copyTo(it) } }
        } catch (e: Exception) {
            // Removes the half-written copy before the exception goes to the outer catch.
            temp.delete()
            throw e
        }
        temp to true
    } catch (e: Exception) {
        // Any failure, such as an unknown uri or a denied permission, gives null, and the caller
        // shows a toast for it.
        null
    }
}

