package com.quavalia.aicompanion.platform.takeaway.impl.meal

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/**
 * 点餐页副作用：单向事件（如 Toast、跳转外部 H5），不进 StateFlow。
 */
sealed interface MealDeliverySideEffect : SideEffect {

    /** Toast 提示（网络失败、空 URL、登录过期等） */
    data class ShowToast(val message: String) : MealDeliverySideEffect

    /** 跳转外部 H5 页面 */
    data class OpenH5(val url: String, val title: String) : MealDeliverySideEffect
}
