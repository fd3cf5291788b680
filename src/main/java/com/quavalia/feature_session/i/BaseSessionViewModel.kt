/*
 * Base view model that links a business repository and a TTS schedule to the state a session
 * screen observes. A subclass supplies the repository, the scene type and a message filter, then
 * calls initTTSDependencies and obvData. obvData copies TTS status into LiveData and forwards
 * usable session messages. It also parses incoming command lines into a pending command for this
 * scene. tryRespondCmdData releases that command right away, or, for hosts in ttsEndCommands, only
 * once TTS has stopped speaking. That is why it runs both when a command arrives and whenever the
 * TTS status changes.
 */
package com.quavalia.feature_session.i

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.ITTSData
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.provider.TTSSchedule
import com.quavalia.feature_session.provider.TTSStatus
import com.quavalia.feature_session.repository.base.BaseBusinessRepository
import com.quavalia.feature_session.utils.CmdUrlParser

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class BaseSessionViewModel : ViewModel() {

    abstract  fun fetchSessionType(): SessionSceneType

    protected abstract val businessRepository: BaseBusinessRepository
    abstract fun ttsFilter(item: SessionData): Boolean

    open fun fetchTTSProviderEnum(): TTSProviderEnum = TTSProviderEnum.SESSION_ALI

    protected fun initTTSDependencies(){
        // Reads the abstract businessRepository, so it must be called once the subclass has that
        // repository ready; the lambda passes each queued message through the subclass's
        // ttsFilter.
        ttsSchedule.setDependencies(
            TTSProvider.getInstance(ToolApp.context, fetchTTSProviderEnum()),
            businessRepository.ttsMessageFlow,
        ){
            ttsFilter(it)
        }
    }

    protected var _curSessionData: SessionData? = null

    private val ttsSchedule: TTSSchedule by lazy { TTSSchedule() }

    /**
     * Replays the latest message to new collectors, and the 128-slot extra buffer lets emit from
     * the collector rarely suspend.
     */
    protected val _curSessionMessage = MutableSharedFlow<SessionData>(1, 128)

    val curSessionMessage = _curSessionMessage.asSharedFlow()





    //切换下一条数据
    val _changeSessionData = MutableSharedFlow<SessionData>(replay = 1)
    val changeSessionData = _changeSessionData.asSharedFlow()

    val _preSessionFlow = MutableSharedFlow<List<BaseListItem>>(replay = 1)
    val preSessionFlow = _preSessionFlow.asSharedFlow()


    /**
     * Holds at most one parsed command waiting to be released; a newer command for this scene
     * replaces an unreleased one.
     */
    protected var preCmdCash: com.quavalia.feature_session.utils.CmdResult? = null


    protected val _preCommandLine = MutableSharedFlow<com.quavalia.feature_session.utils.CmdResult?>(replay = 1)

    val preCommandLine: SharedFlow<com.quavalia.feature_session.utils.CmdResult?> = _preCommandLine.asSharedFlow()


    val ttsEndCommands = arrayListOf(
        "music",
        "roleDialog"
    )



    protected val _ttsRunning = MutableLiveData<TTSStatus>(TTSStatus.IDLE)
    val ttsRunning: LiveData<TTSStatus> = _ttsRunning


    internal val _ttsRealRunning: MutableLiveData<Boolean> = MutableLiveData(false)
    val ttsRealRunning: LiveData<Boolean> = _ttsRealRunning

    protected val _bottomBarHeight = MutableLiveData<Int>(0)
    val bottomBarHeight: LiveData<Int> = _bottomBarHeight


    private val _isActResumed = MutableLiveData<Boolean>(false)
    fun setActResumeStatus(isResume: Boolean) {
        _isActResumed.value = isResume
    }
    val isActResumed: LiveData<Boolean> = _isActResumed


    fun setBottomBarHeight(height: Int) {
        // A height of zero is ignored so an unmeasured bar keeps the last value; other pixel
        // heights are stored in dip.
        if (height == 0) return
        _bottomBarHeight.postValue(ScreenUtil.px2dip(height))
    }

    private val _curSending = MutableLiveData<Boolean>(false)
    val curSending: LiveData<Boolean> = _curSending


    open fun obvData() {
        viewModelScope.launch {
            ttsSchedule.ttsRunning.collect {
                JLog.i("REX", "TTSRunning = $it")
                _ttsRunning.value = it
                // Any change to a non-speaking status retries a command that was held back while
                // TTS spoke.
                if(!it.isSpeaking()){
                    tryRespondCmdData()
                }
            }

        }
        viewModelScope.launch {
            ttsSchedule.ttsRealRunning.collect {
                _ttsRealRunning.value = it
            }
        }
        viewModelScope.launch {
            businessRepository.curCommandMessage.collect {
                toggleCurSendingStatus(false)
                val cmdResult = CmdUrlParser.parse(it?.commandContent?.line)
                if (cmdResult != null) {
                    viewModelScope.launch {
                        delay(200)
                        JLog.i(
                            "REX123",
                            "line：${it?.commandContent?.line ?: ""}；scene：${it?.scene}；curScene：${fetchSessionType()}"
                        )
                        // The scene is compared 200 ms after arrival, and commands for other
                        // scenes are dropped rather than cached.
                        if (it?.scene == fetchSessionType() ) {
                            preCmdCash = cmdResult
                            tryRespondCmdData()
                        }
                    }
                }
            }
        }
        viewModelScope.launch {
            businessRepository.curSessionMessage.collect {
                // Unavailable messages are not shown or cached, but their role still updates the
                // sending flag.
                if (it.isAvailable()){
                    _curSessionData = it

                    _curSessionMessage.emit(it)
                }
                if (it.role == SessionRoleType.SENDER) {
                    toggleCurSendingStatus(true)
                } else {
                    toggleCurSendingStatus(false)
                }
            }
        }

    }



    @Volatile
    private var lastPostedSending: Boolean = false

    /**
     * Posts only on a change, compared against the last value posted rather than LiveData's value,
     * because postValue applies later.
     */
    internal fun toggleCurSendingStatus(b: Boolean) {
        if (lastPostedSending != b) {
            lastPostedSending = b
            _curSending.postValue(b)
        }
    }

    internal fun tryRespondCmdData() {
        JLog.i("REX", "tryRespondCmdData cash = ${preCmdCash}, tts = ${_ttsRunning.value}")
        preCmdCash?.let {
            // Because of the != false check, a null status counts as speaking: for a command with
            // host "music" while status is null or speaking, the command stays cached and is
            // retried later.
            if (ttsEndCommands.contains(it.host) && _ttsRunning.value?.isSpeaking() != false) {
                return
            }
            //如果tts在运行并且是需要停止命令则取消，否则处理命令
            _preCommandLine.tryEmit(it.copy())
            preCmdCash = null
            if (!_preCommandLine.tryEmit(null)) _preCommandLine.resetReplayCache()
        }
    }



    fun startTTS(data: ITTSData) {
        ttsSchedule.startTTS(data)
    }
    fun stopCurTTS() {
        ttsSchedule.stopCurTTS()
    }

    /**
     * Ends the TTS schedule and the repository along with this view model.
     */
    override fun onCleared() {
        super.onCleared()
        ttsSchedule.destroy()
        businessRepository.destroy()
    }

}
