/*
 * Connects a speech-to-text client to a fragment and turns its callbacks into subclass hooks and a
 * running flag. initSTT gets a client for the provider from matchTTSProviderEnum and registers a
 * callback that relays each event onto sttScope, so handlers run on the IO dispatcher. initSTT
 * must come before startSTT or stopSTT, because stt stays null until then. startRecordFlow checks
 * the microphone permission first, then either starts recognition or requests the permission.
 */
package com.quavalia.feature_session.fragment.base

import android.Manifest

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.quavalia.business_voice.STTProvider
import com.quavalia.business_voice.STTProviderEnum
import com.quavalia.business_voice.stt.ISTTClient
import com.quavalia.business_voice.stt.SSTCallback
import com.quavalia.commom.tools.MicPermissionHelper
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.log.JLog

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

abstract class BaseSTTFragment<B : ViewDataBinding> : BaseCmdFragment<B>() {

  /**
   * Every use goes through ?., so starting or stopping before initSTT silently does nothing.
   */
  protected var stt: ISTTClient? = null

  /**
   * Taken on each use from the current view's lifecycle, so a recreated view gets a live scope;
   * its jobs are cancelled when that view is destroyed. Without a view it is the fragment's.
   */
  private val sttScope: CoroutineScope
    get() = (viewLifecycleOwnerLiveData.value ?: this).lifecycleScope + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
      ToastUtil.showShort("BaseSTTFragment 错误：${e.message}")
    }

  /**
   * Written with postValue because updates come from IO coroutines, not the main thread.
   */
  private val _sttRunning = MutableLiveData(false)
  /**
   * True from onSpeechStart until onSpeechEnd.
   */
  val sttRunning: LiveData<Boolean> = _sttRunning

  open fun matchTTSProviderEnum(): STTProviderEnum {
    return STTProviderEnum.SESSION
  }

  fun initSTT() {
    stt = STTProvider.getInstance(matchTTSProviderEnum()).sttClient
    stt?.setSTTCallback(object : SSTCallback {
      override fun onRecognitionResult(asrResult: String, completed: Boolean) {
        JLog.i("REX-STT", "onRecognitionResult：STT转写 (asrResult: $asrResult)，completed：$completed")
        sttScope.launch {
          JLog.i("REX-STT", "STT转写成功 (completed: $completed)")
          // Runs on Dispatchers.IO, so overrides that touch views must switch to the main thread
          // themselves.
          handleSTTResult(asrResult, completed)
        }
      }

      override fun onError(code: Int, message: String) {
        // Errors are only logged: no hook is called and sttRunning is left as it was.
        JLog.i("REX-STT", "STT初始化失败 (code: $code - message: $message)")
      }

      override fun onVolumeChanged(volume: Int) {
        sttScope.launch {
          handleSTTVolume(volume)
        }
      }

      override fun onSpeechStart() {
        sttScope.launch {
          _sttRunning.postValue(true)
        }
      }

      override fun onSpeechEnd() {
        sttScope.launch {
          _sttRunning.postValue(false)
        }
      }
    })
  }

  /**
   * 子类处理语音结果
   */
  abstract fun handleSTTResult(result: String, completed: Boolean)

  /**
   * 子类可自定义处理音量变化（默认空实现）
   */
  open fun handleSTTVolume(volume: Int) { }

  /**
   * 启动语音识别
   */
  protected fun startSTT() {
    sttScope.launch {
      stt?.startMicRecognition()
    }
  }

  /**
   * 停止语音识别
   */
  protected fun stopSTT(available: Boolean = true) {
    sttScope.launch {
      // Both calls run in order inside one coroutine, so the callback flag is set before
      // recognition stops.
      stt?.setCallbackAvailable(available)
      stt?.stopMicRecognition()
    }
  }

  /**
   * 钩子：开始录音前
   */
  protected open fun onBeforeStartRecord() {}

  /**
   * 钩子：开始录音后
   */
  protected open fun onAfterStartRecord() {}

  /**
   * 开始录音流程
   */
  protected fun startRecordFlow() {
    // Runs even when the permission is missing, while onAfterStartRecord runs only after startSTT
    // has launched its coroutine, not after it finishes.
    onBeforeStartRecord()
    if (isPermissionGranted(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
      startSTT()
      onAfterStartRecord()
    } else {
      // The block is empty, so granting the permission does not start recording; startRecordFlow
      // has to be called again.
      requestSTTPermission { }
    }
  }

  /**
   * 结束录音流程
   */
  protected fun finishRecordFlow(available: Boolean) {
    stopSTT(available)
  }

  /**
   * 请求麦克风权限
   */
  protected fun requestSTTPermission(block: () -> Unit) {
    MicPermissionHelper.request(requireContext(), requireActivity(), block)
  }
}
