/*
 * Runs a health-consult chat session on top of SingleSessionVM, using its inherited flows,
 * sendMessage and fetchSessionType. Construction starts two parallel loads of operation lists, and
 * initCompleted turns true once the menu list alone has finished. fetchHistory pages older
 * messages into the inherited pre-session flow, while isLoadingMore keeps a second load from
 * starting during one. doSwitchAgent sends a switch command and then records the agent in
 * curAgent. dealWithHealthCalendarExtra turns a calendar JSON payload into two shown messages plus
 * a hidden request.
 */
package com.quavalia.feature_session.viewmodel

import androidx.lifecycle.LiveData
import com.quavalia.feature_session.i.BaseListItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.ext.toJson
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.api.SessionApi
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionResponse
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.view.component.DivideItemData
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class CHMSessionVM : SingleSessionVM() {

    private val sessionApi = SessionApi()
    private val _initCompleted = MutableLiveData(false)
    val initCompleted: LiveData<Boolean> get() = _initCompleted
    private val _menuItems = MutableLiveData<List<SessionOperationData>>(emptyList())
    val menuItems: LiveData<List<SessionOperationData>> get() = _menuItems
    private val _optionItems = MutableLiveData<List<SessionOperationData>>(emptyList())
    val optionItems: LiveData<List<SessionOperationData>> get() = _optionItems
    private val _isLoadingMore = MutableLiveData(false)
    val isLoadingMore: LiveData<Boolean> get() = _isLoadingMore
    /**
     * Becomes true after the divider is added, so only the first non-empty history page gets the
     * divider line.
     */
    private var hasPreHistory = false
    /**
     * First is the agent type and second its tip text; null means no agent is active.
     */
    private val _curAgent = MutableLiveData<Pair<String,String>?>(null)
    val curAgent: LiveData<Pair<String,String>?> get() = _curAgent

    init {
        doInit()
    }

    /**
     * 初始化数据
     */
    private fun doInit(){
        //启动后台任务但不等待完成
        viewModelScope.launch {
            fetchOptions()
        }
        // Only the menu fetch gates initCompleted, so option items may still arrive after the flag
        // turns true.
        viewModelScope.launch {
            val menuItemsDeferred = async { fetchMenuItems() }
            menuItemsDeferred.await()
            _initCompleted.value = true
        }
    }

    /**
     * The flag is cleared again after the flow ends, so a result that is not Success does not
     * leave later loads blocked.
     */
    suspend fun fetchHistory(fetchId: String = "") {
        if (_isLoadingMore.value == true) return
        _isLoadingMore.value = true

        sessionApi.fetchSessionHistory(fetchId, pageSize = 20).collect {
            when (it) {
                is ApiResult.Success -> {
                    val calendarList = mutableListOf<BaseListItem>()
                    // Entries that toSessionData maps to null are dropped, and the rest are
                    // ordered oldest first by timestamp.
                    val data = it.data.mapNotNull { it.toSessionData() }.sortedBy { it.timestamp }
                    if (data.isNotEmpty()){
                        calendarList.addAll(data)
                        if (!hasPreHistory){
                            // The divider is appended after the messages of that page.
                            calendarList.add(DivideItemData(id="historyLine", title = "以上为历史", timestamp = System.currentTimeMillis()))
                            hasPreHistory = true
                        }
                    }

                    // An empty list is still emitted when the page had no usable entries.
                    _preSessionFlow.emit(calendarList)
                    _isLoadingMore.value = false
                }

                else -> {}
            }
        }
        _isLoadingMore.value = false
    }

    private suspend fun fetchMenuItems(){
        // Only a Success result replaces the list, so a failure keeps the previous one, which
        // starts empty.
        sessionApi.fetchOperation(type = "OPERATION", location = "HEALTH_CONSULT").collect {
            when(it){
                is ApiResult.Success -> _menuItems.value = it.data.toList()
                else -> {}
            }

        }
    }

    private suspend fun fetchOptions(){
        sessionApi.fetchOperation(type = "RECOMMEND", location = "HEALTH_CONSULT").collect {
            when(it){
                is ApiResult.Success -> _optionItems.value = it.data.toList()
                else -> {}
            }
        }
    }

    fun clearOptionItems(){
        _optionItems.value = emptyList()
    }

    fun doSwitchAgent(agentType: String?){
        // A null agentType means leaving the current agent rather than entering a new one.
        val isExit = agentType == null
        val targetAgent = if (agentType == null) null else {
            // An unknown agent type is still entered, with an empty tip.
            val agentTip = when(agentType){
                SessionSceneType.HEALTH_CHAT.agentType -> SessionSceneType.HEALTH_CHAT.agentTip
                SessionSceneType.MEMORY_TRAINING_CHAT.agentType -> SessionSceneType.MEMORY_TRAINING_CHAT.agentTip
                SessionSceneType.LISTENING_TRAINING_CHAT.agentType -> SessionSceneType.LISTENING_TRAINING_CHAT.agentTip
                else -> ""
            }
            Pair(agentType, agentTip)
        }
        // On exit the command names the agent stored in curAgent, which is read here before
        // adapterSwitchAgent clears it.
        val agentType = if (isExit) curAgent.value?.first else agentType
        val data = mapOf("agentType" to agentType, "action" to if (isExit) "exit" else "enter")
        // The command is sent before curAgent changes, so observers see the new agent only after
        // the request has gone out.
        sendMessage(SessionReqGenerator.generateCommand(scene = fetchSessionType(), commandType = "switchAgent", content = data.toJson()!!))
        adapterSwitchAgent(targetAgent)
    }

    fun adapterSwitchAgent(targetAgent: Pair<String,String>?){
        if (targetAgent == null) {
            _curAgent.value = null
            return
        }
        _curAgent.value = targetAgent
    }

    /**
     * Acts only when id, ttsContent and imageUrl are all non-blank, while calendarDate may be
     * blank. Otherwise, or on malformed JSON that the catch swallows, nothing happens.
     */
    fun dealWithHealthCalendarExtra(extra: String){
        try {
            val jsonObject = JSONObject(extra)
            val id = jsonObject.optString("id","")
            val calendarDate = jsonObject.optString("calendarDate","")
            val ttsContent = jsonObject.optString("ttsContent","")
            val imageUrl = jsonObject.optString("imageUrl","")
            if (id.isNotBlank()) {
                if (ttsContent.isNotBlank()) {
                    if (imageUrl.isNotBlank()) {
                        //构建向聊天界面展示的消息
                        val imageMessage = SessionData.buildImageData(id = SessionData.generateUUID(), imageUrl = imageUrl, scene = fetchSessionType(), role = SessionRoleType.ANSWER)
                        val textMessage = SessionData.buildTextData(id = SessionData.generateUUID(), text = ttsContent, scene = fetchSessionType(), role = SessionRoleType.ANSWER)
                        // The image is emitted first and the text 100 ms later, which keeps the
                        // two messages in that order.
                        viewModelScope.launch {
                            _curSessionMessage.emit(imageMessage)
                            delay(100)
                            _curSessionMessage.emit(textMessage)
                        }

                        //发送到后台数据
                        val logUpMessages = listOf(SessionResponse.fromSessionData(imageMessage), SessionResponse.fromSessionData(textMessage))
                        // The same two messages shown to the user are sent as originData, together
                        // with the calendar id and date.
                        val extra = mapOf("message" to "解读健康日历", "parameters" to mapOf("health_calendar_id" to id, "calendarDate" to calendarDate, "originData" to logUpMessages),"type" to "health_calendar").toJson()
                        // sendDisplay is turned off on this request.
                        sendMessage(SessionReqGenerator.generateText(text = "解读健康日历", scene = fetchSessionType(), extraData = extra).apply {
                            sendDisplay = false
                        })
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
