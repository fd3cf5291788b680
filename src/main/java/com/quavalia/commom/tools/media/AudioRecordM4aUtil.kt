/*
 * Records microphone audio as 16-bit PCM into a temporary cache file on a background thread, then
 * encodes that file to AAC and muxes it into an MPEG-4 .m4a output. startRecord sets up the
 * AudioRecord, starts capture and spawns the worker. stopRecord only clears a shared volatile
 * flag, after which the worker ends its loop, releases the recorder and runs encodePcmToM4a.
 * onRecordStart is called synchronously on the caller's thread, while onRecordStop and onError are
 * posted to the main looper. A startRecord call made while the flag is still set is ignored.
 */
package com.quavalia.commom.tools.media

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.quavalia.commom.constant.JaleConstant
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * @description: 录音，直接生成extendName=.m4a
 */
class AudioRecordM4aUtil(
    private val sampleRate: Int = JaleConstant.CONST_SAMPLE_RATE,
    private val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO
) {

    private var audioRecord: AudioRecord? = null
    private var pcmFile: File? = null
    /**
     * Written by stopRecord on the caller's thread and read by the worker on every loop pass,
     * hence volatile.
     */
    @Volatile
    private var isRecording = false
    /**
     * The worker compares itself with this field, so a thread replaced by a later startRecord
     * leaves its loop.
     */
    @Volatile
    private var recordThread: Thread? = null
    private var callback: AudioRecordM4aCallback? = null
    private var outputM4aFile: File? = null

    fun startRecord(context: Context, outputM4aFile: File, callback: AudioRecordM4aCallback) {
        if (isRecording) return
        this.callback = callback
        this.outputM4aFile = outputM4aFile
        // The smallest buffer AudioRecord accepts for this rate, channel and 16-bit encoding; it
        // is also the chunk size read per loop pass.
        val bufferSize = AudioRecord.getMinBufferSize(
            sampleRate, channelConfig,
            AudioFormat.ENCODING_PCM_16BIT
        )
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize
        )
        // The timestamp keeps temp files from successive recordings apart.
        pcmFile = File(context.cacheDir, "temp_record_${System.currentTimeMillis()}.pcm")
        // Set before startRecording and rolled back on failure, so a failed start does not block
        // the next one.
        isRecording = true
        try {
            audioRecord?.startRecording()
        } catch (e: Exception) {
            isRecording = false
            audioRecord?.release()
            audioRecord = null
            Handler(Looper.getMainLooper()).post { callback.onError(e) }
            return
        }
        // Captured as locals, so the worker keeps using this recording's recorder and file even if
        // a later startRecord reassigns the fields.
        val recorder = audioRecord!!
        val pcm = pcmFile!!
        callback.onRecordStart()
        recordThread = Thread {
            try {
                try {
                    val os = FileOutputStream(pcm)
                    try {
                        val buffer = ByteArray(bufferSize)
                        while (isRecording && recordThread === Thread.currentThread()) {
                            val read = recorder.read(buffer, 0, bufferSize)
                            // read returns 0 or a negative error code when nothing was captured;
                            // only positive counts are written.
                            if (read > 0) os.write(buffer, 0, read)
                        }
                    } finally {
                        os.close()
                    }
                } finally {
                    // The nested finally blocks close the stream and stop and release the recorder
                    // even when read or write throws; encoding runs only if capture ended without
                    // an exception.
                    recorder.stop()
                    recorder.release()
                    // Clears the field only if no newer recording has already replaced it.
                    if (audioRecord === recorder) audioRecord = null
                }
                // 录音结束后自动转码
                encodePcmToM4a(pcm, outputM4aFile, sampleRate, callback)
            } catch (e: Exception) {
                // Capture and release failures reach the callback on the main thread;
                // encodePcmToM4a reports its own errors.
                Handler(Looper.getMainLooper()).post {
                    callback.onError(e)
                }
            }
        }
        recordThread?.start()
    }

    fun stopRecord() {
        // Returns immediately; the worker notices after its current read, then encodes, and
        // completion arrives through onRecordStop.
        isRecording = false
    }

    private fun encodePcmToM4a(
        pcmFile: File,
        m4aFile: File,
        sampleRate: Int,
        callback: AudioRecordM4aCallback
    ) {
        var codecRef: MediaCodec? = null
        var muxerRef: MediaMuxer? = null
        var inputRef: FileInputStream? = null
        try {
            // Mono is assumed both here and in the timestamp calculation below.
            val channelCount = 1
            val bitRate = 64000
            val mime = MediaFormat.MIMETYPE_AUDIO_AAC
            val format = MediaFormat.createAudioFormat(mime, sampleRate, channelCount).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(
                    MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC
                )
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384)
            }
            val mediaCodec = MediaCodec.createEncoderByType(mime)
            codecRef = mediaCodec
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            mediaCodec.start()
            val muxer = MediaMuxer(m4aFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxerRef = muxer
            val inputStream = FileInputStream(pcmFile)
            inputRef = inputStream
            var totalBytesQueued = 0L
            val tempBuffer = ByteArray(2048)
            var outputDone = false
            var sawEOS = false
            var muxerStarted = false
            var trackIndex = -1
            // 输入读完后继续取出编码器剩余输出，直到输出结束标志
            while (!outputDone) {
                if (!sawEOS) {
                    // Waits at most 10000 µs (10 ms); if no input buffer is free, feeding is
                    // skipped and output is drained, which frees input buffers.
                    val inputBufferIndex = mediaCodec.dequeueInputBuffer(10000)
                    if (inputBufferIndex >= 0) {
                        val inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex)!!
                        val bytesRead = inputStream.read(tempBuffer, 0, tempBuffer.size)
                        // At end of file an empty buffer carries the end-of-stream flag; sawEOS
                        // then stops feeding while the loop keeps draining.
                        if (bytesRead == -1) {
                            mediaCodec.queueInputBuffer(
                                inputBufferIndex,
                                0,
                                0,
                                0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                            sawEOS = true
                        } else {
                            inputBuffer.clear()
                            inputBuffer.put(tempBuffer, 0, bytesRead)
                            // The presentation time in µs comes from the bytes queued so far, at 2
                            // bytes per 16-bit sample per channel; at 16000 Hz mono, 32000 bytes
                            // give 32000 * 1000000 / (2 * 1 * 16000) = 1000000 µs.
                            mediaCodec.queueInputBuffer(
                                inputBufferIndex,
                                0,
                                bytesRead,
                                totalBytesQueued * 1000000L / (2L * channelCount * sampleRate),
                                0
                            )
                            totalBytesQueued += bytesRead
                        }
                    }
                }
                var outBufferInfo = MediaCodec.BufferInfo()
                val outputBufferIndex = mediaCodec.dequeueOutputBuffer(outBufferInfo, 10000)
                // The muxer track needs the encoder's real output format, known only at this
                // event; the muxer can start only once, so a second change throws into the catch
                // below.
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerStarted) throw RuntimeException("format changed twice")
                    val newFormat = mediaCodec.outputFormat
                    trackIndex = muxer.addTrack(newFormat)
                    muxer.start()
                    muxerStarted = true
                } else if (outputBufferIndex >= 0) {
                    val outBuffer = mediaCodec.getOutputBuffer(outputBufferIndex)
                    if (outBuffer != null) {
                        // Empty buffers, such as the final end-of-stream one, and output before
                        // the muxer starts are not written but are still released.
                        if (outBufferInfo.size != 0 && muxerStarted) {
                            // Position and limit restrict the buffer to the valid encoded bytes.
                            outBuffer.position(outBufferInfo.offset)
                            outBuffer.limit(outBufferInfo.offset + outBufferInfo.size)
                            muxer.writeSampleData(trackIndex, outBuffer, outBufferInfo)
                        }
                        // The buffer goes back to the codec for reuse; false means nothing is
                        // rendered to a surface.
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false)
                        // The loop ends only on the encoder's end-of-stream flag; other negative
                        // indices, such as try-again-later, just loop again.
                        if ((outBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            outputDone = true
                        }
                    }
                }
            }
            inputStream.close()
            // The codec is stopped before muxer.stop finalizes the file, and the PCM file is
            // deleted only on this success path.
            mediaCodec.stop()
            mediaCodec.release()
            muxer.stop()
            muxer.release()
            pcmFile.delete()
            Handler(Looper.getMainLooper()).post {
                callback.onRecordStop(m4aFile)
            }
        } catch (e: Exception) {
            // Each release is wrapped separately so one failure does not skip the rest.
            runCatching { inputRef?.close() }
            runCatching { codecRef?.release() }
            runCatching { muxerRef?.release() }
            Handler(Looper.getMainLooper()).post {
                callback.onError(e)
            }
        }
    }
}
