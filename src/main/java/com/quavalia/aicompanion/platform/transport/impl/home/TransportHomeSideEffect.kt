package com.quavalia.aicompanion.platform.transport.impl.home

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/**
 * MVI SideEffect - 一次性副作用事件。
 */
sealed interface TransportHomeSideEffect : SideEffect {
    /** Intent: 跳转到语音输入页 */
    data class NavigateToVoiceInput(val caller: String) : TransportHomeSideEffect
    /** Intent: 跳转到起点选择页 */
    data object NavigateToSelectOrigin : TransportHomeSideEffect
    /** Intent: 跳转到终点选择页 */
    data object NavigateToSelectDestination : TransportHomeSideEffect
    /** Intent: 跳转到设置家庭地址页 */
    data object NavigateToHomeAddress : TransportHomeSideEffect
    /** Intent: 跳转到医院选择页 */
    data object NavigateToSelectHospital : TransportHomeSideEffect
    /** Intent: 跳转到路线规划页 */
    data object NavigateToRoutePlanning : TransportHomeSideEffect
    /** Intent: 跳转到「我的安全中心」页 */
    data class NavigateToSafetyCenter(val orderNo: String = "") : TransportHomeSideEffect
    /** Feedback: 显示 Toast 消息 */
    data class ShowToast(val message: String) : TransportHomeSideEffect
}
