/*
 * Holds the state of a form where the user picks a gender and a birth date, then saves them
 * through the inspection API. The selections live in state flows that the UI observes.
 * getUserInputData maps them to request values, and submitUserInput moves pageState to Submitting,
 * then to Submitted or back to Idle. Creating the view model starts spoken guidance, and startTTS
 * and stopTTS both pass one request id.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.other.CalendarUtils
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import com.quavalia.feature_inspection.components.UserInputFragmentDialog

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UserInputFragmentViewModel : ViewModel() {

    private val inspectionApi = InspectionApi()

    /**
     * Lazy, so CalendarUtils is built only when a birth date is first converted.
     */
    val calendarUtils by lazy { CalendarUtils(ToolApp.context) }

    /**
     * Gender is kept as the Chinese label shown to the user, and getUserInputData maps it to the
     * code that is sent.
     */
    private val _selectedGender = MutableStateFlow("女")
    val selectedGender: StateFlow<String> = _selectedGender.asStateFlow()

    /**
     * The default is in the same Chinese written form that getUserInputData passes to
     * convertChineseDateToISO, and resetData repeats this value.
     */
    private val _selectedBirthDate = MutableStateFlow("1950年1月1日")
    val selectedBirthDate: StateFlow<String> = _selectedBirthDate.asStateFlow()

    private val _showDatePicker = MutableStateFlow(false)
    val showDatePicker: StateFlow<Boolean> = _showDatePicker.asStateFlow()

    // 页面状态流
    private val _pageState = MutableStateFlow<PageState>(PageState.Idle)
    val pageState: StateFlow<PageState> = _pageState.asStateFlow()

    private val ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)
    /**
     * Generated once per instance, so stopTTS refers to the same id that every startTTS call of
     * this instance used.
     */
    private val ttsRequestId = UUID.randomUUID().toString()

    init {
        // Runs at construction, so the prompt is spoken each time a new view model is created.
        startTTS("为给您最合适的健康建议，需要您提供基础信息哦")
    }


    fun startTTS(content: String) {
        ttsProvider.ttsClient.startTTS(content, ttsRequestId)
    }

    fun stopTTS() {
        ttsProvider.ttsClient.stopCurrentTTS(true, ttsRequestId)
    }


    // 页面状态
    sealed class PageState(val value: Int) {
        data object Idle : PageState(0)                // 默认初始状态
        data object Loading : PageState(1)             // 数据加载中
        data object Submitting : PageState(2)          // 正在提交保存
        data object Submitted : PageState(3)           // 保存提交成功
    }

    fun selectGender(gender: String) {
        _selectedGender.value = gender
    }

    fun selectBirthDate(birthDate: String) {
        _selectedBirthDate.value = birthDate
    }

    fun showDatePicker() {
        _showDatePicker.value = true
    }

    fun hideDatePicker() {
        _showDatePicker.value = false
    }

    /**
     * Any label other than "男", including an unexpected one, is sent as "FEMALE"; for example, the
     * defaults give "FEMALE" plus the ISO conversion of "1950年1月1日".
     */
    fun getUserInputData(): UserInputFragmentDialog.UserInputData {
        return UserInputFragmentDialog.UserInputData(
            gender = when (_selectedGender.value) {
                "男" -> "MALE"
                "女" -> "FEMALE"
                else -> "FEMALE" // 默认值
            },
            birthDate = calendarUtils.convertChineseDateToISO(_selectedBirthDate.value)
        )
    }

    fun resetData() {
        _selectedGender.value = "女"
        _selectedBirthDate.value = "1950年1月1日"
        _showDatePicker.value = false
        // Setting Idle here also clears an earlier Submitted.
        _pageState.value = PageState.Idle
    }

    fun submitUserInput() {
        viewModelScope.launch {
            try {
                // Set before the request so the UI can show progress, and each failure branch
                // below sets it back to Idle.
                _pageState.value = PageState.Submitting
                val userInput = getUserInputData()
                inspectionApi.saveInspectionUserInfo(
                    gender = userInput.gender,
                    birthday = userInput.birthDate
                ).collect { result ->
                    when(result){
                        is ApiResult.Success<Boolean> -> {
                            // A Success carrying false is handled like an error, and the form
                            // returns to Idle.
                            if (result.data) {
                                (ARouter.getInstance()
                                    .build("/service/service_user")
                                    .navigation() as ILoginService)
                                    .refreshUserInfoByToken {
                                        _pageState.value = PageState.Submitted
                                    }
                            } else {
                                _pageState.value = PageState.Idle
                            }
                        }
                        is ApiResult.Error -> {
                            _pageState.value = PageState.Idle
                        }
                        else -> {
                            _pageState.value = PageState.Idle
                        }
                    }
                }
            }catch (e: Exception) {
                // Catches exceptions from the request, the cast of the navigation result, or the
                // collection, and returns the form to Idle.
                _pageState.value = PageState.Idle
            }


        }
    }
}
