/*
 * Speaks guide text through a shared TTS provider, keeping at most one request of its own active.
 * schedule bumps a version counter under the object lock, stops the previous request, then after a
 * delay on IO starts speech only if no newer schedule came in. toggle stops current speech or
 * replays the last scheduled text. TTS start and end callbacks drive the playing flag, which is
 * reported through onPlayingChange. destroy stops and unregisters everything and cancels the
 * scope, after which schedule and toggle return early.
 */
package com.quavalia.feature_finance.ui.verify

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.tools.ToolApp
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 语音引导：记录文案后延迟起播，同时只播一路，新的排期会停掉上一句。
 */
class VerifyVoiceGuide(
        private val onPlayingChange: (Boolean) -> Unit,
) {
    companion object {
        /**
         * Shared by all instances, so request ids stay distinct even when two start in the same
         * millisecond.
         */
        private val seq = AtomicInteger(0)
        private fun nextRequestId(): String {
            return "verify_voice_${System.currentTimeMillis()}_${seq.incrementAndGet()}"
        }
    }

    /**
     * Each launch here overrides the dispatcher with IO; cancelling this scope in destroy drops
     * delayed starts still waiting.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var ttsProvider: TTSProvider? = null
    private var pendingText: String? = null
    private var playing = false
    private var destroyed = false
    private var activeRequestId: String? = null
    /**
     * Incremented by every schedule; if A and then B are scheduled within the delay, A's captured
     * version is stale when it wakes, so only B plays.
     */
    private var playbackVersion = 0

    private val callback = object : TTSCallback {
        override fun onTTSStart() {
            if (destroyed) return
            setPlaying(true)
        }

        override fun onTTSEnd(interrupt: Boolean) {
            if (destroyed) return
            setPlaying(false)
        }

        override fun onAudioDataCallback(data: ByteArray?, status: Int) { /* unused */ }
    }

    /**
     * 记录文案并停掉上一句；延迟 startDelayMs 后起播，期间若有新的排期则放弃本次播报。
     */
    fun schedule(text: String, startDelayMs: Long = 320L) {
        if (destroyed) return
        val version = synchronized(this) {
            playbackVersion += 1
            pendingText = text
            stopOwnOnly()
            playbackVersion
        }
        scope.launch(Dispatchers.IO) {
            if (startDelayMs > 0L) delay(startDelayMs)
            synchronized(this@VerifyVoiceGuide) {
                if (destroyed || version != playbackVersion) return@launch
                ensureTts()
                if (destroyed || version != playbackVersion) return@launch
                val requestId = nextRequestId()
                activeRequestId = requestId
                runCatching {
                    ttsProvider?.ttsClient?.startTTS(text, requestId)
                }
            }
        }
    }

    /** 正在播放则停止，否则重新播报最近排期的文案。 */
    fun toggle() {
        if (destroyed) return
        if (playing) {
            stopOwnOnly()
            return
        }
        val text = pendingText ?: return
        scope.launch(Dispatchers.IO) {
            synchronized(this@VerifyVoiceGuide) {
                ensureTts()
                if (destroyed) return@launch
                val requestId = nextRequestId()
                activeRequestId = requestId
                runCatching {
                    ttsProvider?.ttsClient?.startTTS(text, requestId)
                }
            }
        }
    }

    fun stop() {
        stopOwnOnly()
    }

    fun destroy() {
        synchronized(this) {
            destroyed = true
            // The id is captured before stopOwnOnly clears it, so the direct stop below still
            // targets it even if the launched stop never runs once the scope is cancelled.
            val requestId = activeRequestId
            stopOwnOnly()
            runCatching { requestId?.let { ttsProvider?.ttsClient?.stopCurrentTTS(true, it) } }
            runCatching { ttsProvider?.ttsClient?.removeTTSCallback(callback) }
            ttsProvider = null
        }
        scope.cancel()
    }

    private fun stopOwnOnly() {
        // The engine stop runs asynchronously, but the id and playing flag clear at once, so
        // callers see not-playing before audio actually stops.
        activeRequestId?.let { requestId ->
            scope.launch(Dispatchers.IO) {
                runCatching { ttsProvider?.ttsClient?.stopCurrentTTS(true, requestId) }
            }
        }
        activeRequestId = null
        setPlaying(false)
    }

    private fun ensureTts() {
        if (ttsProvider == null) {
            // Created lazily on first playback, and the callback is registered once here; destroy
            // removes it again and clears the provider.
            ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)
            ttsProvider?.ttsClient?.addTTSCallback(callback)
        }
    }

    private fun setPlaying(value: Boolean) {
        // Reports only real transitions, so a local stop followed by onTTSEnd notifies false once.
        if (playing == value) return
        playing = value
        onPlayingChange(value)
    }
}
