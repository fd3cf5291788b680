/*
 * Holds UI state for the session home screen: LiveData flags for share mode and finger-on-screen,
 * plus a flag for hiding button text. The hide flag starts from a persisted MMKV value and becomes
 * true once both button counters reach three; it is then written back, so later instances start
 * hidden.
 */
package com.quavalia.feature_session.viewmodel.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken
import com.quavalia.commom.storage.MMKVDelegate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SessionHomeUiState {

    /**
     * Counters live only in memory and restart at zero with each instance.
     */
    private var phoneBtnClickNum = 0
    private var sessionBtnClickNum = 0
    private val sessionBtnClickKey = "session_btn_click"
    private val sessionBtnClickStatusKey = "session_btn_click_status"
    private var hideBtnTextMMKV by MMKVDelegate(
        sessionBtnClickKey,
        sessionBtnClickStatusKey,
        false,
        object : TypeToken<Boolean>() {}.type
    )

    private val _isShareMode = MutableLiveData(false)
    val isShareMode: LiveData<Boolean> = _isShareMode
    private val _fingerOnScreen = MutableLiveData(false) // 屏幕是否有手指点击
    private val _hideBtnText = MutableStateFlow(hideBtnTextMMKV)
    val hideBtnText: SharedFlow<Boolean> = _hideBtnText.asSharedFlow()

    fun setIsShareModel(share: Boolean) {
        _isShareMode.value = share
    }

    fun setFingerOnScreen(onScreen: Boolean) {
        _fingerOnScreen.value = onScreen
    }

    fun setPhoneBtnClick() {
        phoneBtnClickNum++
        if (phoneBtnClickNum >= 3 && sessionBtnClickNum >= 3 && !_hideBtnText.value) {
            _hideBtnText.tryEmit(true)
            hideBtnTextMMKV = true
        }
    }

    fun setSessionBtnClick() {
        sessionBtnClickNum++
        if (phoneBtnClickNum >= 3 && sessionBtnClickNum >= 3 && !_hideBtnText.value) {
            _hideBtnText.tryEmit(true)
            hideBtnTextMMKV = true
        }
    }

}
