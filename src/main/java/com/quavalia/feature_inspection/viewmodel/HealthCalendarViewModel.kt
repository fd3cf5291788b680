/*
 * Loads health calendar items one per page from InspectionApi into a StateFlow list and reads the
 * selected item aloud through a shared TTS client. loadPage appends each page, and it moves
 * currentPageNum forward only when the page had items. loadNextIfNeededForPage starts a load when
 * the pager reaches the last loaded item. onPagerPageSelected records the index and speaks that
 * item; if the item has not arrived yet, the success branch of loadPage speaks it once it arrives.
 * The callback copies TTS start and end into ttsRunning, is registered in init and is removed in
 * onCleared, which also stops the last request.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.tools.ToolApp
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import com.quavalia.feature_inspection.model.HealthCalendarItem

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HealthCalendarViewModel : ViewModel() {
    // Index for the TTS page
    private var _ttsIndex = 0

    /**
     * Read-only view of the pager index, which loadPage also compares against to decide whether a
     * newly arrived item should be spoken.
     */
    val currentIndex: Int
        get() = _ttsIndex

    /**
     * Id of the latest startTTS request, passed back by stopTTS; it stays null until the first
     * item is spoken.
     */
    private var ttsRequestId : String? = null

    // API
    private val inspectionApi = InspectionApi()

    // 列表数据状态
    private val _items = MutableStateFlow<List<HealthCalendarItem>>(emptyList())
    val items: StateFlow<List<HealthCalendarItem>> = _items.asStateFlow()

    private val _hasNext = MutableStateFlow(true)
    val hasNext: StateFlow<Boolean> = _hasNext.asStateFlow()

    /**
     * Next page number to request; it restarts at 1 on a reset load.
     */
    private var currentPageNum = 1

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // TTS Playing state
    private val _ttsRunning = MutableStateFlow(false)
    val ttsRunning: StateFlow<Boolean> = _ttsRunning.asStateFlow()

    // 错误信息
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    // TTS Provider
    private val ttsProvider = TTSProvider.getInstance(context = ToolApp.context, ttspe = TTSProviderEnum.GUIDE_ALI)

    /**
     * Only start and end change state here, so ttsRunning is true between onTTSStart and onTTSEnd,
     * whether or not playback was interrupted.
     */
    val ttsCallback = object : TTSCallback {
        override fun onTTSStart() {
            _ttsRunning.value = true
        }

        override fun onTTSEnd(interrupt: Boolean) {
            _ttsRunning.value = false
        }

        override fun onConnected() {
            super.onConnected()
        }

        override fun onAudioDataCallback(data: ByteArray?, status: Int) {

        }
    }

    init {
        // 加载第一页
        loadPage(reset = true)
        // ✅ 注册 callback
        ttsProvider.ttsClient.addTTSCallback(ttsCallback)
    }

    fun onPagerPageSelected(index: Int) {
        _ttsIndex = index
        startTTS(index)
    }

    fun startTTS(index: Int) {
        // An index past the loaded items does nothing here; loadPage calls startTTS again when the
        // item at _ttsIndex arrives.
        if (index < _items.value.size) {
            val item = _items.value[index]
            // Each request gets a fresh id, so stopTTS always targets the most recent one.
            ttsRequestId = UUID.randomUUID().toString()
            ttsProvider.ttsClient.startTTS( item.ttsContent, ttsRequestId!!)
        }
    }

    /**
     * 加载分页
     */
    fun loadPage(reset: Boolean = false) {
        if (_isLoading.value) return

        if (reset) {
            currentPageNum = 1
            _items.value = emptyList()
        }

        viewModelScope.launch {
            _isLoading .value = true
            _errorMessage.value = null

            inspectionApi.fetchHealthCalendarList(
                pageNum = currentPageNum,
                pageSize = 1
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val data = result.data
                        _items.value = _items.value + data.list
                        _hasNext.value = data.hasNext
                        _isLoading.value = false

                        // An empty page leaves the number unchanged, so the next load asks for the
                        // same page again.
                        if (data.list.isNotEmpty()) currentPageNum++
                        // One item per page, so the newest item sits at currentPageNum - 2
                        val insertIndex = currentPageNum - 2

                        // For example, loading page 1 moves currentPageNum to 2, giving
                        // insertIndex 0, so on first load item 0 is spoken if the pager is still
                        // on index 0.
                        if (insertIndex == _ttsIndex) {
                            startTTS(_ttsIndex)
                        }
                    }
                    is ApiResult.Error -> {
                        _isLoading.value = false
                        _errorMessage.value = "加载失败：${result.exception.message}"
                    }
                    ApiResult.Loading -> {
                        _isLoading.value = true
                    }
                }
            }
        }
    }

    fun loadNextIfNeededForPage(currentPageIndex: Int) {
        // This fires once the pager is on the last loaded item; with 3 items that is index 2.
        if (currentPageIndex >= _items.value.size - 1 && _hasNext.value && !_isLoading.value) {
            loadPage()
        }
    }

    fun stopTTS() {
        // Before any item has been spoken there is no request id, so nothing is stopped.
        if (ttsRequestId != null) {
            ttsProvider.ttsClient.stopCurrentTTS(true, ttsRequestId!!)
        }
    }

    override fun onCleared() {
        // The callback is unregistered so the shared client stops referring to this ViewModel, and
        // then the current request is stopped.
        ttsProvider.ttsClient.removeTTSCallback(ttsCallback)
        stopTTS()
    }
}
