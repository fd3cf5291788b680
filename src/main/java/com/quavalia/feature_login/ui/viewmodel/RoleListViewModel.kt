/*
 * Holds the role-selection screen's state as StateFlows the UI observes, and drives two repository
 * calls plus text-to-speech playback. getRoleList collects the repository's role-list flow,
 * turning Loading, Success and Error results into uiState and the counts, filling the shared role
 * cache and selecting the role flagged current. updateOrChangeSelectedRole sends a chosen role to
 * the server and reports its progress through pageState. startTTS creates the speech provider on
 * first use and registers a callback whose end event resets ttsState, while stopTTS and releaseTTS
 * act on that same provider on the IO dispatcher.
 */
package com.quavalia.feature_login.ui.viewmodel

import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.ui.UiState
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.RoleListManager
import com.quavalia.feature_login.data.repository.RoleRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class RoleListViewModel : ViewModel() {
    /**
     * Latest role-list collection, kept so cancelRoleListJob can stop it.
     */
    private var roleListJob: Job? = null
    /**
     * Null until the first startTTS call, and never set back to null in this class.
     */
    private var ttsProvider: TTSProvider? = null
    private val roleRepository = RoleRepository()
    /**
     * Seeded from the globally stored role, so it may be null before the list loads.
     */
    private val _selectedRole = MutableStateFlow(UserManager.role())
    val selectedRole: StateFlow<Role?> = _selectedRole
    private val _uiState = MutableStateFlow<UiState<List<Role>>>(UiState.Loading)
    val uiState: StateFlow<UiState<List<Role>>> = _uiState
    private val _title = MutableStateFlow<AnnotatedString?>(null)
    val title: StateFlow<AnnotatedString?> = _title
    private val _subTitle = MutableStateFlow<String?>(null)
    val subTitle: StateFlow<String?> = _subTitle
    private val _hasRecordAudioPermission = MutableStateFlow(false)
    val hasRecordAudioPermission: StateFlow<Boolean> = _hasRecordAudioPermission.asStateFlow()
    private val _pageState = MutableStateFlow<PageState>(PageState.Idle)
    val pageState: StateFlow<PageState> = _pageState.asStateFlow()
    
    private val _assistantCount = MutableStateFlow(0)
    val assistantCount: StateFlow<Int> = _assistantCount.asStateFlow()
    
    private val _maxAssistantCount = MutableStateFlow(0)
    val maxAssistantCount: StateFlow<Int> = _maxAssistantCount.asStateFlow()

    fun updateTitle(title: AnnotatedString?) {
        _title.value = title
    }

    fun updateSubTitle(subTitle: String?) {
        _subTitle.value = subTitle
    }

    fun updateRecordAudioPermission(hasRecordAudioPermission: Boolean) {
        _hasRecordAudioPermission.value = hasRecordAudioPermission
    }

    // TTS 播报状态 0: 未播放 1: 播放中
    private val _ttsState = MutableStateFlow(0)
    val ttsState: StateFlow<Int> = _ttsState.asStateFlow()

    fun selectRole(role: Role) {
        _selectedRole.value = role
    }

    fun setPageState(state: PageState) {
        _pageState.value = state
    }


    /**
     * ttsState flips to 1 on the caller's thread before the coroutine runs, so the UI shows
     * playback at once. The synchronized block ensures that concurrent first calls assign the
     * provider and add the callback only once.
     */
    fun startTTS(text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            synchronized(this@RoleListViewModel) {
                if (ttsProvider == null) {
                    ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)
                    ttsProvider?.ttsClient?.addTTSCallback(ttsCallback)
                }
            }
            ttsProvider?.ttsClient?.startTTS(text)
        }
        _ttsState.value = 1
    }

    /**
     * State drops to 0 immediately. The callback's onTTSEnd also writes 0 later, so the two writes
     * agree.
     */
    fun stopTTS() {
        viewModelScope.launch(Dispatchers.IO) {
            if (ttsProvider != null) {
                ttsProvider?.ttsClient?.stopCurrentTTS()
            }
        }
        _ttsState.value = 0
    }

    /**
     * The callback is removed before the provider is released.
     */
    fun releaseTTS() {
        viewModelScope.launch(Dispatchers.IO) {
            if (ttsProvider != null) {
                ttsProvider?.ttsClient?.removeTTSCallback(ttsCallback)
                ttsProvider?.release()
            }
        }
    }

    /**
     * The 0 argument is passed through unchanged. Exceptions thrown by the flow are swallowed by
     * catch, leaving uiState at its last value.
     */
    fun getRoleList() {
        roleListJob = viewModelScope.launch {
            roleRepository.getRoleListWithCount(0)
                .catch { e -> }
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            val roleListResult = result.data
                            // An empty list leaves the shared cache and the selection untouched,
                            // but the counts below are still updated.
                            if (roleListResult.assistantList.isEmpty()) {
                                _uiState.value = UiState.Empty
                            } else {
                                _uiState.value = UiState.Success(roleListResult.assistantList)
                                // 将角色列表存入全局状态
                                RoleListManager.updateRoleList(roleListResult.assistantList)
                                // This runs after the cache update, so the global role and the
                                // cache come from the same response.
                                selectCurrentRole(roleListResult.assistantList)
                            }
                            _assistantCount.value = roleListResult.assistantCount
                            _maxAssistantCount.value = roleListResult.maxAssistantCount
                        }

                        is ApiResult.Error -> {
                            // Error keeps the server's code and message for the UI.
                            _uiState.value = UiState.Error(result.exception.code, result.exception.message)
                        }

                        is ApiResult.Loading -> {
                            _uiState.value = UiState.Loading
                        }
                    }
                }
        }
    }

    // 选择当前已选角色
    private fun selectCurrentRole(roleList: List<Role>) {
        // The first role with isCurrent wins. For [A false, B true, C true] B is selected and
        // stored, and if no role is flagged the previous selection remains.
        for (item in roleList) {
            if (item.isCurrent) {
                _selectedRole.value = item
                UserManager.updateRole(item)
                break
            }
        }
    }


    // 停止获取角色列表
    fun cancelRoleListJob() {
        roleListJob?.cancel()
        // This fetches the provider through getInstance instead of the ttsProvider field, so it
        // runs even if startTTS was never called.
        TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI).release()
    }


    fun setSelectedRole(selectedRol: Role) {
        _selectedRole.value = selectedRol
    }

    /**
     * On success the role is saved globally but _selectedRole is not changed here, so callers set
     * the selection themselves. Both a thrown exception and an Error result end in ChangeRoleFail.
     */
    fun updateOrChangeSelectedRole(role: Role) {
        val params = HashMap<String, Any>().apply {
            put("assistantId", role.id)
            put("updateDefault", true)
        }
        viewModelScope.launch {
            roleRepository.updateOrChangeSelectedRole(params)
                .catch { e -> setPageState(PageState.ChangeRoleFail) }
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            JLog.i("AiLogin", "角色页面更新角色：Success")
                            // 保存当前选择的角色信息到全局用户信息
                            UserManager.updateRole(role)
                            val videoUrl = role.videoUrl
                            // For example, videoUrl "clip" yields ChangeRoleSuccess, while null or
                            // "" yields ChangeRoleSuccessNoVideo.
                            setPageState(if (!videoUrl.isNullOrEmpty()) PageState.ChangeRoleSuccess else PageState.ChangeRoleSuccessNoVideo)
                        }

                        is ApiResult.Error -> {
                            setPageState(PageState.ChangeRoleFail)
                            JLog.e("AiLogin", "角色页面更新角色异常：" + result.exception.message)
                        }

                        is ApiResult.Loading -> {
                            setPageState(PageState.ChangeRoleLoading)
                        }
                    }
                }

        }
    }

    /**
     * Only onTTSEnd changes state, and it resets ttsState to 0 whether or not playback was
     * interrupted.
     */
    private val ttsCallback = object : TTSCallback {
        override fun onConnected() {
            super.onConnected()
        }

        override fun onAudioDataCallback(data: ByteArray?, status: Int) {
        }

        override fun onTTSEnd(interrupt: Boolean) {
            _ttsState.value = 0
        }

        override fun onTTSStart() {
        }
    }

    /**
     * Each state carries an Int code, and the two set-failed states use negative codes. This class
     * itself emits only Idle and the ChangeRole states; the others arrive through setPageState.
     */
    sealed class PageState(val value: Int) {
        data object Idle : PageState(0)
        data object RoleNameSetSuccess : PageState(1)
        data object UserNickSetSuccess : PageState(2)
        data object RoleNameSetting : PageState(3)
        data object UserNickSetting : PageState(4)
        data object RoleNameRecording : PageState(5)
        data object UserNickRecording : PageState(6)
        data object CreateUserRoleSuccess : PageState(7)
        data object ChangeRoleSuccess : PageState(8)
        data object ChangeRoleFail : PageState(9)
        data object ChangeRoleLoading : PageState(10)
        data object ChangeRoleSuccessNoVideo : PageState(11)
        data object RoleNameSetFailed : PageState(-1)
        data object UserNickSetFailed : PageState(-2)

    }
}
