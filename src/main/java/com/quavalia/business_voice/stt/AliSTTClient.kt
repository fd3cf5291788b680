/*
 * Runs a streaming speech-to-text session on the Alibaba NUI SDK while capturing microphone PCM
 * itself. startMicRecognition sets up the SDK and starts a dialog. The SDK then drives the session
 * through callbacks: onNuiAudioStateChanged opens, pauses or closes capture, onNuiNeedAudioData
 * pulls bytes, and onNuiEventCallback reports recognition events. A recorder thread pushes chunks
 * into a bounded deque that the pull side drains. A state field guarded by stateLock moves Idle →
 * Starting → Running → Stopping → Idle. Sentence texts collect in cacheContent and are delivered
 * as one final result when transcription completes, with a timed fallback if completion never
 * arrives.
 */
package com.quavalia.business_voice.stt

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.quavalia.business_voice.AliSTTReg
import com.quavalia.business_voice.config.AliSTTConfig
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.sqrt

/**
 * Acts both as the app-facing ISTTClient and as the callback sink the NativeNui instance calls
 * into.
 */
class AliSTTClient : ISTTClient, INativeNuiCallback {
    /**
     * Starting and Running both count as active: they block a second start, permit stop, and make
     * onNuiNeedAudioData pad with silence.
     */
    private enum class RecognitionState {
        Idle,
        Starting,
        Running,
        Stopping
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val stateLock = Any()
    /**
     * Bounded, so a slow consumer cannot grow memory; when full, the recorder thread drops the
     * oldest chunk.
     */
    private val audioQueue = LinkedBlockingDeque<ByteArray>(AliSTTConfig.AUDIO_QUEUE_CAPACITY)

    private var callback: SSTCallback? = null
    private var nuiInstance: NativeNui? = null
    private var audioRecord: AudioRecord? = null
    private var recordThread: Thread? = null
    /**
     * Holds a chunk only partly copied into an SDK buffer, so its remaining bytes are sent first
     * on the next pull.
     */
    private var pendingChunk: ByteArray? = null
    /**
     * Index of the next byte of pendingChunk to copy.
     */
    private var pendingChunkOffset = 0
    private var sdkInitialized = false
    private var audioFocusGranted = false
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var stopFallbackRunnable: Runnable? = null
    private var state = RecognitionState.Idle
    /**
     * When false, the next non-empty final result is dropped and the flag flips back to true, so
     * it suppresses exactly one result.
     */
    private var callbackAvailable = true

    // 音频录制状态
    private val isRecording = AtomicBoolean(false)
    /**
     * Makes onSpeechStart fire at most once per session, and makes onSpeechEnd fire only if start
     * was dispatched.
     */
    private val speechStarted = AtomicBoolean(false)

    // 阿里 NUI 的任务与结果缓存状态
    private var currentTaskId: String = ""
    private val cacheContent = StringBuilder()

    override fun setSTTCallback(cb: SSTCallback) {
        this.callback = cb
    }

    override fun setCallbackAvailable(available: Boolean) {
        this.callbackAvailable = available
    }

    override fun startMicRecognition() {
        // Short-circuit: init() is attempted only when AliSTTReg is not already initialized.
        if (!AliSTTReg.isInitialized() && !AliSTTReg.init()) {
            handleFatalError(-1, "Ali STT 初始化失败，请检查 AliSTTConfig 配置或 token 刷新结果")
            return
        }

        // Check-and-set under the lock so two overlapping starts cannot both pass.
        synchronized(stateLock) {
            if (state == RecognitionState.Starting || state == RecognitionState.Running) {
                JLog.w("ALI-STT", "Ali STT 已在启动或运行中，忽略重复请求")
                return
            }
            state = RecognitionState.Starting
        }

        // From here on every failure goes through handleFatalError, whose finalizeStop resets the
        // state to Idle so later starts are not blocked.
        if (!AliSTTConfig.isConfigured()) {
            handleFatalError(-1, "AliSTTConfig 未配置 appKey 或 token")
            return
        }

        if (!ensureSdkReady()) {
            return
        }

        // Drops leftover audio, pending stop timers, task id and sentence text from any previous
        // session before a new dialog begins.
        clearAudioBuffer()
        cancelStopFallback()
        speechStarted.set(false)
        currentTaskId = ""
        clearCacheContent()
        // The outcome is recorded in audioFocusGranted, so abandonAudioFocus later acts only when
        // focus was actually granted.
        requestAudioFocus()

        val nui = nuiInstance ?: run {
            handleFatalError(-1, "阿里 NUI 未初始化")
            return
        }

        val setParamsCode = nui.setParams(AliSTTConfig.buildSetParams(AliSTTConfig.FALLBACK_SERVICE_TYPE_SPEECH_TRANSCRIBER))
        if (setParamsCode != 0) {
            handleFatalError(setParamsCode, "阿里 NUI setParams 失败")
            return
        }

        val dialogParams = AliSTTConfig.buildDialogParams(AliSTTConfig.token)
        // No capture starts here; the recorder opens only when the SDK reports STATE_OPEN.
        val startDialogCode = nui.startDialog(Constants.VadMode.TYPE_P2T, dialogParams)
        if (startDialogCode != 0) {
            handleFatalError(startDialogCode, "阿里 NUI startDialog 失败")
            return
        }

        synchronized(stateLock) {
            state = RecognitionState.Running
        }
        JLog.i("ALI-STT", "Ali STT 启动成功")
    }

    override fun stopMicRecognition() {
        // Only an active session moves to Stopping; a repeated stop sees Stopping or Idle and
        // returns.
        val wasActive = synchronized(stateLock) {
            val active = state == RecognitionState.Starting || state == RecognitionState.Running
            if (active) {
                state = RecognitionState.Stopping
            }
            active
        }
        if (!wasActive) {
            JLog.w("ALI-STT", "Ali STT 未运行，忽略 stop 请求")
            return
        }

        // A non-zero stopDialog code is only logged; capture still stops and the fallback is
        // armed, since the final result still arrives through EVENT_TRANSCRIBER_COMPLETE.
        val stopCode = nuiInstance?.stopDialog() ?: -1
        if (stopCode != 0) {
            JLog.w("ALI-STT", "Ali STT stopDialog 返回异常: $stopCode")
        }
        stopAudioCapture()
        scheduleStopFallback()
    }

    /**
     * Unconditional teardown. The next startMicRecognition builds a fresh NativeNui through
     * ensureSdkReady because nuiInstance and sdkInitialized are cleared.
     */
    override fun release() {
        cancelStopFallback()
        stopAudioCapture()
        abandonAudioFocus()
        synchronized(stateLock) {
            state = RecognitionState.Idle
        }

        if (sdkInitialized) {
            val releaseCode = nuiInstance?.release() ?: -1
            if (releaseCode != 0) {
                JLog.w("ALI-STT", "Ali STT release 返回异常: $releaseCode")
            }
        }

        nuiInstance = null
        sdkInitialized = false
        speechStarted.set(false)
        currentTaskId = ""
        clearAudioBuffer()
        JLog.i("ALI-STT", "Ali STT 客户端已释放")
    }

    /**
     * Reuses an existing instance. A new one is stored only after initialize returns 0, so a
     * failed attempt leaves nothing half set up.
     */
    private fun ensureSdkReady(): Boolean {
        if (sdkInitialized && nuiInstance != null) {
            return true
        }

        return try {
            val context = ToolApp.context
            val instance = NativeNui()
            val initResult = instance.initialize(
                this,
                AliSTTConfig.buildInitializeParams(context, "1"),
                Constants.LogLevel.LOG_LEVEL_DEBUG,
                AliSTTConfig.saveSdkLog
            )
            if (initResult != 0) {
                handleFatalError(initResult, "阿里 NUI initialize 失败 $initResult")
                return false
            }

            nuiInstance = instance
            sdkInitialized = true
            true
        } catch (t: Throwable) {
            handleFatalError(-1, "阿里 NUI initialize 异常: ${t.message}")
            false
        }
    }

    /**
     * The SDK controls capture timing: OPEN starts the recorder, PAUSE stops it but keeps the
     * AudioRecord, and CLOSE releases it.
     */
    override fun onNuiAudioStateChanged(state: Constants.AudioState?) {
        val stateName = state?.name ?: "UNKNOWN"
        JLog.d("ALI-STT", "Ali NUI 音频状态回调: $stateName")
        when (state) {
            Constants.AudioState.STATE_OPEN -> startAudioCaptureIfNeeded()
            Constants.AudioState.STATE_PAUSE -> pauseAudioCapture()
            Constants.AudioState.STATE_CLOSE -> stopAudioCapture()
            else -> {
                JLog.w("ALI-STT", "未识别的 Ali NUI 音频状态: $stateName")
            }
        }
    }

    override fun onNuiEventCallback(
        event: Constants.NuiEvent?,
        resultCode: Int,
        arg2: Int,
        kwsResult: KwsResult?,
        asrResult: AsrResult?
    ) {
        // Runs before logging so the first event that carries a task id already shows it.
        updateTaskId(asrResult)
        val text = extractAsrText(asrResult)
        val eventName = event?.name ?: "UNKNOWN"
        val taskIdText = currentTaskId.ifBlank { "-" }
        JLog.i(
            "ALI-STT",
            "Ali NUI 事件: $eventName, code=$resultCode, taskId=$taskIdText, text=$text"
        )

        when (event) {
            // Both error kinds report through onError, then end the session and return the state
            // to Idle.
            Constants.NuiEvent.EVENT_ASR_ERROR,
            Constants.NuiEvent.EVENT_MIC_ERROR -> {
                callback?.onError(resultCode, "阿里实时转写异常: $eventName, taskId=$taskIdText")
                finalizeStop()
            }

            Constants.NuiEvent.EVENT_VAD_START -> {
                callback?.onUserSpeak()
            }

            Constants.NuiEvent.EVENT_SENTENCE_START -> {
                dispatchSpeechStartOnce()
            }

            // Partial text goes straight to the callback and is not cached; only sentence ends
            // feed the final result.
            Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT -> {
                if (text.isNotBlank()) {
                    callback?.onRecognitionResult(text, completed = false)
                }
            }

            Constants.NuiEvent.EVENT_SENTENCE_END -> {
                // 句级结果只进入本地缓存，最终结果以 TRANSCRIBER_COMPLETE 为准。
                if (text.isNotBlank()) {
                    appendCacheContent(text)
                }
            }

            // dispatchCompletedResult prefers the joined cached sentences and falls back to this
            // event's own text.
            Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE -> {
                // 转写完成后才向上抛最终结果。
                dispatchCompletedResult(text)
                finalizeStop()
            }

            Constants.NuiEvent.EVENT_ASR_WARN -> {
                JLog.w("ALI-STT", "Ali NUI 警告: code=$resultCode, taskId=$taskIdText")
            }

            else -> Unit
        }
    }

    /**
     * Fills the SDK buffer from queued chunks, spanning several chunks if needed. Example: len=640
     * with a pending 1000-byte chunk at offset 800 copies 200 bytes, clears it, then copies 440
     * from the next chunk. If a poll times out, the loop breaks and returns whatever was written.
     */
    override fun onNuiNeedAudioData(buffer: ByteArray, len: Int): Int {
        if (len <= 0) {
            return 0
        }

        var written = 0
        while (written < len) {
            // This can block the SDK thread for up to AUDIO_POLL_TIMEOUT_MS per empty poll.
            val chunk = pendingChunk ?: obtainNextAudioChunk() ?: break
            val writable = (chunk.size - pendingChunkOffset).coerceAtMost(len - written)
            System.arraycopy(chunk, pendingChunkOffset, buffer, written, writable)
            written += writable
            pendingChunkOffset += writable
            if (pendingChunkOffset >= chunk.size) {
                pendingChunk = null
                pendingChunkOffset = 0
            }
        }

        if (written > 0) {
            return written
        }

        // With no audio yet but a live session, returns len bytes of zero (silence) so the SDK
        // keeps receiving full buffers; once stopping or idle, returns 0.
        val currentState = synchronized(stateLock) { state }
        if (currentState == RecognitionState.Starting || currentState == RecognitionState.Running) {
            buffer.fill(0, 0, len)
            return len
        }
        return 0
    }

    /**
     * Stores the polled chunk in pendingChunk at offset 0 so partial consumption survives across
     * calls; a null poll leaves pendingChunk null.
     */
    private fun obtainNextAudioChunk(): ByteArray? {
        pendingChunk?.let { return it }
        val nextChunk = audioQueue.pollFirst(AliSTTConfig.AUDIO_POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        pendingChunk = nextChunk
        pendingChunkOffset = 0
        return nextChunk
    }

    /**
     * isRecording guards against a second OPEN starting another thread. After a pause, the kept
     * audioRecord is reused instead of being rebuilt.
     */
    private fun startAudioCaptureIfNeeded() {
        if (isRecording.get()) {
            return
        }

        try {
            val sampleRate = AliSTTConfig.getNormalizedSampleRate()
            val channelConfig = AudioFormat.CHANNEL_IN_MONO
            val audioFormat = AudioFormat.ENCODING_PCM_16BIT
            val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
            if (bufferSize <= 0) {
                callback?.onError(-1, "AudioRecord 初始化失败")
                return
            }

            // The AudioRecord gets twice the minimum buffer internally, while each read asks for
            // one minimum buffer.
            val targetAudioRecord = audioRecord ?: AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize * 2
            ).also {
                audioRecord = it
            }

            // On a failed init, the recorder is released and nulled so the next OPEN constructs a
            // fresh one.
            if (targetAudioRecord.state != AudioRecord.STATE_INITIALIZED) {
                targetAudioRecord.release()
                audioRecord = null
                callback?.onError(-1, "AudioRecord 未初始化")
                return
            }

            // Clears stale data before the flag goes true so the SDK only pulls audio from this
            // capture.
            clearAudioBuffer()
            isRecording.set(true)
            targetAudioRecord.startRecording()

            // Runs until isRecording turns false or a read throws or returns a negative code; each
            // chunk is copied to its exact read length.
            val thread = Thread {
                val buffer = ByteArray(bufferSize)
                while (isRecording.get()) {
                    val readSize = try {
                        targetAudioRecord.read(buffer, 0, bufferSize)
                    } catch (t: Throwable) {
                        JLog.e("ALI-STT", "Ali STT 录音读取失败", t)
                        break
                    }
                    if (readSize > 0) {
                        val chunk = buffer.copyOf(readSize)
                        // Drop-oldest policy: on a full queue, one head chunk is discarded to make
                        // room for the newest.
                        if (!audioQueue.offerLast(chunk)) {
                            audioQueue.pollFirst()
                            audioQueue.offerLast(chunk)
                        }
                        // Runs on the recorder thread, so onVolumeChanged is called from that
                        // thread too.
                        calculateVolume(chunk, readSize)
                    } else if (readSize < 0) {
                        JLog.w("ALI-STT", "Ali STT 录音读取返回错误码: $readSize")
                        break
                    }
                }
            }.apply {
                name = "AliSTT-AudioRecord"
                start()
            }
            recordThread = thread
        } catch (t: Throwable) {
            JLog.e("ALI-STT", "Ali STT 启动录音失败", t)
            callback?.onError(-1, "Ali STT 启动录音失败: ${t.message}")
        }
    }

    private fun pauseAudioCapture() {
        // getAndSet makes stop() run once even if PAUSE arrives twice; the AudioRecord is kept for
        // a later OPEN.
        if (!isRecording.getAndSet(false)) {
            clearAudioBuffer()
            return
        }
        try {
            audioRecord?.stop()
        } catch (t: Throwable) {
            JLog.e("ALI-STT", "Ali STT 暂停录音失败", t)
        } finally {
            recordThread = null
            clearAudioBuffer()
        }
    }

    /**
     * Safe to call repeatedly. The inner try lets release() run even when stop() throws, for
     * example on a recorder that never started.
     */
    private fun stopAudioCapture() {
        isRecording.set(false)
        try {
            audioRecord?.apply {
                try {
                    stop()
                } catch (_: Throwable) {
                }
                release()
            }
        } catch (t: Throwable) {
            JLog.e("ALI-STT", "Ali STT 停止录音失败", t)
        } finally {
            audioRecord = null
            recordThread = null
            clearAudioBuffer()
        }
    }

    private fun calculateVolume(buffer: ByteArray, readSize: Int) {
        try {
            var sum = 0.0
            var i = 0
            while (i + 1 < readSize) {
                // Little-endian signed 16-bit: bytes 0x34, 0x12 give 0x1234 = 4660. A trailing odd
                // byte is skipped.
                val sample = ((buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xFF)).toShort()
                sum += sample * sample
                i += 2
            }

            // Example: a constant amplitude of 6000 gives rms 6000 and volume 100; there is no
            // clamp here, unlike rmsToVolume.
            val sampleCount = readSize / 2
            if (sampleCount > 0) {
                val rms = sqrt(sum / sampleCount)
                val volume = (rms / 60.0).toInt()
                callback?.onVolumeChanged(volume)
            }
        } catch (t: Throwable) {
            JLog.e("ALI-STT", "Ali STT 计算音量失败", t)
        }
    }

    override fun onNuiAudioRMSChanged(valRms: Float) {
        // A second volume source from the SDK's own level, on a different scale than
        // calculateVolume.
        callback?.onVolumeChanged(rmsToVolume(valRms))
    }

    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent?) {
        JLog.d("ALI-STT", "Ali NUI VPR 事件: ${event?.name ?: "UNKNOWN"}")
    }

    override fun onNuiLogTrackCallback(level: Constants.LogLevel?, log: String?) {
        if (!log.isNullOrBlank()) {
            JLog.d("ALI-STT", "Ali NUI 日志[${level?.name ?: "UNKNOWN"}]: $log")
        }
    }

    override fun pauseMicRecognition() {
        // Delegates to the ISTTClient default; this client itself does nothing extra on pause.
        super.pauseMicRecognition()
    }

    override fun setSpeak() {
        super.setSpeak()
    }

    /**
     * Maps the SDK value linearly and clamps: -160 → 0, -10 → 50, and 140 or more → 100.
     */
    private fun rmsToVolume(rms: Float): Int {
        val normalized = (rms + 160.0f) / 3.0f
        return normalized.toInt().coerceIn(0, 100)
    }

    private fun clearAudioBuffer() {
        audioQueue.clear()
        pendingChunk = null
        pendingChunkOffset = 0
    }

    private fun clearCacheContent() {
        cacheContent.setLength(0)
    }

    private fun appendCacheContent(text: String?) {
        if (text.isNullOrBlank()) {
            return
        }
        cacheContent.append(text)
    }

    private fun dispatchSpeechStartOnce() {
        // compareAndSet keeps this to one call even when several SENTENCE_START events arrive.
        if (speechStarted.compareAndSet(false, true)) {
            callback?.onSpeechStart()
        }
    }

    /**
     * Shared end of a session, reached from error events, completion, handleFatalError and the
     * stop fallback. Repeated calls are harmless, and onSpeechEnd fires only if start was
     * announced.
     */
    private fun finalizeStop() {
        cancelStopFallback()
        stopAudioCapture()
        abandonAudioFocus()
        synchronized(stateLock) {
            state = RecognitionState.Idle
        }
        if (speechStarted.compareAndSet(true, false)) {
            callback?.onSpeechEnd()
        }
        currentTaskId = ""
        clearCacheContent()
    }

    /**
     * Runs on the main looper after STOP_COMPLETE_TIMEOUT_MS. It rechecks the state, so if
     * completion already finalized (Idle) or a new session began (Starting/Running), it does
     * nothing.
     */
    private fun scheduleStopFallback() {
        cancelStopFallback()
        val fallbackRunnable = Runnable {
            val currentState = synchronized(stateLock) { state }
            if (currentState == RecognitionState.Stopping) {
                // 停止后超时仍未收尾时，在这里补一次收尾。
                finalizeStop()
            }
        }
        mainHandler.postDelayed(fallbackRunnable, AliSTTConfig.STOP_COMPLETE_TIMEOUT_MS)
        stopFallbackRunnable = fallbackRunnable
    }

    private fun cancelStopFallback() {
        stopFallbackRunnable?.let(mainHandler::removeCallbacks)
        stopFallbackRunnable = null
    }

    /**
     * Builds the manager and, on API 26 and above, one transient-gain request; both are created
     * once and reused for every session.
     */
    private fun initAudioFocus() {
        if (audioManager != null) {
            return
        }
        audioManager = ToolApp.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest == null) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .build()
        }
    }

    private fun requestAudioFocus() {
        try {
            initAudioFocus()
            // Below API 26 the deprecated stream-based call is used with no focus listener.
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val focusRequest = audioFocusRequest
                focusRequest != null && audioManager?.requestAudioFocus(focusRequest) ==
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            } else {
                @Suppress("DEPRECATION")
                audioManager?.requestAudioFocus(
                    null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
            // If requestAudioFocus throws, the previous value of audioFocusGranted stays as it
            // was.
            audioFocusGranted = result == true
        } catch (t: Throwable) {
            JLog.e("ALI-STT", "Ali STT 请求音频焦点失败", t)
        }
    }

    /**
     * No-op unless focus was granted; the flag is cleared in finally even if abandoning throws.
     */
    private fun abandonAudioFocus() {
        if (!audioFocusGranted) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val focusRequest = audioFocusRequest
                if (focusRequest != null) {
                    audioManager?.abandonAudioFocusRequest(focusRequest)
                }
            } else {
                @Suppress("DEPRECATION")
                audioManager?.abandonAudioFocus(null)
            }
        } catch (t: Throwable) {
            JLog.e("ALI-STT", "Ali STT 释放音频焦点失败", t)
        } finally {
            audioFocusGranted = false
        }
    }

    /**
     * Every fatal path reports through onError, then finalizeStop, so the state always returns to
     * Idle afterward.
     */
    private fun handleFatalError(code: Int, message: String) {
        // 已有 taskId 时附加到错误信息中。
        val detailedMessage = if (currentTaskId.isBlank()) {
            message
        } else {
            "$message, taskId=$currentTaskId"
        }
        JLog.e("ALI-STT", detailedMessage)
        callback?.onError(code, detailedMessage)
        finalizeStop()
    }

    /**
     * Cached sentences are concatenated with no separator: "Hello." then "World." yield
     * "Hello.World.". An empty result calls onEmptyResult even when callbackAvailable is false,
     * and it leaves that flag unchanged.
     */
    private fun dispatchCompletedResult(eventText: String = "") {
        val text = cacheContent.toString().trim().ifBlank { eventText.trim() }
        if (text.isBlank()) {
            callback?.onEmptyResult()
            return
        }

        if (!callbackAvailable) {
            JLog.i("ALI-STT", "本次 Ali STT 最终结果被业务层忽略")
            callbackAvailable = true
            return
        }

        callback?.onRecognitionResult(text, completed = true)
    }

    private fun extractAsrText(asrResult: AsrResult?): String {
        if (asrResult == null) {
            return ""
        }
        return extractTextFromAllResponse(asrResult.allResponse).orEmpty()
    }

    /**
     * Reads payload.result from the SDK's JSON; a blank, non-JSON or unparseable response, or a
     * missing or blank field, yields null.
     */
    private fun extractTextFromAllResponse(allResponse: String?): String? {
        val raw = allResponse?.trim().orEmpty()
        if (raw.isBlank() || !raw.startsWith("{")) {
            return null
        }
        return runCatching {
            JSONObject(raw)
                .optJSONObject("payload")
                ?.optString("result")
                ?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    /**
     * Keeps only the first non-blank task id of a session; it is cleared again at start,
     * finalizeStop and release.
     */
    private fun updateTaskId(asrResult: AsrResult?) {
        if (asrResult == null || currentTaskId.isNotBlank()) {
            return
        }
        currentTaskId = extractTaskId(asrResult)
        if (currentTaskId.isNotBlank()) {
            // 首次拿到 taskId 时记录下来并清空缓存。
            clearCacheContent()
            JLog.i("ALI-STT", "Ali STT 获取 taskId=$currentTaskId")
        }
    }

    /**
     * Reads header.task_id from the same JSON and falls back to an empty string on any parse
     * problem.
     */
    private fun extractTaskId(asrResult: AsrResult): String {
        val raw = asrResult.allResponse?.trim().orEmpty()
        if (raw.isBlank() || !raw.startsWith("{")) {
            return ""
        }
        return runCatching {
            JSONObject(raw).optJSONObject("header")?.optString("task_id").orEmpty()
        }.getOrDefault("")
    }
}
