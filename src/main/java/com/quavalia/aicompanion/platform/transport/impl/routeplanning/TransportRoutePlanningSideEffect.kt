/*
 * One-shot events the view model emits for the screen: navigate to the calling page with an order
 * number, or show a toast message.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface TransportRoutePlanningSideEffect : SideEffect {
    
    /** 跳转到呼叫页 */
    data class NavigateToCalling(val orderNo: String) : TransportRoutePlanningSideEffect
    
    /** 显示 Toast 提示 */
    data class ShowToast(val message: String) : TransportRoutePlanningSideEffect
}
