/*
 * Drives a family-message screen: it fetches one generated card of a given type (daily care, song,
 * memory prompt or quiz), holds the user's choices for it, and submits them. Fetching fills
 * uiState and sets curMessageType from the server's reply, so the type the screen shows and
 * submits always comes from the last successful response. Submitting goes through commit, which
 * picks a builder for the current type; every builder ends in commitRequest. A successful submit
 * result is cached until a new card arrives, so repeated commits reuse it.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.api.FamilyApi
import com.quavalia.feature_family.model.CommitDailyCareData
import com.quavalia.feature_family.model.CommitFamilyMsgGenReq
import com.quavalia.feature_family.model.CommitMemoryData
import com.quavalia.feature_family.model.CommitQUIZData
import com.quavalia.feature_family.model.CommitSongData
import com.quavalia.feature_family.model.FamilyCommitGenRes
import com.quavalia.feature_family.model.FamilyMsgGenRes
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Exposes read-only StateFlow views of private MutableStateFlows; only the methods below write
 * them.
 */
class FamilyMsgGenVM : ViewModel() {

    // --- 数据 & 状态 ---
    private val api = FamilyApi()

    // 当前主题类型 (默认为每日关怀)
    private val _curMessageType = MutableStateFlow("DAILY_CARE")
    /**
     * Updated only when a fetch succeeds, so a failed fetch leaves the previous type in place.
     */
    val curMessageType: StateFlow<String> = _curMessageType.asStateFlow()

    // 当前城市
    private val _curCity = MutableStateFlow<String?>(null)
    /**
     * Null until updateCity runs; fetches then fall back to a fixed default city, while the
     * daily-care submit refuses to proceed.
     */
    val curCity: StateFlow<String?> = _curCity.asStateFlow()

    private val _loading = MutableStateFlow<Boolean>(false)
    val loading: StateFlow<Boolean> = _loading

    private val _uiState = MutableStateFlow<FamilyMsgGenRes?>(null)
    val uiState: StateFlow<FamilyMsgGenRes?> = _uiState.asStateFlow()

    // 当前日期 (格式: 06日/08月)
    private val _currentDate = MutableStateFlow("")
    val currentDate: StateFlow<String> = _currentDate.asStateFlow()

    // --- 答题数据 ---
    // 记录用户选择的选项 Key
    private val _selectedQuizOption = MutableStateFlow<String?>(null)
    val selectedQuizOption: StateFlow<String?> = _selectedQuizOption.asStateFlow()

    // --- 记忆回响数据 ---
    // 记录选中的话题 Index
    private val _selectedMemoryTopicIndex = MutableStateFlow<Int?>(null)
    val selectedMemoryTopicIndex: StateFlow<Int?> = _selectedMemoryTopicIndex.asStateFlow()

    // 记录录音文件路径 (String) 和时长 (Int)
    private val _recordedAudio = MutableStateFlow<Pair<String, Int>?>(null)
    /**
     * Cleared whenever the memory topic changes or a new card is requested, so a recording always
     * belongs to the topic currently selected.
     */
    val recordedAudio: StateFlow<Pair<String, Int>?> = _recordedAudio.asStateFlow()


    init {
        // Set once at construction and never refreshed, so a ViewModel alive past midnight keeps
        // the old date.
        updateDate()
    }

    // --- Actions ---

    fun onQuizOptionSelected(optionKey: String) {
        _selectedQuizOption.value = optionKey
    }

    fun onMemoryTopicSelected(index: Int) {
        val lastIndex = _selectedMemoryTopicIndex.value
        // Reselecting the same topic keeps the recording; picking a different one discards it.
        if (lastIndex == null || lastIndex != index) {
            _recordedAudio.value = null
        }
        _selectedMemoryTopicIndex.value = index
    }

    fun setRecordedAudio(path: String, duration: Int) {
        _recordedAudio.value = Pair(path, duration)
    }

    /**
     * Only the city is stored. The current card type is then refetched so the content matches the
     * new location.
     */
    fun updateCity(province: String, city: String) {
        _curCity.value = city
        fetchFamilyMsgGen(_curMessageType.value)
    }


    private fun updateDate() {
        // For example, 6 August formats as 06日/08月: the day comes first, and the quoted characters
        // are literal suffixes.
        val sdf = SimpleDateFormat("dd'日'/MM'月'", Locale.getDefault())
        _currentDate.value = sdf.format(Date())
    }

    // 拆盲盒 / 下一个 逻辑
    fun fetchNextSurprise(targetMessageType: String? = null) {
        // 1. 重置所有局部状态
        _selectedQuizOption.value = null
        _selectedMemoryTopicIndex.value = null
        _recordedAudio.value = null
        // Dropping the cached commit result keeps the next commit from returning the previous
        // card's share result.
        _commitRes = null;
        if (targetMessageType != null) {
            fetchFamilyMsgGen(targetMessageType);
            return
        }
        // With no target, types cycle DAILY_CARE → SONG → MEMORY → QUIZ → DAILY_CARE. An
        // unrecognised current type matches no branch, so nothing is fetched.
        when (_curMessageType.value) {
            "DAILY_CARE" -> fetchFamilyMsgGen("SONG")
            "SONG" -> fetchFamilyMsgGen("MEMORY")
            "MEMORY" -> fetchFamilyMsgGen("QUIZ")
            "QUIZ" -> fetchFamilyMsgGen("DAILY_CARE")
        }
    }


    // --- 核心数据获取方法 ---
    private fun fetchFamilyMsgGen(currentType: String) {
        viewModelScope.launch {
            _loading.value = true
            // The request uses the selected city, or the default when none has been chosen.
            api.fetchFamilyMsgGen(currentType, _curCity.value ?: "北京市").collect { result ->
                when (result) {
                    is ApiResult.Loading -> {}
                    is ApiResult.Success -> {
                        _loading.value = false
                        _uiState.value = result.data
                        _commitRes = null
                        // The type is taken from the response instead of the requested type, so
                        // the next-surprise cycle continues from what the server actually
                        // returned.
                        _curMessageType.value = result.data.messageType
                    }
                    is ApiResult.Error -> {
                        // On error the old card and type stay visible; only the loading flag is
                        // reset.
                        _loading.value = false
                    }
                }
            }
        }
    }


    /**
     * 提交数据逻辑
     */
    // 缓存整体接口返回值
    private var _commitRes: FamilyCommitGenRes? = null

    /**
     * When the current type matches none of the four branches, the callback is never invoked.
     */
    fun commit(callback: (FamilyCommitGenRes?) -> Unit) {
        // 缓存有值时，直接返回缓存
        val res = _commitRes
        if (res != null) {
            callback(res)
            return
        }

        // 没有缓存，继续执行正常的提交逻辑
        when (_curMessageType.value) {
            "DAILY_CARE" -> commitDailyCare(callback)
            "SONG" -> commitSongData(callback)
            "MEMORY" -> commitMemoryData(callback)
            "QUIZ" -> commitQuizData(callback)
        }
    }

    private fun commitDailyCare(callback: (FamilyCommitGenRes?) -> Unit) {
        // Both precondition failures only show a toast and return without calling the callback.
        if (_curCity.value == null) {
            ToastUtil.showShort("请先选择父母所在地");
            return
        }
        if (_uiState.value?.dailyCareData?.content == null) {
            ToastUtil.showShort("请先获取每日关怀内容");
            return
        }
        commitRequest(
            dailyCareData = CommitDailyCareData(
                content = _uiState.value?.dailyCareData?.content ?: ""
            ),
            callback = callback
        )
    }

    private fun commitSongData(callback: (FamilyCommitGenRes?) -> Unit) {
        val songData = _uiState.value?.songData
        if (songData != null) {
            commitRequest(
                songData = CommitSongData(
                    songName = songData.songName,
                    singerName = songData.singerName,
                    songCoverUrl = songData.songCoverUrl,
                    songAudioUrl = songData.songAudioUrl,
                    blessings = songData.blessings
                ),
                callback = callback
            )
        } else {
            ToastUtil.showShort("暂无可分享内容")
        }
    }

    private fun commitMemoryData(callback: (FamilyCommitGenRes?) -> Unit) {
        val audioPath = _recordedAudio.value?.first
        val audioDuration = _recordedAudio.value?.second
        val topics = _uiState.value?.memoryData?.topics
        val selectedIndex = _selectedMemoryTopicIndex.value
        // Elvis binds tighter than the comparison, so this reads size > (selectedIndex ?: 0) &&
        // selectedIndex != null. With 3 topics and index 2, 3 > 2 passes; a null index fails the
        // second test and falls to the else branch.
        if ((topics ?: emptyList()).size > selectedIndex ?: 0 && selectedIndex != null) {
            val topic = topics!![selectedIndex]
            // Each failure path here reports null to the callback, so the caller can end its
            // waiting state.
            if (audioPath.isNullOrEmpty()) {
                ToastUtil.showShort("请先录制一段音频")
                callback(null)
                return
            }
            val audioFile = File(audioPath)
            if (!audioFile.exists()) {
                ToastUtil.showShort("录音文件不存在，请重新录制")
                callback(null)
                return
            }

            // 开始上传文件
            val card = _uiState.value
            viewModelScope.launch {
                _loading.value = true
                api.uploadFileCall(audioFile).collect { result ->
                    when (result) {
                        is ApiResult.Loading -> {}
                        is ApiResult.Success -> {
                            _loading.value = false
                            // If the user moved to another card during the upload, the upload is
                            // not submitted and the caller gets null.
                            if (_uiState.value !== card) {
                                callback(null)
                                return@collect
                            }
                            val response = result.data
                            commitRequest(
                                memoryData = CommitMemoryData(
                                    selectedTopic = topic,
                                    voiceFileCode = response.code,
                                    voiceDuration = audioDuration ?: 0,
                                    voiceFileUrl = response.url
                                ),
                                callback = callback
                            )
                        }
                        is ApiResult.Error -> {
                            _loading.value = false
                            callback(null)
                        }
                    }
                }
            }
        } else {
            ToastUtil.showShort("请先选择一个记忆主题")
            callback(null)
        }
    }

    private fun commitQuizData(callback: (FamilyCommitGenRes?) -> Unit) {
        val quizData = _uiState.value?.quizData
        val selectedKey = _selectedQuizOption.value

        if (quizData != null && selectedKey != null) {
            // When the selected key matches no option, nothing is submitted and neither a toast
            // nor the callback follows.
            val finalOption = quizData.options.find { it.key == selectedKey }
            if (finalOption != null) {
                commitRequest(
                    quizData = CommitQUIZData(
                        question = quizData.question,
                        options = quizData.options,
                        senderAnswer = finalOption
                    ),
                    callback = callback
                )
            }
        } else {
            ToastUtil.showShort("请先选择一个答案")
        }
    }

    /**
     * 最终提交网络请求
     */
    private fun commitRequest(
        dailyCareData: CommitDailyCareData? = null,
        songData: CommitSongData? = null,
        memoryData: CommitMemoryData? = null,
        quizData: CommitQUIZData? = null,
        callback: (FamilyCommitGenRes?) -> Unit
    ) {
        // Both values are captured before launching, so the request and the cache check describe
        // the card present when the submit began.
        val card = _uiState.value
        val messageType = _curMessageType.value
        viewModelScope.launch {
            _loading.value = true

            // messageType is read when commitRequest is called, before the coroutine runs.
            val req = CommitFamilyMsgGenReq(
                messageType = messageType,
                dailyCareData = dailyCareData,
                songData = songData,
                memoryData = memoryData,
                quizData = quizData
            )

            // loading is cleared on both outcomes. On error the callback receives null.
            api.commitFamilyMsgGen(req).collect {
                when (it) {
                    is ApiResult.Loading -> {}
                    is ApiResult.Success -> {
                        _loading.value = false
                        // The result is cached only if the same card is still shown, so a late
                        // reply for an old card cannot be returned by commit for a newer one. The
                        // callback receives the data either way.
                        if (_uiState.value === card) _commitRes = it.data
                        callback(it.data)
                    }

                    is ApiResult.Error -> {
                        _loading.value = false
                        callback(null)
                    }
                }
            }
        }
    }
}
