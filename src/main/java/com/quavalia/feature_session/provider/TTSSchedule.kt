/*
 * Turns a flow of SessionData into speech. setDependencies stores the provider, flow and filter,
 * registers a playback callback and starts one collector on an IO scope. Text sessions that pass
 * the filter are spoken chunk by chunk under the id of the reply that started them, while other
 * ITTSData items are spoken whole. The callback publishes playback status and real audio activity
 * as two state flows. setDependencies must be called first, and once destroy cancels the scope the
 * instance cannot collect again.
 */
package com.quavalia.feature_session.provider

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.ITTSData
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.StreamTextStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TTSSchedule {
    companion object {
        private const val TAG = "TTSSchedule"
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var collectJob: Job? = null

    // 需要 public 的状态
    private val _ttsRunning = MutableStateFlow(TTSStatus.IDLE)
    val ttsRunning = _ttsRunning.asStateFlow()

    private val _ttsRealRunning = MutableStateFlow(false)
    /**
     * Set to false on every onTTSEnd, whether ttsRunning ends as FINISH or INTERRUPTED.
     */
    val ttsRealRunning = _ttsRealRunning.asStateFlow()

    // 内部状态
    private var injectedTTSProvider: TTSProvider? = null
    private var injectedFilter: ((SessionData) -> Boolean)? = null
    private var injectedTTSFlow: Flow<SessionData>? = null

    /**
     * Id of the reply being streamed. "0" means none, so APPEND chunks that arrive after
     * ANSWER_END are ignored.
     */
    private var curTTSId = "0"

    fun setDependencies(
        ttsProvider: TTSProvider,
        ttsMessageFlow: Flow<SessionData>,
        filter: (SessionData) -> Boolean
    ) {
        injectedTTSProvider = ttsProvider
        injectedTTSFlow = ttsMessageFlow
        injectedFilter = filter
        // The callback is removed only in destroy, so each call here passes it to addTTSCallback
        // again.
        injectedTTSProvider?.ttsClient?.addTTSCallback(ttsCallback)

        // Cancelling the previous collector stops a repeated setDependencies from leaving two
        // collectors that speak the same messages.
        collectJob?.cancel()
        collectJob = scope.launch {
            // TextSession is matched before ITTSData, so text sessions take the streaming path
            // even if they also implement ITTSData.
            injectedTTSFlow?.collect { data ->
                when (data) {
                    is SessionData.TextSession -> handleTextSession(data)
                    is ITTSData -> startTTS(data)
                    else -> {}
                }
            }
        }
    }

    private val ttsCallback = object : TTSCallback {
        override fun onConnected() {
            super.onConnected()
        }

        override fun onTTSStart() {
            JLog.d(TAG, "callback - status(START)")
            _ttsRunning.value = TTSStatus.PLAYING
        }

        override fun onTTSEnd(interrupt: Boolean) {
            _ttsRunning.value = if (interrupt) TTSStatus.INTERRUPTED else TTSStatus.FINISH
            JLog.d(TAG, "callback - status(END)")
            _ttsRealRunning.value = false
        }

        override fun onAudioDataCallback(data: ByteArray?, status: Int) {
            // status 为 0 或 1 时视为正在播放
            _ttsRealRunning.value = status == 0 || status == 1
        }
    }

    internal fun handleTextSession(message: SessionData.TextSession) {
        // A null filter compares as false, so no text session is spoken until setDependencies has
        // supplied one.
        if (injectedFilter?.let { it(message) } == true) {
            processTextSession(message)
        }
    }

    private fun processTextSession(message: SessionData.TextSession) {
        when (message.textContentStatus) {
            StreamTextStatus.ANSWER_START -> {
                curTTSId = message.id
                _ttsRunning.value = TTSStatus.PREPARE
                injectedTTSProvider?.ttsClient?.startStreamTTS(message.text, -1)
            }

            StreamTextStatus.ANSWER_APPEND -> {
                // For example, after START with id "a", chunks for id "b" are dropped. END does
                // not check the id and always resets curTTSId.
                if(message.id != curTTSId)  return
                injectedTTSProvider?.ttsClient?.startStreamTTS(message.text)
            }

            StreamTextStatus.ANSWER_END -> {
                injectedTTSProvider?.ttsClient?.startStreamTTS("110", -2)
                curTTSId = "0"
            }

            else -> {}
        }
    }

    fun startTTS(data: ITTSData) {
        // Unlike TTSService.startTTS, this does not stop current playback first.
        injectedTTSProvider?.ttsClient?.startTTS(data.getTTSContent())
    }

    fun stopCurTTS() {
        injectedTTSProvider?.ttsClient?.stopCurrentTTS()
    }

    fun destroy() {
        // 清理
        collectJob?.cancel()
        // Collection is cancelled before playback is stopped. The callback is removed before the
        // provider is cleared, because removal needs that reference.
        scope.cancel()
        stopCurTTS()
        injectedTTSFlow = null
        injectedFilter = null
        injectedTTSProvider?.ttsClient?.removeTTSCallback(ttsCallback)
        injectedTTSProvider = null
        curTTSId = "0"
        _ttsRunning.value = TTSStatus.IDLE
    }
}
