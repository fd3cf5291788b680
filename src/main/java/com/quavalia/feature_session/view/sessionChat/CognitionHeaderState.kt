/*
 * Keeps start-button visibility in Compose state, so composables reading showStartButton recompose
 * when it changes.
 */
package com.quavalia.feature_session.view.sessionChat

import androidx.compose.runtime.mutableStateOf

/**
 *  认知卡片头部的页面级控制状态
 */
class CognitionHeaderState(initialShow: Boolean = false) {
    /**
     * Private so writes go only through setStartButtonVisible.
     */
    private val showStartButtonState = mutableStateOf(initialShow)

    fun setStartButtonVisible(show: Boolean) {
        showStartButtonState.value = show
    }

    val showStartButton: Boolean
        get() = showStartButtonState.value
}
