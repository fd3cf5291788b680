/*
 * Backs the session home screen by relaying repository LiveData and flows into its own observable
 * state and by building text, command and health-calendar requests for the web repository. Care
 * pushes from PushRepository are held in pushCareCash and sent only while curSocketIdleStatus is
 * true; whichever of the push flow or the socket-idle observer fires last triggers the send. The
 * init block registers the forever observers through obvData, and onCleared must remove them
 * before it destroys the repositories.
 */
package com.quavalia.feature_session.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.quavalia.commom.data.PushType
import com.quavalia.commom.ext.toJson
import com.quavalia.commom.repository.PushRepository
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionResponse
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType
import com.quavalia.feature_session.i.BaseSessionViewModel
import com.quavalia.feature_session.provider.SessionProvider
import com.quavalia.feature_session.repository.RoleRepository
import com.quavalia.feature_session.repository.SessionBusinessRepository
import com.quavalia.feature_session.repository.SessionLocalRepository
import com.quavalia.feature_session.repository.SessionShareRepository
import com.quavalia.feature_session.repository.SessionWebRepository
import com.quavalia.feature_session.viewmodel.state.HistoryLoadResult
import com.quavalia.feature_session.viewmodel.state.SessionHomeAsyncState
import com.quavalia.feature_session.viewmodel.state.SessionHomeUiState

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

// 会话首页VM
class SessionHomeVM : BaseSessionViewModel() {

    /**
     * Shared singleton; its socketIdleState drives when cached care pushes are flushed.
     */
    override val businessRepository: SessionBusinessRepository by lazy { SessionBusinessRepository.getInstance() }

    // web 仓库
    private val webRepository by lazy { SessionWebRepository.getInstance() }

    // 本地仓库
    private val localRepository by lazy { SessionLocalRepository.getInstance() }

    // UI 状态管理器
    private val uiState = SessionHomeUiState()

    // 异步状态管理器
    private val asyncState = SessionHomeAsyncState()

    // 子状态代理属性
    val operations: LiveData<List<SessionOperationData>> = asyncState.operations
    val intimacy: LiveData<String> = asyncState.intimacy
    val companionDays: LiveData<String> = asyncState.companionDays
    val historyLoadResult: LiveData<HistoryLoadResult> = asyncState.historyLoadResult

    // 当前的角色变化事件
    private val _curRole = MutableLiveData<RoleRepository.RoleChangeEvent>()
    val curRole: LiveData<RoleRepository.RoleChangeEvent> = _curRole

    // 当前 web连接状态
    private val _webConnected = MutableLiveData<Boolean>(false)
    val webConnected: LiveData<Boolean> = _webConnected

    // 缓存的关怀推送内容，等待 socket 空闲时发送
    private var pushCareCash: String? = null
    /**
     * Starts true, so a care push that arrives before socketIdleState delivers any value is sent
     * at once.
     */
    private var curSocketIdleStatus = true

    // 仓库观察者，onCleared 时移除
    private val webConnectedObserver = Observer<Boolean> { _webConnected.postValue(it) }
    private val curRoleObserver = Observer<RoleRepository.RoleChangeEvent> { _curRole.postValue(it) }
    /**
     * Records every idle change, but flushes only on idle; a busy socket leaves any cached push
     * waiting for the next idle value.
     */
    private val socketIdleObserver = Observer<Boolean> {
        curSocketIdleStatus = it
        if (curSocketIdleStatus) {
            tryTransPushData()
        }
    }

    /**
     * Runs on construction: obvData must subscribe before any repository update can be missed, and
     * the operation slots are requested straight away.
     */
    init {
        SessionProvider.init()
        initTTSDependencies()
        obvData()
        fetchOperations()
    }


    // 是否隐藏会话按钮文本
    fun getHideBtnText(): SharedFlow<Boolean> = uiState.hideBtnText

    // 是否在分享模式
    val isShareMode: LiveData<Boolean>
        get() = uiState.isShareMode


    /**
     * observeForever has no lifecycle owner, so each observer added here stays registered until
     * onCleared removes it; the flow collectors end with viewModelScope.
     */
    override fun obvData() {
        super.obvData()
        webRepository.isConnected.observeForever(webConnectedObserver)
        RoleRepository.getInstance().currentRole.observeForever(curRoleObserver)
        viewModelScope.launch {
            localRepository.historySessionChange.collect {
                _changeSessionData.tryEmit(it)
            }
        }

        viewModelScope.launch {
            businessRepository.socketIdleState.observeForever(socketIdleObserver)
        }

        viewModelScope.launch {
            // Only CARE pushes are kept; a newer one overwrites an unsent one, so at most the
            // latest extra is sent.
            PushRepository.messageFlow.collect {
                if (it.type == PushType.CARE.value){
                    pushCareCash = it.extra
                    tryTransPushData()
                }
            }
        }

    }

    // socket 空闲且有缓存的关怀推送时，发送拉取消息命令
    private fun tryTransPushData(){
        // Example: idle is true and the cache holds "x", so a PULL_MSG command carrying "x" is
        // sent and the cache is cleared, so the next idle event does not send it again; when busy,
        // "x" stays cached.
        if (curSocketIdleStatus && pushCareCash != null){
            val request = SessionReqGenerator.generateCommand(
                fetchSessionType(),
                SessionSendCommandType.PULL_MSG.value,
                pushCareCash!!
            )
            webRepository.sendMessage(
                request
            )
            pushCareCash = null
        }
    }

    // 获取运营位配置数据
    fun fetchOperations() {
        asyncState.fetchOperations(viewModelScope)
    }

    // 异步加载历史会话数据
    fun fetchLocalSession(fetchId: String = "") {
        viewModelScope.launch {
            // Passes the current session id, or an empty string when no session is set, along with
            // the requested fetchId.
            asyncState.fetchLocalSession(
                localRepository,
                _curSessionData?.id.orEmpty(),
                fetchId,
                _preSessionFlow
            )
        }
    }


    // 获取亲密度和陪伴天数
    fun fetchInteractionData() {
        asyncState.fetchInteractionData(viewModelScope)
    }

    // 提交更新会话数据接口
    fun requestChangeSessionFeedState(
        sessionData: SessionData,
        targetState: SessionFeedState
    ) {
        // Updates the in-memory current session at once; the callback then overwrites it with the
        // state returned by the request and stores that result locally.
        if (sessionData.id == _curSessionData?.id) {
            _curSessionData?.feedState = targetState
        }
        asyncState.requestChangeSessionFeedState(
            viewModelScope,
            sessionData,
            targetState
        ) { acSessionData ->
            if (acSessionData.id == _curSessionData?.id) {
                _curSessionData?.feedState = acSessionData.feedState
            }
            viewModelScope.launch {
                localRepository.storeSessionData(acSessionData)
            }
        }
    }

    // 发送文本消息
    fun sendTextMessage(message: String, imgs: List<String> = emptyList()) {
        // Sends nothing only when both text and images are empty; images with empty text still
        // produce a request.
        if (message.isEmpty() && imgs.isEmpty()) return
        val msgImgs: String? =
            if (imgs.isNotEmpty()) {
                // Image list is wrapped as JSON under the msgImages key and passed as the
                // request's extra data.
                mapOf<String, Any>("msgImages" to imgs.toList()).toJson()
            } else null
        val request = SessionReqGenerator.generateText(
            text = message,
            scene = fetchSessionType(),
            extraData = msgImgs

        )
        sendMessage(request)
    }

    // 发送命令消息
    fun sendCommandMessage(type: SessionSendCommandType) {
        // Uses the same scene as text messages but carries no extra payload, unlike the care-push
        // command.
        val request = SessionReqGenerator.generateCommand(
            fetchSessionType(), type.value
        )
        sendMessage(request)
    }

    // 发送对应的消息
    fun sendMessage(data: SessionRequest) {
        webRepository.sendMessage(data)
    }

    // 设置手机按钮点击事件
    fun setPhoneBtnClick() {
        uiState.setPhoneBtnClick()
    }

    // 设置会话按钮点击事件
    fun setSessionBtnClick() {
        uiState.setSessionBtnClick()
    }


    // 自动选中分享消息
    fun autoShareSelect(curItem: SessionData) {
        // 消息关联存储
        SessionShareRepository.getInstance().add(curItem)
        // 关联上一条由用户发送的消息
        val list = localRepository.fetchCachedDataList()
        // Example: with the item at index 3, index 2 is checked and added only if sent by the
        // user; an item at index 0 or not found (−1 becomes −2) adds nothing more.
        var index = list.indexOfFirst { it.id == curItem.id }
        if (--index >= 0) {
            val cacheItem = list[index]
            if (cacheItem.role == SessionRoleType.SENDER) {
                // 添加上一条数据类型为用户的数据
                SessionShareRepository.getInstance().add(cacheItem)
            }
        }

    }

    // 分享模式控制
    fun setIsShareModel(share: Boolean) {
        uiState.setIsShareModel(share)
    }

    // 手指触屏控制
    fun setFingerOnScreen(onScreen: Boolean) {
        uiState.setFingerOnScreen(onScreen)
    }


    // 处理健康日历的特殊处理
    fun dealWithHealthCalendarExtra(extra: String) {
        // Any malformed JSON, or any other exception thrown here, is caught and ignored, so a bad
        // extra does nothing.
        try {
            val jsonObject = JSONObject(extra)
            val id = jsonObject.optString("id", "")
            val calendarDate = jsonObject.optString("calendarDate", "")
            val ttsContent = jsonObject.optString("ttsContent", "")
            val imageUrl = jsonObject.optString("imageUrl", "")
            // calendarDate may be empty, but id, ttsContent and imageUrl must all be present, or
            // nothing is stored or sent.
            if (id.isNotBlank() && ttsContent.isNotBlank() && imageUrl.isNotBlank()) {
                val sessionImageData = SessionData.buildImageData(
                    SessionData.generateUUID(), imageUrl,
                    fetchSessionType(), SessionRoleType.ANSWER
                )
                val sessionData = SessionData.buildTextData(
                    SessionData.generateUUID(), ttsContent,
                    fetchSessionType(), SessionRoleType.ANSWER
                )
                // Stores the image before the text so they are saved in that order; only the text
                // item is emitted as the current message. The request below is sent without
                // waiting for this coroutine.
                viewModelScope.launch {
                    localRepository.storeSessionData(sessionImageData)
                    localRepository.storeSessionData(sessionData)
                    _curSessionMessage.emit(sessionData)
                }
                val imageRespMsg = SessionResponse.fromSessionData(sessionImageData)
                val contentRespMsg = SessionResponse.fromSessionData(sessionData)
                // Payload embeds both built messages as originData so the request carries the
                // image and text that were just stored locally.
                val content = mapOf(
                    "message" to "解读健康日历",
                    "parameters" to mapOf(
                        "health_calendar_id" to id,
                        "calendarDate" to calendarDate,
                        "originData" to listOf(
                            imageRespMsg,
                            contentRespMsg
                        )
                    ),
                    "type" to "health_calendar"
                ).toJson()
                val requestData = SessionReqGenerator.generateText(
                    text = "解读健康日历",
                    scene = fetchSessionType(),
                    extraData = content
                ).apply {
                    // The request goes out with sendDisplay set to false; the text itself is the
                    // fixed phrase for interpreting a health calendar.
                    sendDisplay = false
                }
                sendMessage(requestData)
            }
        } catch (ex: Exception) {

        }

    }

    /**
     * Every request built here uses this scene type.
     */
    override fun fetchSessionType(): SessionSceneType = SessionSceneType.SESSION_CALL

    override fun ttsFilter(data: SessionData): Boolean {
        // TTS runs only for non-phone-call scenes while the activity is resumed; a null resume
        // state counts as not resumed.
        return data.scene != SessionSceneType.PHONE_CALL && isActResumed.value == true
    }

    override fun onCleared() {
        JLog.e("showBackSelectRole", "onCleared")
        // Removed before super, whose businessRepository.destroy() signals idle and would flush a
        // care push from this cleared view model.
        webRepository.isConnected.removeObserver(webConnectedObserver)
        RoleRepository.getInstance().currentRole.removeObserver(curRoleObserver)
        businessRepository.socketIdleState.removeObserver(socketIdleObserver)
        super.onCleared()
        // 回收引用
        webRepository.destroy()
        localRepository.destroy()
        // Marks the last received role event's source as init; does nothing when no role event has
        // arrived.
        _curRole.value?.source = "init"
    }
}
