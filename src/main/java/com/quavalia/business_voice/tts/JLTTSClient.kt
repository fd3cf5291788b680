/*
 * Turns text into spoken audio over one WebSocket per client instance. startTTS and startStreamTTS
 * pick a request id, store it in currentRequestId and send it with the text. The socket listener
 * keeps only replies for that id. It queues their decoded PCM on a single-thread player, which
 * writes it to a lazily built AudioTrack and fires the callbacks. stopCurrentTTS clears the id,
 * sends a cancel and queues a flush on that same player thread. Work already queued therefore
 * drops out, and the flush runs after it. currentRequestId is shared by caller, socket and player
 * threads, and it is the only gate on which audio is heard.
 */
package com.quavalia.business_voice.tts

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Base64
import com.google.gson.Gson
import com.quavalia.business_voice.TTSMessageRequest
import com.quavalia.business_voice.TTSMessageResponse
import com.quavalia.business_voice.config.TTSAudioConfig
import com.quavalia.business_voice.config.TTSPersonConfig
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Joins the current thread's stack frames, one per line, each prefixed by "    at ".
 */
val stackTraceString: String
    get() {
        val st = Thread.currentThread().stackTrace
        return st.joinToString("\n") {
            it -> "    at $it"
        }
    }

/**
 * 语音合成客户端：经 WebSocket 把文本发往 TTS 服务（[HostConstant.TTS_GLOBAL_HOST]，ttsSocketFlag 区分通道），
 * 收到的 16 位单声道 PCM（Base64）按 [TTSAudioConfig] 用 AudioTrack 顺序播放。
 * 请求 action：0 合成（data 为文本与发音参数的 JSON，status 取 [TTSStatus]），1 取消。
 * 应答 status：0 首片，1 中间片，2 末片。
 */
class JLTTSClient private constructor(private val ttsSocketFlag: Int) : ITTSClient {

    companion object {
        private const val TAG = "JLTTSClient"
        private const val ACTION_SYNTHESIZE = 0
        private const val ACTION_CANCEL = 1
        /**
         * One OkHttpClient is shared by every client instance and is built on the first connect.
         */
        private val okHttp by lazy { OkHttpClient() }

        /**
         * Each call returns a separate client with its own socket, player thread, AudioTrack and
         * callbacks.
         */
        fun create(ttsSocketFlag: Int): ITTSClient = JLTTSClient(ttsSocketFlag)
    }

    private val gson = Gson()
    /**
     * Copy-on-write lets the socket and player threads iterate while other threads add or remove
     * callbacks.
     */
    private val callbacks = CopyOnWriteArrayList<TTSCallback>()
    // One thread keeps playback in order; it ends after 30 s idle, so a released client leaves
    // no live thread, and a client used again after release() still plays.
    private val player = ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue())
        .apply { allowCoreThreadTimeOut(true) }
    /**
     * Cached socket; onFailure and onClosed set it to null, so the next send opens a new one.
     */
    private var webSocket: WebSocket? = null
    private var audioTrack: AudioTrack? = null
    private var voicePack: String = TTSPersonConfig.DEFAULT_VOICE_PACK

    /**
     * Only replies carrying this id are played; null means no request is accepted. It is written
     * by callers and read on the socket and player threads.
     */
    @Volatile
    private var currentRequestId: String? = null
    /**
     * Id of the streamed request still open for more text; it is null after END or after a stop.
     */
    @Volatile
    private var streamRequestId: String? = null

    /**
     * A null voice pack keeps the current one. The socket is opened early so onConnected can fire
     * before the first request.
     */
    override fun initTTS(voicePack: String?) {
        voicePack?.let { this.voicePack = it }
        connect()
    }

    /**
     * Affects only requests sent later, because send reads voicePack on every call.
     */
    override fun initTTSVoicePack(voicePack: String) {
        this.voicePack = voicePack
    }

    private fun connect(): WebSocket {
        webSocket?.let { return it }
        // A flag of 2 gives host + "?channel=2"; any negative flag uses the bare host.
        val url = HostConstant.TTS_GLOBAL_HOST + if (ttsSocketFlag >= 0) "?channel=$ttsSocketFlag" else ""
        val request = Request.Builder().url(url)
            .header("Authorization", "Bearer ${UserManager.userInfo?.token}")
            .build()
        // The socket is stored right away, before the handshake, so later calls reuse it rather
        // than opening another.
        return okHttp.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                callbacks.forEach { it.onConnected() }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Text that does not parse is dropped without a callback.
                val res = runCatching { gson.fromJson(text, TTSMessageResponse::class.java) }.getOrNull() ?: return
                // Error replies, and pieces from a stopped or replaced request, are ignored.
                if (res.code != 0 || res.requestId != currentRequestId) return
                // Empty data becomes a zero-length array, so a final piece with no audio still
                // reaches play and ends the request.
                val pcm = if (res.data.isEmpty()) ByteArray(0) else Base64.decode(res.data, Base64.DEFAULT)
                // Decoding happens on the socket thread; playback is handed to the player thread
                // so reading is never held up by audio writes.
                player.execute { play(res.requestId, pcm, res.status) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                JLog.e(TAG, "TTS socket 失败: ${t.message}")
                this@JLTTSClient.webSocket = null
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                this@JLTTSClient.webSocket = null
            }
        }).also { webSocket = it }
    }

    /**
     * The id is checked again because a stop may land between queuing and running.
     */
    private fun play(requestId: String, pcm: ByteArray, status: Int) {
        if (requestId != currentRequestId) return
        if (status == 0) callbacks.forEach { it.onTTSStart() }
        // write blocks until the track accepts the bytes, so the player thread paces itself to
        // playback.
        if (pcm.isNotEmpty()) track().write(pcm, 0, pcm.size)
        callbacks.forEach { it.onAudioDataCallback(pcm, status) }
        // Status 2 clears the id before onTTSEnd, so any late piece of the same request is
        // dropped.
        if (status == 2) {
            currentRequestId = null
            callbacks.forEach { it.onTTSEnd(false) }
        }
    }

    private fun track(): AudioTrack = audioTrack ?: run {
        // getMinBufferSize returns a negative code on error; coerceAtLeast(1) keeps the size
        // positive, and the result is multiplied by BUFFER_SIZE_MULTIPLIER.
        val minSize = AudioTrack.getMinBufferSize(TTSAudioConfig.SAMPLE_RATE, TTSAudioConfig.CHANNEL_CONFIG, TTSAudioConfig.AUDIO_FORMAT)
        AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(TTSAudioConfig.SAMPLE_RATE)
                .setChannelMask(TTSAudioConfig.CHANNEL_CONFIG).setEncoding(TTSAudioConfig.AUDIO_FORMAT).build())
            .setBufferSizeInBytes(minSize.coerceAtLeast(1) * TTSAudioConfig.BUFFER_SIZE_MULTIPLIER)
            .build().also { it.play(); audioTrack = it }
    }

    private fun send(requestId: String, text: String, status: Int) {
        // The synthesis parameters are serialised to a JSON string and carried as the data field
        // of the outer JSON request.
        val data = gson.toJson(mapOf(
            "text" to text, "status" to status, "voice" to voicePack,
            "volume" to TTSPersonConfig.VOLUME, "speed" to TTSPersonConfig.SPEED, "pitch" to TTSPersonConfig.PITCH,
            "sampleRate" to TTSAudioConfig.SAMPLE_RATE, "oralLevel" to TTSPersonConfig.ORAL_LEVEL
        ))
        // connect() reopens the socket if a failure or close cleared it.
        connect().send(gson.toJson(TTSMessageRequest(action = ACTION_SYNTHESIZE, requestId = requestId, data = data)))
    }

    override fun startTTS(text: String, requestId: String?) {
        // A whole text is one request: a new id whose only piece is also its end.
        stopCurrentTTS(true)
        // A caller-given id lets stopCurrentTTS(targetId = id) stop exactly this text.
        val id = requestId ?: UUID.randomUUID().toString()
        // The id is set before sending so that the first reply is not rejected as stale.
        currentRequestId = id
        send(id, text, TTSStatus.END.value)
    }

    override fun startStreamTTS(text: String, status: Int) {
        // START opens a new request; CONTINUE and END add to it, END closes it.
        if (status == TTSStatus.START.value || streamRequestId == null) {
            stopCurrentTTS(true)
            streamRequestId = UUID.randomUUID().toString()
            currentRequestId = streamRequestId
        }
        val id = streamRequestId ?: return
        send(id, text, status)
        // Only the stream id is cleared; currentRequestId stays, so audio keeps playing until the
        // server's status-2 piece.
        if (status == TTSStatus.END.value) streamRequestId = null
    }

    override fun stopCurrentTTS(interrupt: Boolean?, targetId: String?) {
        // With nothing playing, nothing is sent and no callback fires.
        val id = currentRequestId ?: return
        // A stop aimed at another request id is ignored.
        if (targetId != null && targetId != id) return
        currentRequestId = null
        streamRequestId = null
        webSocket?.send(gson.toJson(TTSMessageRequest(action = ACTION_CANCEL, requestId = id, cancelReason = "stop")))
        // Queued behind pending play tasks, which now see a null id and return. Pause and flush
        // then drop the buffered audio, and play readies the track for the next request. A null
        // interrupt is reported as false.
        player.execute {
            audioTrack?.run { pause(); flush(); play() }
            callbacks.forEach { it.onTTSEnd(interrupt == true) }
        }
    }

    override fun release() {
        // The cancel is sent before the socket is closed.
        stopCurrentTTS(true)
        webSocket?.close(1000, "release")
        webSocket = null
        // The track is released on the player thread, after the flush queued by the stop.
        player.execute {
            audioTrack?.release()
            audioTrack = null
        }
    }

    override fun addTTSCallback(cb: TTSCallback) {
        // A callback added twice is held once, so each event reaches it once.
        if (!callbacks.contains(cb)) callbacks.add(cb)
    }

    override fun removeTTSCallback(cb: TTSCallback) {
        callbacks.remove(cb)
    }
}
