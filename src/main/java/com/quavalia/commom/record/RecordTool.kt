/*
 * Records microphone audio to an AAC .m4a file in the app cache and reports results to a
 * RecordCallback on the main thread. startRecording and stopRecording do only quick checks on the
 * caller's thread, then queue their work on one single-thread executor, so starts and stops run in
 * the order they were called. isRecording and pendingStarts let a stop be accepted while its start
 * is still queued. Every failure clears isRecording, so a later start is accepted.
 */
package com.quavalia.commom.record

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class RecordTool {

    companion object {
        private const val TAG = "RecordTool"
    }

    /**
     * Each callback is posted through mainHandler, so implementations run on the main thread.
     */
    interface RecordCallback {
        fun onRecordStart()
        fun onRecordStop(filePath: String)
        fun onRecordError(message: String)
    }

    /**
     * Only assigned or released inside executor tasks; it is null whenever no recorder is held.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var currentFilePath: String? = null
    private var callback: RecordCallback? = null

    // 使用 AtomicBoolean 保证状态读写的线程安全
    private val isRecording = AtomicBoolean(false)

    // Number of start tasks queued but not yet finished
    private val pendingStarts = AtomicInteger(0)

    // 单线程池：确保 Start/Stop 操作是按顺序执行的
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // 用于回调的主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted lambdas read this field when they run, so a callback set after a task was queued
     * still receives its result.
     */
    fun setCallback(callback: RecordCallback) {
        this.callback = callback
    }

    /**
     * Rejects only when a recording is already running; two quick calls both queue, and the check
     * inside the task drops the second.
     */
    fun startRecording(context: Context) {
        if (isRecording.get()) {
            Log.w(TAG, "Recording is already in progress. Ignoring start request.")
            return
        }

        // Raised before queueing, so a stopRecording issued right after this call is not rejected.
        pendingStarts.incrementAndGet()
        executor.execute {
            // 双重检查，防止在排队期间状态发生变化
            if (isRecording.get()) return@execute

            try {
                Log.d(TAG, "Starting recording...")

                // 1. 创建文件
                val audioFile = createAudioFile(context)
                currentFilePath = audioFile.absolutePath

                // 2. 初始化 Recorder
                mediaRecorder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else {
                    MediaRecorder()
                }

                mediaRecorder?.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    // 128000 bit/s AAC at 44100 Hz.
                    setAudioEncodingBitRate(128000)
                    setAudioSamplingRate(44100)
                    setOutputFile(audioFile.absolutePath)

                    // 3. 准备（这一步可能会耗时）
                    try {
                        prepare()
                        start()
                        // Set only after start() returns, so a failed start leaves no task that
                        // calls stop() on this recorder.
                        isRecording.set(true)
                        Log.d(TAG, "Recording started successfully.")

                        // 回调切回主线程
                        mainHandler.post { callback?.onRecordStart() }

                    } catch (e: IOException) {
                        Log.e(TAG, "MediaRecorder prepare() failed", e)
                        handleError("录音准备失败: ${e.message}")
                        // releaseRecorder also clears isRecording, so the next startRecording is
                        // accepted.
                        releaseRecorder() // 失败后立即释放资源
                    } catch (e: IllegalStateException) {
                        Log.e(TAG, "MediaRecorder start() failed", e)
                        handleError("录音启动失败: ${e.message}")
                        releaseRecorder()
                    } catch (e: Exception) {
                        Log.e(TAG, "MediaRecorder unknown error", e)
                        handleError("录音发生错误: ${e.message}")
                        releaseRecorder()
                    }
                }

            } catch (e: Exception) {
                // Covers failures in file creation, the recorder constructor and the setters,
                // which run outside the inner try.
                Log.e(TAG, "Error initializing recording", e)
                handleError("初始化录音失败: ${e.message}")
                releaseRecorder()
            }
        }
        // Runs right after the start task above, on the same thread.
        executor.execute { pendingStarts.decrementAndGet() }
    }

    /**
     * Accepted while recording or while a start is queued; the stop task runs after that start and
     * does nothing if the start failed.
     */
    fun stopRecording() {
        // A stop issued while a start task is still queued is queued after it.
        if (!isRecording.get() && pendingStarts.get() == 0) {
            Log.w(TAG, "Stop requested but not recording.")
            return
        }

        executor.execute {
            try {
                if (isRecording.get()) {
                    Log.d(TAG, "Stopping recording...")
                    try {
                        mediaRecorder?.stop()
                    } catch (e: RuntimeException) {
                        // stop() 抛出此异常通常意味着录制时间过短或未成功开始
                        Log.w(TAG, "RuntimeException during stop (recording might be too short)", e)
                        // 清理文件
                        currentFilePath?.let { File(it).delete() }
                        // On this path the partial file is deleted and onRecordStop is never
                        // posted.
                        handleError("录音时间过短")
                        releaseRecorder()
                        return@execute // 直接返回
                    }

                    // Releasing here also clears isRecording before onRecordStop is posted.
                    releaseRecorder()
                    Log.d(TAG, "Recording stopped successfully.")

                    val filePath = currentFilePath
                    if (filePath != null) {
                        mainHandler.post { callback?.onRecordStop(filePath) }
                    } else {
                        handleError("录音文件路径丢失")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping recording", e)
                handleError("停止录音失败: ${e.message}")
                releaseRecorder() // 出错也要重置状态
            }
        }
    }

    /**
     * The finally block nulls the recorder and clears isRecording even when release() throws or no
     * recorder exists.
     */
    private fun releaseRecorder() {
        try {
            mediaRecorder?.release()
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing recorder", e)
        } finally {
            mediaRecorder = null
            isRecording.set(false) // 无论成功与否，状态必须重置为false，以便下次可以录音
        }
    }

    /**
     * Does not release the recorder; each caller here also calls releaseRecorder, either before or
     * after this call.
     */
    private fun handleError(message: String) {
        // 确保状态已重置
        isRecording.set(false)
        mainHandler.post {
            callback?.onRecordError(message)
        }
    }

    private fun createAudioFile(context: Context): File {
        // Names have one-second precision from the local clock; externalCacheDir falls back to
        // cacheDir when null.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "REC_$timeStamp.m4a"
        val storageDir = context.externalCacheDir ?: context.cacheDir
        return File(storageDir, fileName)
    }

    /**
     * 销毁时调用，释放线程池
     */
    fun release() {
        // Counting pendingStarts queues a stop behind a start that is still waiting; shutdown lets
        // queued tasks finish and accepts no new ones.
        if (isRecording.get() || pendingStarts.get() > 0) {
            stopRecording()
        }
        executor.shutdown()
    }
}
