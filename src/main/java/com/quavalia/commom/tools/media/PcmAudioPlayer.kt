/*
 * Plays a block of mono 16-bit PCM through one lazily created AudioTrack in stream mode.
 * playPcmData first calls stop, then reuses or creates the track, starts it and writes the whole
 * buffer, with onPlayStart fired before the write and onPlayStop after it returns. stop halts and
 * pads the track but keeps it for reuse, while stopAndRelease frees it so the next play builds a
 * new one.
 */
package com.quavalia.commom.tools.media

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.quavalia.commom.constant.JaleConstant

/**
 * pcm格式音频播放器
 */
object PcmAudioPlayer {
    // 音频配置 - 常见设备支持的采样率：16000(通话), 44100(CD), 48000(数字音频)
    private var sampleRateInHz = JaleConstant.CONST_SAMPLE_RATE
    private val channelConfig = AudioFormat.CHANNEL_OUT_MONO // 单声道
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT // 16位PCM编码（大多数设备支持）
    var onPlayStart: (() -> Unit)? = null
    var onPlayStop: (() -> Unit)? = null

    fun setOnPlayStartListener(listener: (() -> Unit)?, onStop: (() -> Unit)?) {
        this.onPlayStart = listener
        this.onPlayStop = onStop
    }

    // AudioTrack 缓冲区大小（按最小值）
    private val bufferSizeInBytes by lazy {  AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)}
    // AudioTrack 实例
    private var audioTrack: AudioTrack? = null
    private var isInitialized = false

    private fun initAudioTrack(): AudioTrack {
        // Returns the existing track, so repeated plays share one instance until stopAndRelease
        // clears it.
        if (audioTrack != null) return audioTrack!!

        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRateInHz,
            channelConfig,
            audioFormat,
            bufferSizeInBytes,
            AudioTrack.MODE_STREAM
        )

        isInitialized = true
        return audioTrack!!
    }

    /**
     * 播放src 格式Pcm音频数据
     * @param pcmData 解码后的PCM字节数据
     * @return 原始AudioTrack对象，可用于外部控制
     */
    fun playPcmData(pcmData: ByteArray): AudioTrack {
        // Because stop also invokes onPlayStop, listeners get a stop callback before each new
        // start.
        stop()
        val audioTrack = initAudioTrack()
        // 播放PCM数据
        audioTrack.play()
        onPlayStart?.invoke()
        // Writes the full array from offset 0; an empty array writes nothing, but both callbacks
        // still fire.
        audioTrack.write(pcmData, 0, pcmData.size)
        onPlayStop?.invoke()
        return audioTrack
    }

    /** ✅ 彻底停止并释放播放器资源（用于Activity销毁、断开连接等） */
    fun stopAndRelease() {
        try {
            audioTrack?.apply {
                if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                    stop()
                }
                flush()
                // 插入空白数据
                write(ByteArray(bufferSizeInBytes), 0, bufferSizeInBytes)
                release()
            }
            audioTrack = null
            isInitialized = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even when no track exists or an exception is caught above.
        onPlayStop?.invoke()
    }

    /**
     * 停止播放但保留资源（可以重新播放）
     */
    fun stop() {
        try {
            audioTrack?.let {
                // Only a playing track is stopped, flushed and padded; a paused or stopped track
                // is left as it is.
                if (it.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    it.stop()
                    it.flush()
                    // 写入空白数据确保停止
                    it.write(ByteArray(bufferSizeInBytes), 0, bufferSizeInBytes)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        onPlayStop?.invoke()
    }

    /**
     * 检查是否正在播放
     */
    val isPlaying: Boolean
        get() = audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING

    /**
     * 获取AudioTrack实例（用于外部直接控制）
     */
    val currentAudioTrack: AudioTrack?
        get() = audioTrack
}
