/*
 * Runs the view-model side of an AI voice phone call: it fetches a call token, builds a call
 * controller and engine, and turns the engine's callbacks into LiveData and StateFlow values for
 * the screen. User speech recognition results and agent reply subtitles are passed to the session
 * repository. The repository's phone-call session stream is then read back, and text chunks that
 * share an id are joined into one streaming sentence. Commands from that stream are kept in
 * preCmdCash and sent out through preCommandLine only while the activity is marked alive. Calls
 * are expected in this order: fetchRtcAuthToken, then startPhoneCall with the token; until then
 * mARTCAICallEngine is null and engine-dependent calls do nothing or only log.
 */
package com.quavalia.feature_session.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.aliyun.auikits.aiagent.ARTCAICallEngine
import com.aliyun.auikits.aiagent.ARTCAICallEngine.AICallErrorCode
import com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallNetworkQuality
import com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallSpeakingInterruptedReason
import com.aliyun.auikits.aiagent.ARTCAICallEngine.IARTCAICallEngineCallback
import com.aliyun.auikits.aiagent.ARTCAICallEngine.VoicePrintStatusCode
import com.google.gson.Gson
import com.quavalia.commom.data.LogComData
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.aliyun.ARTCAICallController
import com.quavalia.feature_session.aliyun.ARTCAICallDepositController
import com.quavalia.feature_session.aliyun.AUIAICallConfig
import com.quavalia.feature_session.api.RTCApi
import com.quavalia.feature_session.data.PhoneCallRes
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType
import com.quavalia.feature_session.repository.RoleRepository
import com.quavalia.feature_session.repository.SessionALiRepository
import com.quavalia.feature_session.utils.CmdResult
import com.quavalia.feature_session.utils.CmdUrlParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Construction starts the repository observers and the control-bar hide timer, so the bar is
 * forced hidden 8 seconds after creation even if it was never shown.
 */
class SessionPhoneCallVM : ViewModel() {
    internal val TAG = SessionPhoneCallVM::class.java.simpleName

    /**
     * 会话场景
     */
    private val scene = SessionSceneType.PHONE_CALL

    private val roleRepository by lazy { RoleRepository.getInstance() }

    private val aLiRepository by lazy { SessionALiRepository.getInstance() }

    //流式响应的文本
    internal val _streamTextFlow: MutableStateFlow<SessionData.TextSession?> = MutableStateFlow(null)
    /**
     * Holds only the latest sentence being streamed; chunks with the current item's id are
     * appended to it, and any other id replaces it.
     */
    val streamTextFlow: StateFlow<SessionData.TextSession?> = _streamTextFlow.asStateFlow()

    //显示完整的消息列表
    private val _showFullList = MutableLiveData<Boolean>(false)
    val showFullList: LiveData<Boolean> = _showFullList

    //是否显示控制栏
    private val _showControlBar = MutableLiveData<Boolean>(false)
    val showControlBar: LiveData<Boolean> = _showControlBar

    //当前角色
    internal val _curRole = MutableLiveData<Role?>()
    val curRole: LiveData<Role?> = _curRole

    //STT任务段音量
    private val _sttVolume = MutableLiveData<Int>(0)
    val sttVolume: LiveData<Int> = _sttVolume

    //TTS发声中
    private val _ttsRunning = MutableLiveData<Boolean>(false)
    val ttsRunning: LiveData<Boolean> = _ttsRunning

    //STT收音中
    private val _sttRunning = MutableLiveData<Boolean>(false)
    val sttRunning: LiveData<Boolean> = _sttRunning

    //活动是否存活
    private val _activityAlive = MutableStateFlow(false)
    val activityAlive: StateFlow<Boolean>  = _activityAlive.asStateFlow()

    //指令准备好的信号
    private val _preCommandLine = MutableSharedFlow<CmdResult?>(replay = 1)
    val preCommandLine: SharedFlow<CmdResult?> = _preCommandLine.asSharedFlow()

    /**
     * Assigned only in startPhoneCall, from the controller; every later use goes through ?. or a
     * null check, so before a call starts voice switching, microphone changes, custom messages and
     * hang-up have no effect.
     */
    internal var mARTCAICallEngine: ARTCAICallEngine? = null
    private var mARTCAICallController: ARTCAICallController? = null

    //是否发送过消息
    internal var hasSendMessage = false

    /**
     * Only one hide timer runs at a time; starting a new one cancels the previous job first.
     */
    private var hideControlBarJob: Job? = null

    // 底部栏高度
    private val _bottomBarHeight = MutableLiveData<Int>(0)
    val bottomBarHeight: LiveData<Int> = _bottomBarHeight

    /**
     * 允许响应的指令
     */
    val allowedCommands = arrayListOf("volume", "location", "roleDialog")

    //-----------------------------------阿里相关-----------------------------
    //-----------------------------------阿里相关-----------------------------

    // 机器人状态
    private val _robotState = MutableLiveData(ARTCAICallEngine.ARTCAICallRobotState.Listening)
    val robotState : LiveData<ARTCAICallEngine.ARTCAICallRobotState> = _robotState

    // 通话状态
    private val _aiCallState = MutableLiveData(ARTCAICallController.AICallState.None)
    val aiCallState : LiveData<ARTCAICallController.AICallState> = _aiCallState

    // 提示消息
    private val _tipMessage = MutableLiveData("")
    val tipMessage : LiveData<String> = _tipMessage

    /**
     * 通话状态回调
     */
    private val mCallStateCallback = object : ARTCAICallController.IARTCAICallStateCallback {
        // Maps each controller call state to a tip text and then publishes the new state.
        // Connected sets no tip directly; it goes through onRobotStateChange with Listening, which
        // also sets the listening tip, turns the microphone on and reports the state to the remote
        // side.
        override fun onAICallEngineStateChanged(
            oldCallState: ARTCAICallController.AICallState?,
            newCallState: ARTCAICallController.AICallState,
            errorCode: AICallErrorCode
        ) {
            when(newCallState) {
                ARTCAICallController.AICallState.None -> {
                    _tipMessage.postValue("")
                }
                ARTCAICallController.AICallState.Connecting -> {
                    _tipMessage.postValue("接通中")
                }
                ARTCAICallController.AICallState.Connected -> {
                    onRobotStateChange(ARTCAICallEngine.ARTCAICallRobotState.Listening)
                }
                ARTCAICallController.AICallState.Over -> {
                    _tipMessage.postValue("通话结束")
                }
                ARTCAICallController.AICallState.Error -> {
                    _tipMessage.postValue("通话出错")
                }
            }
            _aiCallState.postValue(newCallState)
        }
    }
    /**
     * Set when the call begins and cleared when it ends; subtitles that arrive outside that window
     * are forwarded with an empty instance id.
     */
    private var instanceId = ""

    /**
     * 是否在思考时允许用户进行语音打断
     */
    private var enableVoiceInterruptWhenThinking = false

    private val mARTCAIEngineCallback = object : IARTCAICallEngineCallback {
        override fun onAICallEngineRobotStateChanged(
            oldRobotState: ARTCAICallEngine.ARTCAICallRobotState?,
            newRobotState: ARTCAICallEngine.ARTCAICallRobotState
        ) {
            onRobotStateChange(newRobotState)
        }

        // Posts only when the flag changes, though onRobotStateChange also sets the same flag from
        // robot state.
        override fun onUserSpeaking(isSpeaking: Boolean) {
            if(_sttRunning.value != isSpeaking){
                _sttRunning.postValue(isSpeaking)
            }
        }

        // Partial recognition results are only logged; only a finished sentence is forwarded as a
        // SENDER message. Forwarding one also sets hasSendMessage, which the session observer
        // needs before it shows any text.
        override fun onUserAsrSubtitleNotify(text: String, isSentenceEnd: Boolean, sentenceId: Int, voicePrintStatusCode: VoicePrintStatusCode?) {
            JLog.i(
                TAG,
                LogComData.create(
                    "用户输入",
                    "sentenceId" to sentenceId,
                    "text" to text,
                    "end" to isSentenceEnd
                )
            )

            if (isSentenceEnd) {
                aLiRepository.receiveTextMessage(
                    scene = scene,
                    roleType = SessionRoleType.SENDER,
                    instanceId = instanceId,
                    text = text,
                    end = true,
                    sentenceId = sentenceId.toString(),
                )
                //发送过消息了
                hasSendMessage = true
            }
        }

        // Every agent chunk is forwarded, finished or not, with the end flag passed through and
        // the user's recognition sentence id used as its sentence id.
        override fun onAIAgentSubtitleNotify(text: String, isSentenceEnd: Boolean, userAsrSentenceId: Int) {
            JLog.i(
                TAG,
                LogComData.create(
                    "AI回复",
                    "userAsrSentenceId" to userAsrSentenceId,
                    "text" to text,
                    "end" to isSentenceEnd
                )
            )
            aLiRepository.receiveTextMessage(
                scene = scene,
                roleType = SessionRoleType.ANSWER,
                instanceId = instanceId,
                text = text,
                end = isSentenceEnd,
                sentenceId = userAsrSentenceId.toString(),
            )
        }

        override fun onVoiceIdChanged(voiceId: String?) {
            JLog.i(TAG, "角色音发生变更: voiceId = $voiceId")
        }

        override fun onVoiceInterrupted(isVoiceInterrupt: Boolean) {

        }

        override fun onAgentAudioAvailable(available: Boolean) {

        }

        override fun onAgentDataChannelAvailable() {

        }

        override fun onAgentEmotionNotify(emotion: String?, userAsrSentenceId: Int) {
        }

        // Posts the volume only when it differs from the last value set on the LiveData.
        override fun onVoiceVolumeChanged(uid: String?, volume: Int) {
            if(_sttVolume.value != volume){
                _sttVolume.postValue(volume)
            }
        }

        // Takes the instance id from the engine's agent info, or an empty string if the engine or
        // its info is missing.
        override fun onCallBegin() {
            instanceId = mARTCAICallEngine?.agentInfo?.instanceId ?: ""
            JLog.i(TAG, "通话开始 - " +
                    "instanceId = ${mARTCAICallEngine?.agentInfo?.instanceId}, " +
                    "channelId = ${mARTCAICallEngine?.agentInfo?.channelId ?: ""}, " +
                    "agentId = ${mARTCAICallEngine?.agentInfo?.agentId}")
        }

        /**
         * 用户网络状态通知
         * @uid 用户id
         * @status 网络质量
         */
        override fun onNetworkStatusChanged(uid: String?, status: ARTCAICallNetworkQuality?) {
        }

        override fun onCallEnd() {
            instanceId = ""
            JLog.i(TAG, "通话结束")
        }

        // The error is shown to the user as a long toast as well as logged.
        override fun onErrorOccurs(errorCode: AICallErrorCode?) {
            ToastUtil.showLong("发生错误: [errorCode: $errorCode]")
            JLog.i(TAG, "发生错误: [errorCode: $errorCode]")
        }

        override fun onUserOnLine(uid: String?) {
            JLog.i(TAG, "用户上线回调: $uid")
        }

        // When the agent announces it is leaving, the call is hung up from this side.
        override fun onAgentWillLeave(reason: Int, message: String?) {
            JLog.i(TAG, "智能体即将离开: reason（${reason}），message（${message}）")
            handUp()
        }

        // A null payload is logged and dropped; otherwise the raw string goes to the repository,
        // which may feed it back through sessionDataFlow.
        override fun onReceivedAgentCustomMessage(data: String?) {
            JLog.i(TAG, LogComData.create("接收到自定义消息", "message" to data))
            data?.run {
                aLiRepository.receiveCustomMessage(this)
            }
        }

        override fun onAudioDelayInfo(id: Int, delay_ms: Int) {
            JLog.i(TAG, "音频回环延迟: id :$id, delay: $delay_ms")
        }

        override fun onSpeakingInterrupted(reason: ARTCAICallSpeakingInterruptedReason?) {
            JLog.i(TAG, "智能体当前讲话被打断: $reason")
        }
    }

    /**
     * Observers are started before the timer; both run in viewModelScope and stop when the
     * ViewModel is cleared.
     */
    init {
        observeData()
        startHideControlBarTimer()
    }

    /**
     * A height of 0 is ignored so it cannot overwrite a measured height. Otherwise the pixel value
     * is converted to dp before it is stored.
     */
    fun setBottomBarHeight(height: Int) {
        if(height == 0) return
        _bottomBarHeight.value = ScreenUtil.px2dip(height)
    }

    //-----------------------------------阿里相关-----------------------------
    //-----------------------------------阿里相关-----------------------------

    /**
     * 获取RTC鉴权Token
     */
    suspend fun fetchRtcAuthToken(onFetched: (PhoneCallRes?) -> Unit) {
        // Suspends until the token flow finishes. A Success passes its data to onFetched, an Error
        // passes null and logs, and any other result type is ignored.
        RTCApi().getPhoneCallToken().collect { result ->
            when(result) {
                is ApiResult.Success -> {
                    onFetched(result.data)
                }
                is ApiResult.Error -> {
                    onFetched(null)
                    JLog.e(TAG, "获取 PHONE-CALL token 失败")
                }
                else -> {}
            }
        }
    }

    /**
     * 开始通话
     */
    fun startPhoneCall(activity: Activity, agentId: String, token: String, volume: Int, audioProfile: Int) {
        // 1、配置
        val config = AUIAICallConfig.createConfig(agentId)
        // The volume must be set on the agent config before init(config) below reads it.
        config.agentConfig.volume = volume

        // 2、创建
            mARTCAICallController = ARTCAICallDepositController(activity, UserManager.userInfo?.user?.id.toString())

        // The callbacks are registered before init and startCall so that no early state or engine
        // events are lost. The engine is taken from the controller before startCall, so callbacks
        // raised while the call starts can already use mARTCAICallEngine.
        mARTCAICallController!!.apply {
            // 3、设置通话引擎回调
            setBizCallEngineCallback(mARTCAIEngineCallback)
            // 4、设置通话状态监听
            setCallStateCallback(mCallStateCallback)

            // 5、初始化
            init(config)//初始化RTC
            setAICallAgentType(config.agentType)//设置通话实现方案的类型

            mARTCAICallEngine = getARTCAICallEngine()
            startCall(token)
        }
    }

    /**
     * 观察数据
     */
    private fun observeData() {
        viewModelScope.launch {
            // A new role triggers a voice switch only if its voice pack differs from the current
            // role's and is not null or empty. The role is stored either way, so the next
            // comparison uses it.
            roleRepository.currentRole.asFlow().collect { event ->
                //更换角色音
                val newVoice = event?.role?.voicePack
                if(_curRole.value?.voicePack != newVoice){
                    if(newVoice.isNullOrEmpty() == false) {
                        mARTCAICallEngine?.switchRobotVoice(newVoice)
                    }
                }
                _curRole.value = event?.role
            }
        }

        // 监听消息
        viewModelScope.launch {
            // Text is shown only for the phone-call scene, after the user has finished a sentence,
            // and when it is not empty. Example: if the current item has id 7 and text "Hel" and a
            // chunk with id 7 and text "lo" arrives, the flow becomes a copy with "Hello". A chunk
            // with id 8 replaces the item.
            aLiRepository.sessionDataFlow
                .filter { it.scene == SessionSceneType.PHONE_CALL }
                .collect { sessionData ->
                    if(sessionData is SessionData.TextSession){
                        //发送过消息才可以重现文字
                        if (hasSendMessage && sessionData.text.isNotEmpty()) {
                            if(sessionData.id == _streamTextFlow.value?.id){//同一句的文字
                                _streamTextFlow.tryEmit(
                                    _streamTextFlow.value?.text.plus(sessionData.text).let {
                                        _streamTextFlow.value?.copyWith(
                                            textContent = it
                                        )
                                    }
                                )
                            }else{
                                _streamTextFlow.tryEmit(sessionData)
                            }
                        }
                    }else if(sessionData is SessionData.CommandSession){
                        // Only commands whose parsed host is in allowedCommands are cached. A
                        // newer command overwrites one that has not yet been delivered.
                        val cmd = CmdUrlParser.parse(sessionData.commandContent.line)
                        if(cmd != null && allowedCommands.contains(cmd.host)){
                            JLog.i(TAG, sessionData.commandContent.line)
                            preCmdCash = cmd
                            tryRespondCmdData()
                        }
                    }
                }
        }

        // drop(1) skips the value the StateFlow replays on subscription, so only later changes
        // count. When the activity becomes alive, any cached command is delivered.
        viewModelScope.launch {
            activityAlive
                .drop(1)
                .collect {
                    if(it){
                        if(preCmdCash != null){
                            tryRespondCmdData()
                        }
                    }
                }
        }
    }

    /**
     * 活着标记
     */
    fun setActivityAlive(isAlive: Boolean){
        // The StateFlow ignores a value equal to the current one, so setting true twice does not
        // resend a command.
        _activityAlive.value = isAlive
    }

    /**
     * 展示所有列表
     */
    fun toggleShowFullList() {
        // Flips the current value; the LiveData starts as false and is only ever given booleans.
        _showFullList.postValue(!_showFullList.value!!)
    }

    /**
     * 切换控制栏
     */
    fun toggleControlBar() {
        // A hidden bar is shown and a new 8-second hide countdown starts. A bar that is showing is
        // hidden at once; any countdown still running later posts false again, which changes
        // nothing.
        if(_showControlBar.value == false){
            reStartHideControlBarTimer()
        }else{
            _showControlBar.postValue(false)
        }
    }

    /**
     * 控制栏重新开始隐藏的倒计时
     */
    fun reStartHideControlBarTimer() {
        // Shows the bar, then replaces any running countdown with a fresh one, so each interaction
        // gives the bar a full 8 seconds.
        _showControlBar.postValue(true)
        cancelHideControlBarTimer()
        startHideControlBarTimer()
    }

    /**
     * 开始隐藏控制栏的倒计时
     */
    private fun startHideControlBarTimer() {
        hideControlBarJob?.cancel()
        hideControlBarJob = viewModelScope.launch {
            // The control bar stays visible for 8000 ms after the last restart.
            delay(8000L)
            _showControlBar.postValue(false)
        }
    }

    /**
     * 取消隐藏控制栏的任务
     */
    private fun cancelHideControlBarTimer() {
        hideControlBarJob?.cancel()
        hideControlBarJob = null
    }

    /**
     * 后置指令
     */
    internal var preCmdCash: CmdResult? = null

    /**
     * 尝试相应命令的数据
     */
    internal fun tryRespondCmdData() {
        // Delivers the cached command only if one exists and the activity is alive. Otherwise it
        // stays in preCmdCash until the activityAlive observer calls this again.
        JLog.i(TAG, "tryRespondCmdData cash = ${preCmdCash}，activityAlive = ${_activityAlive.value}")

        // The command is emitted as a copy, then the cache is cleared and null is emitted. With
        // replay = 1, the trailing null takes the single replay slot, so a collector that
        // subscribes later receives null instead of the command again; if a collector has not yet
        // taken the command, the null does not fit and the replay cache is reset instead.
        // Collectors have to skip null values.
        if (preCmdCash != null && _activityAlive.value) {
            // 先发送数据
            _preCommandLine.tryEmit(preCmdCash!!.copy())
            // 清空缓存
            preCmdCash = null
            // 再发送一个空消息
            if (!_preCommandLine.tryEmit(null)) _preCommandLine.resetReplayCache()
        }
    }

    //-------------------------------阿里-----------------------------
    //-------------------------------阿里-----------------------------

    private fun onRobotStateChange(newRobotState: ARTCAICallEngine.ARTCAICallRobotState) {
        // Sets the playback and listening flags for each robot state: Listening means listening on
        // and speaking off, Thinking means both off, and Speaking means speaking on and listening
        // off. Each flag is posted only if it differs, and the tip text is updated.
        when(newRobotState) {
            ARTCAICallEngine.ARTCAICallRobotState.Listening -> {
                if(_ttsRunning.value != false){
                    _ttsRunning.postValue(false)
                }

                if(_sttRunning.value != true){
                    _sttRunning.postValue(true)
                }

                _tipMessage.postValue("聆听中")
            }
            ARTCAICallEngine.ARTCAICallRobotState.Thinking -> {
                if(_ttsRunning.value != false){
                    _ttsRunning.postValue(false)
                }

                if(_sttRunning.value != false){
                    _sttRunning.postValue(false)
                }

                _tipMessage.postValue("思考中")
            }
            ARTCAICallEngine.ARTCAICallRobotState.Speaking -> {
                if(_ttsRunning.value != true){
                    _ttsRunning.postValue(true)
                }

                if(_sttRunning.value != false){
                    _sttRunning.postValue(false)
                }

                _tipMessage.postValue("回复中")
            }
        }

        // enableVoiceInterruptWhenThinking is false, so the microphone is turned off during
        // Thinking and on in the other states. switchMicrophone is called only when the engine
        // reports a different state, and does nothing if the engine is null.
        if(!enableVoiceInterruptWhenThinking) {
            // thinking 期间关闭麦克风，其余状态打开
            val microphoneOn = newRobotState != ARTCAICallEngine.ARTCAICallRobotState.Thinking
            if(microphoneOn != mARTCAICallEngine?.isMicrophoneOn){
                mARTCAICallEngine?.switchMicrophone(microphoneOn)
            }
        }

        // Each state change is published locally and also reported to the remote side.
        _robotState.postValue(newRobotState)

        sendRobotState(newRobotState)
    }

    /**
     * 当前状态发送机器人的状态给远端
     */
    private fun sendRobotState(state: ARTCAICallEngine.ARTCAICallRobotState){
        // Sends a ROBOT_STATE command whose content is JSON with the enum name, for example
        // {"state":"Speaking"}.
        sendCustomMessage(
            SessionReqGenerator.generateCommand(
                scene = SessionSceneType.PHONE_CALL,
                commandType = SessionSendCommandType.ROBOT_STATE.value,
                content = gson.toJson(mapOf("state" to state.name))
            )
        )
    }

    private val gson = Gson()

    /**
     * 发送自定义消息
     */
    fun sendCustomMessage(data: SessionRequest) {
        // The request is serialized once and that string is sent. A false return from the engine,
        // or a missing engine, is only logged; nothing is queued or retried.
        val dataStr = data.toJsonStr()

        if(mARTCAICallEngine != null) {
            if(mARTCAICallEngine!!.sendCustomMessageToServer(dataStr)) {
                JLog.i(TAG, LogComData.create("发送自定义消息成功", "message" to data))
            } else {
                JLog.e(TAG, LogComData.create("发送自定义消息失败", "message" to data))
            }
        } else {
            JLog.e(TAG, "发送自定义消息失败 - mARTCAICallEngine is null, data = $dataStr")
        }
    }

    /**
     * 挂断
     */
    fun handUp() {
        // Does nothing before startPhoneCall has created the engine.
        mARTCAICallEngine?.handup()
    }

    /**
     * Stops the control-bar countdown when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        cancelHideControlBarTimer()
    }
}
