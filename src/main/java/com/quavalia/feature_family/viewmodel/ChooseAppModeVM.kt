/*
 * Holds the chosen app mode and the screen model built from it, and submits the choice. switchTo
 * keeps mode and uiModel in step, with ELDER as the starting mode for both. submit reads the
 * current mode. ELDER saves the choice through FamilyApi, refreshes the user info and then emits
 * "HomePage". CHILD only emits "ChildGuidePage". Navigation goes out through a SharedFlow with no
 * replay, so an emit with no active collector is dropped.
 */
package com.quavalia.feature_family.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.UserAppMode
import com.quavalia.commom.service.ILoginService
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_family.R
import com.quavalia.feature_family.api.FamilyApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow

class ChooseAppModeVM : ViewModel() {
    private val api = FamilyApi();
    private val _mode = MutableStateFlow(UserAppMode.ELDER)
    val mode: StateFlow<UserAppMode> = _mode
    /**
     * Exposed as read-only, but it is a MutableStateFlow underneath, which switchTo casts back to
     * write. Its ELDER start value must match _mode's.
     */
    val uiModel: StateFlow<AppModeUiModel> = MutableStateFlow(buildModel(UserAppMode.ELDER))
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading
    private val _navigationEvent = MutableSharedFlow<String>()
    val navigationEvent: SharedFlow<String> = _navigationEvent.asSharedFlow()
    /**
     * Looked up once, by route path, when the view model is constructed.
     */
    val userService: ILoginService = ARouter.getInstance().build("/service/service_user").navigation() as ILoginService;
    /**
     * The optional callback runs from the completion lambda passed to refreshUserInfoByToken.
     */
    private fun fetchUpdateUserInfo(callback : (() -> Unit)? = null){
        userService.refreshUserInfoByToken {
            callback?.invoke();
        }
    }


    /**
     * Both flows are set together, so observers never see a mode paired with another mode's model.
     */
    fun switchTo(mode: UserAppMode) {
        _mode.value = mode // 这是数据源的入口
        (uiModel as MutableStateFlow<AppModeUiModel>).value = buildModel(mode)
    }

    /**
     * The when over the enum is exhaustive, so a new UserAppMode needs its own branch here.
     */
    private fun buildModel(mode: UserAppMode): AppModeUiModel {
        return when (mode) {
            UserAppMode.ELDER -> AppModeUiModel(
                tabSelectedFillColor = 0xFFDAFFF2,
                tabSelectedStrokeColor = 0xFF4377EC,
                logoRes = R.drawable.family_logo_elder,
                title = "长辈版",

                features = listOf(
                    "AI陪聊",
                    "健康咨询",
                    "查天气、听音乐、听新闻",
                    "AI播客",
                ),
                bottomButtonText = "使用长辈版",
                bottomButtonGradientColors = listOf(
                    0xFF4377EC, 0xFF63E585
                )
            )

            UserAppMode.CHILD -> AppModeUiModel(
                tabSelectedFillColor = 0xFFFFDAB4,
                tabSelectedStrokeColor = 0xFFFF7F00,
                logoRes = R.drawable.family_logo_child,
                title = "子女版",
                features = listOf(
                    "关怀卡片",
                    "实时关注父母健康",
                    "有趣互动"
                ),
                bottomButtonText = "使用子女版",
                bottomButtonGradientColors = listOf(
                    0xFFFF962E, 0xFFFF006C,
                    )
            )
        }
    }

    // 提交pick事件
    fun submit(){
        viewModelScope.launch {
            // Branches on the mode held at the moment the coroutine runs.
            when(mode.value){
                UserAppMode.ELDER -> {
                    _loading.value = true
                    var saved = false
                    // collect suspends until the API flow completes, and Loading emissions are
                    // ignored.
                    api.selectUserAppMode(UserAppMode.ELDER).collect { result ->
                        when (result) {
                            is ApiResult.Loading -> {}
                            is ApiResult.Success -> {
                                // On success, loading is cleared only inside the refresh callback,
                                // so the spinner stays on until user info has been reloaded.
                                saved = true
                                fetchUpdateUserInfo{
                                    _loading.value = false;
                                }
                            }
                            is ApiResult.Error -> {
                                // saved stays false here, so no navigation event follows.
                                _loading.value = false;
                            }
                        }
                    }
                    // Runs after the flow completes, so HomePage is emitted only on success,
                    // possibly before the refresh finishes.
                    if (saved) _navigationEvent.emit("HomePage")
                }
                UserAppMode.CHILD ->{
                    // The CHILD branch makes no API call and never changes loading.
                    _navigationEvent.emit("ChildGuidePage")
                }
            }
        }
    }
}
