package com.quavalia.aicompanion.platform.recommend.impl

/** Play URL of one video, fetched lazily by [PlayUrlStateHolder]. */
sealed interface PlayUrlState {
    data object Loading : PlayUrlState
    data class Ready(val url: String) : PlayUrlState
    data class Failed(val message: String) : PlayUrlState
}
