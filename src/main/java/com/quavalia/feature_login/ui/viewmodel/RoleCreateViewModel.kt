/*
 * Drives a role-creation screen: it keeps the role being edited in a StateFlow, loads, deletes,
 * uploads and switches roles through RoleRepository, and turns each ApiResult into UI state or
 * toasts. Field edits go through the update methods, which start from a blank role from createRole
 * when nothing is selected and otherwise copy the current one; when isEdite is false they also
 * speak step tips through startTTS. Voice cloning runs startRecord, then the recorder callback, a
 * duration check and uploadAudioFile, which stores the result in voiceBean for upLoadRole and
 * voiceClonePlay. _isLoading stops repeated upload requests, and onCleared calls destroy to
 * release the players, TTS and recorder.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.core_net.network.model.ApiResult
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.file.AudioFileInfo
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.media.AudioRecordM4aCallback
import com.quavalia.commom.tools.media.AudioRecordM4aUtil
import com.quavalia.commom.tools.media.PcmAudioPlayer
import com.quavalia.commom.ui.UiState
import com.quavalia.feature_login.data.model.CreateRoleStateEnum
import com.quavalia.feature_login.data.model.VoiceCloneBean
import com.quavalia.feature_login.data.repository.RoleRepository
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

class RoleCreateViewModel : ViewModel() {

    private val roleRepository = RoleRepository()

    /**
     * Built on first access through lazy; every TTS call below, including the ones in destroy,
     * goes through this one instance.
     */
    val ttsProvider by lazy {
        TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.PUSH_ALI)
    }


    /**
     * Starts at CREATE_ROLE and _voicePageState starts at CREATE_ROLE_VOICE; each changes only
     * through its setter below.
     */
    private val _pageState =
        MutableStateFlow<CreateRoleStateEnum>(CreateRoleStateEnum.CREATE_ROLE)

    val pageState: StateFlow<CreateRoleStateEnum> = _pageState

    private val _voicePageState =
        MutableStateFlow<CreateRoleStateEnum>(CreateRoleStateEnum.CREATE_ROLE_VOICE)

    val voicePageState: StateFlow<CreateRoleStateEnum> = _voicePageState

    private var pathFile: File? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * When true, the update methods below skip the spoken step tips.
     */
    var isEdite = false
    /**
     * Texts already passed to startTTS; a text in this list is not spoken again unless isShowTips
     * is set, and ttsContentRemove lets it be spoken once more.
     */
    var ttsContent = mutableListOf<String>()

    private val _isVoiceLocalBean = MutableStateFlow<AudioFileInfo?>(null)
    val voiceLocalBean: StateFlow<AudioFileInfo?> = _isVoiceLocalBean

    // 增加录音状态记录
    private var isRecording = false
    /**
     * Set in startRecord and read in onRecordStop, so the duration check uses wall-clock time,
     * including any stop delay.
     */
    private var recordStartTime: Long = 0 // 记录开始时间
    /**
     * Reset to false when a recording starts; set to true when the duration check fails or the
     * recorder reports an error.
     */
    private val _isAudioUnqualified = MutableStateFlow(false) // 录音是否不合格
    val isAudioUnqualified: StateFlow<Boolean> = _isAudioUnqualified
    fun setPageStateChange(state: CreateRoleStateEnum) {
        _pageState.value = state
    }

    fun setVoicePageStateChange(state: CreateRoleStateEnum) {
        _voicePageState.value = state
    }

    /*********************************创建角色界面*****************************************/
    // 当前选中的角色
    private val _selectedRole = MutableStateFlow<Role?>(null)
    val selectedRole: StateFlow<Role?> = _selectedRole
    private val _uiState = MutableStateFlow<UiState<List<Role>>>(UiState.Loading)
    val uiState: StateFlow<UiState<List<Role>>> = _uiState
    /**
     * Set by a successful uploadAudioFile; upLoadRole sends it only when asked to, and
     * voiceClonePlay decodes its voiceContent.
     */
    var voiceBean: VoiceCloneBean? = null
    /**
     * True from the start of an upload until a result or a failure arrives; upLoadRole and
     * uploadAudioFile return at once while it is set.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun setLocalVoiceBean(voiceBean: AudioFileInfo?) {
        _isVoiceLocalBean.value = voiceBean
    }

    /**
     * 获取当前列表中的角色数据
     **/
    fun getRoleValueList(): List<Role> {
        // Loading, Error and Empty all give an empty list, so callers such as deleteRole get an
        // empty list in those states.
        return when (val currentState = _uiState.value) {
            is UiState.Success -> {
                currentState.data
            }

            else -> {
                emptyList() // 空列表
            }
        }
    }

    /**
     * 创建一个新的Role对象
     *
     */
    fun createRole(): Role {
        // Blank role, with its constructor arguments given by position; the update methods set a
        // field directly on this fresh object before publishing it, since no one else holds it
        // yet.
        return Role(
            "",
            "",
            "",
            null,
            null,
            "",
            "",
            "",
            false,
            false,
            0,
            "",
            null,
            null,
            false,
            false
        )
    }

    /**
     * 设置选中的角色
     */
    fun setSelectedRole(role: Role?) {
        // A null role is ignored, so this method can't clear the selection.
        role?.let {
            _selectedRole.value = it
        }
    }

    /**
     * 获取当前选中的角色
     */
    fun getSelectedRoleValue(): Role? {
        return _selectedRole.value
    }

    fun setRolePic(uri: Uri) {
        val timeStamp = System.currentTimeMillis()
        val uriWithTimestamp = Uri.parse("$uri?t=$timeStamp")
        if (_selectedRole.value == null) {
            val role = createRole()
            role.localImageUri = uriWithTimestamp
            _selectedRole.value = role
        } else {
            _selectedRole.value =
                _selectedRole.value?.copy(localImageUri = uriWithTimestamp)
        }
        // Tip 1 plays only when the photo comes first, while neither name nor nickname is filled
        // in.
        if (!isEdite) {
            val selectrole = _selectedRole.value
            if (TextUtils.isEmpty(selectrole?.name) && TextUtils.isEmpty(selectrole?.userNickName)) {
                _ttsTipsStep.value = 1
                startTTS(createStepTips[0], true)
            }
        }

    }

    /**
     * 更新角色名称
     *
     * @param name 新角色名称
     */
    fun updateRoleName(name: String) {
        if (_selectedRole.value == null) {
            val role = createRole()
            role.name = name
            _selectedRole.value = role
        } else {
            _selectedRole.value =
                _selectedRole.value?.copy(name = name)
        }
        if (!isEdite) {
            val selectrole = _selectedRole.value
            // Tip 2 plays once the photo, the name and the nickname are all present;
            // updateUserNickName makes the same check the other way round, so the tip follows
            // whichever field is filled in last.
            if (selectrole?.localImageUri != null && selectrole.userNickName?.isNotEmpty() == true) {
                _ttsTipsStep.value = 2
                startTTS(createStepTips[1], true)
            }
        }
    }

    /**
     * 更新角色声音
     *
     * @param voiceId voiceId
     */
    fun updateRoleVoice(voiceId: String) {
        if (_selectedRole.value == null) {
            val role = createRole()
            role.voicePack = voiceId
            _selectedRole.value = role
        } else {
            _selectedRole.value =
                _selectedRole.value?.copy(voicePack = voiceId)
        }
    }

    /**
     * 更新角色对我的称呼
     *
     * @param userNickName 新称呼
     */
    fun updateUserNickName(userNickName: String) {
        if (_selectedRole.value == null) {
            val role = createRole()
            role.userNickName = userNickName
            _selectedRole.value = role
        } else {
            _selectedRole.value =
                _selectedRole.value?.copy(userNickName = userNickName)
        }
        if (!isEdite) {
            val selectrole = _selectedRole.value
            if (selectrole?.localImageUri != null && selectrole.name?.isNotEmpty() == true) {
                _ttsTipsStep.value = 2
                startTTS(createStepTips[1], true)
            }
        }
    }

    /**
     * Copies the content behind the URI into a cache file named temp_<millis>.jpg and returns it;
     * if the resolver returns no stream the file stays empty but is still returned, and any
     * exception is logged and gives null.
     */
    private fun getFileFromUri(uri: Uri): File? {
        val context = ToolApp.context
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            val file = File(
                context.cacheDir,
                "temp_${System.currentTimeMillis()}.jpg"
            ) // 注意根据实际类型设置文件扩展名
            FileOutputStream(file).use { outputStream ->
                inputStream?.use { it.copyTo(outputStream) }
            }
            file
        } catch (e: Exception) {
            JLog.e("RoleCreateViewModel", "Error getting file from uri: ${e.message}")
            null
        }
    }

    /**
     * 编辑获取角色信息
     *
     * @param role 要更新的角色
     */
    fun updateRole(role: Role) {
        // Marks the role as changed, then swaps it in by id; a role that isn't in the list isn't
        // added, and if the state isn't Success the result is Success with an empty list.
        try {
            putChangeRoleId(role.id)
            val list = (uiState.value as? UiState.Success)?.data ?: emptyList()
            val updatedList = list.map { existingRole ->
                if (existingRole.id == role.id) {
                    role
                } else {
                    existingRole
                }
            }
            _uiState.value =
                UiState.Success(updatedList)
        } catch (_: Exception) {
        }

    }

    /**
     * 获取角色列表
     *
     * */
    fun getRoleList() {
        viewModelScope.launch {
            // Each emitted ApiResult is mapped: Success and Error set the matching UI state and
            // any other kind leaves it unchanged; an exception in the flow becomes Error with code
            // -1.
            roleRepository.getRoleList(2)
                .catch {
                    it.printStackTrace()
                    _uiState.value = UiState.Error(-1, "获取角色列表失败: ${it.message}")
                }.collect {
                    if (it is ApiResult.Success) _uiState.value = UiState.Success(it.data)
                    if (it is ApiResult.Error) _uiState.value = UiState.Error(it.exception.code, it.exception.message)
                }
        }
    }

    /**
     * Ids of roles updated, deleted or switched to in this screen, each kept once; empty ids are
     * skipped.
     */
    val changeRoleInfoList = mutableListOf<String>()
    fun putChangeRoleId(roleId: String) {
        try {
            if (roleId.isEmpty()) return
            if (!changeRoleInfoList.contains(roleId)) {
                changeRoleInfoList.add(roleId)
            }
        } catch (_: Exception) {
        }

    }

    /**
     * 删除用户创建的角色
     *
     * @param role 角色
     */
    fun deleteRole(role: Role) {
        viewModelScope.launch {
            roleRepository.deleteRole(role)
                .catch {
                    it.printStackTrace()
                }
                .collect {
                    // An Error shows a toast, and only a Success goes on to drop the role from the
                    // list; when nothing is left the state becomes Empty instead of Success.
                    if (it is ApiResult.Error) ToastUtil.showShort("删除失败:${it.exception.message}")
                    if (it !is ApiResult.Success) return@collect
                    ToastUtil.showShort("删除成功")
                    putChangeRoleId(role.id)
                    val updatedList = getRoleValueList().filter { existingRole -> existingRole.id != role.id }
                    _uiState.value = if (updatedList.isEmpty()) UiState.Empty else UiState.Success(updatedList)
                }
        }
    }

    fun upLoadRole(upLoadVoice: Boolean, onSuccess: (Role) -> Unit) {
        if (_isLoading.value) return // 如果正在加载，直接返回，防止重复请求

        // Any tip that is still speaking is cut off before checks and upload begin.
        stopTTS()
        _selectedRole.value?.run {
            if (localImageUri == null &&
                staticImageUrl?.isEmpty() == true && avatarUrl?.isEmpty() == true
            ) {
                ToastUtil.showShort("请上传角色照片")
                return
            }
            // A photo counts as present if any of localImageUri, staticImageUrl or avatarUrl is
            // set; a null or empty URL counts as missing.
            if (localImageUri == null && staticImageUrl.isNullOrEmpty() && avatarUrl.isNullOrEmpty()) {
                ToastUtil.showShort("请上传角色照片")
                return
            }
            if (name?.isEmpty() == true) {
                ToastUtil.showShort("请填写我对角色的称呼")
                return
            }

            if (userNickName.isNullOrEmpty()) {
                ToastUtil.showShort("请填写角色对我的称呼")
                return
            }
        } ?: let {
            ToastUtil.showShort("请上传角色照片")
            return
        }
        // Non-null here, since the null case already returned above.
        val role = _selectedRole.value!!
        // Set before launching, so a second call made before the coroutine runs is turned away by
        // the check at the top.
        _isLoading.value = true // 开始加载
        viewModelScope.launch {
            // Only a locally picked image is copied to a file and uploaded; an existing remote URL
            // sends no file.
            val imageFile = role.localImageUri?.let { getFileFromUri(it) }
            // voiceBean goes along only when upLoadVoice is true, and even then it may be null if
            // no clone has succeeded.
            roleRepository.upLoadRole(role, imageFile, if (upLoadVoice) voiceBean else null)
                .catch {
                    _isLoading.value = false // 请求结束后重置加载标识
                    ToastUtil.showShort("上传失败: ${it.message}")
                }
                .collect { uploadedRole ->
                    _isLoading.value = false // 请求结束后重置加载标识
                    onSuccess(uploadedRole)
                }
        }
    }

    /**
     * Sends the role's name, nickname and id with updateDefault set to true; this method does not
     * check _isLoading first.
     */
    fun updateOrChangeSelectedRole(role: Role, onSuccess: (Role) -> Unit) {
        viewModelScope.launch {
            roleRepository.updateOrChangeSelectedRole(hashMapOf<String, Any>().apply {
                put("name", role.name ?: "")
                put("userNickName", role.userNickName ?: "")
                put("assistantId", role.id)
                put("updateDefault", true)
            }).catch {
                _isLoading.value = false
                ToastUtil.showShort("切换失败: ${it.message}")
            }.collect {
                // _isLoading follows the result kind, true only while Loading; only a Success
                // updates the selection, UserManager and the change list and then calls onSuccess.
                _isLoading.value = it is ApiResult.Loading
                if (it !is ApiResult.Success) return@collect
                setSelectedRole(role)
                UserManager.updateRole(role)
                putChangeRoleId(role.id)
                onSuccess(role)
            }
        }
    }

    private val _hasRecordAudioPermission = MutableStateFlow(false)
    val hasRecordAudioPermission = _hasRecordAudioPermission.asStateFlow() // 录音权限状态



    fun updateRecordAudioPermission(isGranted: Boolean) {
        _hasRecordAudioPermission.value = isGranted
    }

    /**
     * 开始录音
     *
     * */
    private var audioRecordM4aUtil: AudioRecordM4aUtil? = null
    /**
     * Each call makes a new recorder and a new cache file named temp_record_<millis>.m4a, and
     * stops any TTS so the prompt isn't mixed into the recording.
     */
    fun startRecord(onSuccess: () -> Unit) {
        _isAudioUnqualified.value = false
        ttsProvider.ttsClient.stopCurrentTTS()
        val tempFile =
            File(ToolApp.context.cacheDir, "temp_record_${System.currentTimeMillis()}.m4a")
        audioRecordM4aUtil = AudioRecordM4aUtil(48000)
        // 记录开始时间
        recordStartTime = System.currentTimeMillis()
        isRecording = true
        // 录音回调 当录音操作成功后上传录音文件
        audioRecordM4aUtil?.startRecord(ToolApp.context, tempFile, object : AudioRecordM4aCallback {
            override fun onRecordStart() {

            }

            override fun onRecordStop(m4aFile: File) {
                isRecording = false
                // 录制结束时计算录制时长
                val recordDuration = (System.currentTimeMillis() - recordStartTime) / 1000 // 转换为秒

                // 检查录制时长是否在10到60秒之间
                if (recordDuration >= 10 && recordDuration <= 60) {
                    audioFile = m4aFile
                    JLog.e("录音文件路径", "：${audioFile?.absolutePath}")
                    // A valid recording is uploaded as a non-local file, and onSuccess is passed
                    // through so it runs only after the clone request succeeds.
                    uploadAudioFile(audioFile, null, false, onSuccess)
                } else {
                    // 录音时长不在指定范围内，删除文件并显示提示信息
                    m4aFile.delete() // 删除录音文件
                    audioFile = null
                    _isAudioUnqualified.value = true
                    ToastUtil.showShort("录音失败，请按文本朗读，需在10~60秒之间")
                }
            }

            override fun onError(e: Exception) {
                isRecording = false
                _isAudioUnqualified.value = true
                ToastUtil.showShort("录音失败：${e.message}")
            }
        })
    }

    /**
     * 停止录音
     *
     * */
    fun stopRecord() {
        // Forwards only while a recording runs; onRecordStop and onError clear the flag.
        if (isRecording) {
            audioRecordM4aUtil?.stopRecord()
        }
    }

    var audioFile: File? = null
    /**
     * Does nothing when no recording passed the duration check; an earlier player is released
     * first, and prepare runs synchronously before playback starts.
     */
    fun playRecordedAudio() {
        audioFile?.let { file ->
            try {
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(file.absolutePath)
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                JLog.e("RoleCreateViewModel", "播放录音失败: ${e.message}")
            }
        }
    }

    /***********************************声音克隆*******************************/
    var voiceBytes: ByteArray? = null

    /**
     * With isLocalFile the audio comes from the URI, copied into a cache file named <millis>.mp3;
     * otherwise it comes from the given file. Either way it is sent Base64-encoded under the key
     * ttsBase64Wav.
     */
    fun uploadAudioFile(file: File?, uri: Uri?, isLocalFile: Boolean, onSuccess: () -> Unit) {
        if (_isLoading.value) return // 如果正在加载，直接返回，防止重复请求
        _isLoading.value = true // 开始加载

        var voice = ""
        val fileName = "${System.currentTimeMillis()}.mp3"
        viewModelScope.launch {
            if (isLocalFile) {
                // 处理本地文件
                val tempFile = File(ToolApp.context.cacheDir, fileName)
                try {
                    // A null uri throws here and lands in the catch below, which clears the
                    // loading flag and shows a toast.
                    val inputStream = ToolApp.context.contentResolver.openInputStream(uri!!)
                    tempFile.outputStream().use { output ->
                        inputStream?.use { it.copyTo(output) }
                    }
                    val base64String = Base64.encodeToString(tempFile.readBytes(), Base64.DEFAULT)
                    voice = base64String
                } catch (e: Exception) {
                    _isLoading.value = false // 请求结束后重置加载标识
                    ToastUtil.showShort("文件读取失败: ${e.message}")
                    return@launch
                }
            } else {
                // A null file means no usable recording, so the loading flag is cleared before
                // returning.
                if (file == null) {
                    _isLoading.value = false // 请求结束后重置加载标识
                    ToastUtil.showShort("录音失败，请重新录音")
                    return@launch
                }
                val base64String = Base64.encodeToString(file.readBytes(), Base64.DEFAULT)
                voice = base64String
            }

            roleRepository.voiceClone(hashMapOf(Pair("ttsBase64Wav", voice)))
                .catch {
                    _isLoading.value = false // 请求结束后重置加载标识
                    ToastUtil.showShort("上传失败: ${it.message}")

                }
                .collect {
                    // Loading results keep _isLoading set; an Error shows a toast, and any other
                    // result is read as a Success.
                    if (it is ApiResult.Loading) return@collect
                    _isLoading.value = false // 请求结束后重置加载标识
                    if (it is ApiResult.Error) {
                        ToastUtil.showShort("上传失败: ${it.exception.message}")
                        return@collect
                    }
                    voiceBean = (it as ApiResult.Success).data
                    onSuccess()
                }
        }
    }

    private val _ttsTipsStep = MutableStateFlow(0)
    val ttsTipsStep: StateFlow<Int> = _ttsTipsStep.asStateFlow() // TTS提示步骤
    private val _isTTSStart = MutableStateFlow(false)
    val isTTSStart: StateFlow<Boolean> = _isTTSStart.asStateFlow() // TTS播放状态

    fun setTTSStart(isStart: Boolean) {
        _isTTSStart.value = isStart
    }

    /**
     * Index 0 is spoken for tip step 1 and index 1 for step 2.
     */
    val createStepTips = mutableListOf(
        "好棒啊！助手角色照片已上传成功，请点击下方输入框，填写角色称呼以及我的称呼哦~",
        "已填写完角色资料，请点击下一步。",
    )
    /**
     * Mirrors TTS start and end into _isTTSStart; whether playback was interrupted and the raw
     * audio data are ignored.
     */
    val ttsCallback = object : TTSCallback {
        override fun onTTSStart() {
            setTTSStart(true)
        }

        override fun onTTSEnd(interrupt: Boolean) {
            setTTSStart(false)
        }

        override fun onAudioDataCallback(data: ByteArray?, status: Int) {
        }

        override fun onConnected() {
            super.onConnected()
        }

    }

    fun startTTS(content: String, isShowTips: Boolean = false) {
        if (content.isEmpty()) {
            return
        }
        // Tips pass isShowTips, so they can be spoken again and are added to ttsContent each time,
        // which means the list can hold duplicates; ttsContentRemove drops only the first one.
        if (ttsContent.isNotEmpty() && ttsContent.contains(content) && !isShowTips) {
            return
        }
        ttsContent.add(content)
        // The callback is added before speaking starts, so onTTSStart can update _isTTSStart for
        // this text.
        ttsProvider.ttsClient.addTTSCallback(ttsCallback)
        ttsProvider.ttsClient.startTTS(content)
    }

    fun ttsContentRemove(content: String) {
        ttsContent.remove(content)
    }

    /**
     * 文字转语音 TTS结束
     *
     * */
    fun stopTTS() {
        // Errors while stopping are swallowed, so the callers of stopTTS go on regardless.
        try {
            ttsProvider.ttsClient.stopCurrentTTS()
        } catch (_: Exception) {

        }
    }

    /**
     * 文字转语音 TTS释放
     *
     * */
    fun releaseTTS() {
        try {
            ttsProvider.ttsClient.release()
        } catch (_: Exception) {

        }
    }

    /**
     * 播放克隆声音
     *
     * */
    fun voiceClonePlay(onStart: () -> Unit, onStop: () -> Unit) {
        // The try only covers the code that runs right away; an exception inside the launched
        // coroutine is not caught here.
        try {
            voiceBean?.let {
                // Decoding runs on Dispatchers.IO. The decoded bytes are played as PCM only if
                // non-empty.
                if (it.voiceContent.length > 0) {
                    viewModelScope.launch(Dispatchers.IO) {
                        voiceBytes = Base64.decode(voiceBean!!.voiceContent, Base64.DEFAULT)
                        // 音频播放器状态
                        voiceBytes?.let { bytes ->
                            if (bytes.isNotEmpty()) {
                                // onStart and onStop are set on the shared PcmAudioPlayer before
                                // this clip plays, replacing whatever an earlier call set.
                                PcmAudioPlayer.setOnPlayStartListener(
                                    listener = onStart,
                                    onStop = onStop,
                                )
                                PcmAudioPlayer.playPcmData(bytes)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    fun destroy() {
        // All steps share one try, so an exception in one step skips every step after it.
        try {
            PcmAudioPlayer.stopAndRelease()
            ttsProvider.ttsClient.removeTTSCallback(ttsCallback)
            ttsProvider.release()
            stopRecord()
            pathFile?.delete()
            mediaPlayer?.release()
            mediaPlayer = null
            audioRecordM4aUtil = null
        } catch (_: Exception) {

        }

    }

    /**
     * Runs when the owner scope ends, so players, TTS and the recorder are released even if the
     * screen never called destroy itself.
     */
    override fun onCleared() {
        super.onCleared()
        destroy()
    }
}
