/*
 * Drives one chat session for a single scene type. init must be called first: it stores the scene,
 * creates a web repository for that scene, hands its message flow to the business repository, sets
 * up TTS, starts observing data and posts an optional welcome message. Until init runs,
 * webRepository is null, so sendMessage and destroy do nothing and the scene stays SESSION_CALL.
 */
package com.quavalia.feature_session.viewmodel

import androidx.lifecycle.viewModelScope

import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.i.BaseSessionViewModel
import com.quavalia.feature_session.repository.base.BaseBusinessRepository
import com.quavalia.feature_session.repository.base.BaseWebRepository

import kotlinx.coroutines.launch

open class SingleSessionVM : BaseSessionViewModel() {

    /**
     * Created on first access, so it exists by the time initDependency wires it up.
     */
    override val businessRepository: BaseBusinessRepository by lazy { BaseBusinessRepository() }

    override fun fetchTTSProviderEnum(): TTSProviderEnum {
        return TTSProviderEnum.SESSION_SINGLE
    }

    protected var sessionSceneType: SessionSceneType = SessionSceneType.SESSION_CALL
    protected var webRepository: BaseWebRepository? = null

    /**
     * webRepository must exist before initDependency reads it, and the welcome message is built
     * last, after TTS setup and data observation.
     */
    open fun init(sessionType: SessionSceneType) {
        this.sessionSceneType = sessionType
        webRepository = BaseWebRepository(sessionType)
        initDependency()
        initTTSDependencies()
        obvData()
        buildWelcomeData()
    }

    private fun initDependency() {
        webRepository?.let {
            // Only the web repository's message flow is supplied; the other two dependencies are
            // passed as null.
            businessRepository.setDependencies(it.messageFlow, null, null)
        }
    }

    private fun buildWelcomeData() {
        val welcomeText = sessionSceneType.welcomeText
        // A scene with an empty welcome text gets neither speech nor a list item.
        if (welcomeText.isNotEmpty()) {
            // The first parameter is left at its default value
            val welcomeData =
                SessionData.buildTextData(
                    text = welcomeText,
                    scene = sessionSceneType,
                    role = SessionRoleType.ANSWER
                )
            // Speech is requested synchronously, before the coroutine below emits the same item to
            // collectors.
            startTTS(welcomeData)
            viewModelScope.launch {
                _changeSessionData.emit(welcomeData)
            }
        }
    }

    fun sendMessage(data: SessionRequest){
        webRepository?.sendMessage(data)
    }

    /**
     * Not called from onCleared, so the owner must call it to release the web repository.
     */
    fun destroy(){
        webRepository?.destroy()
    }

    override fun fetchSessionType(): SessionSceneType {
        return sessionSceneType
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Returns true for every item, whatever its role or type.
     */
    override fun ttsFilter(data: SessionData): Boolean {
        return true
    }
}
