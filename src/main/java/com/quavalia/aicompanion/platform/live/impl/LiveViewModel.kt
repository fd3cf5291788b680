/*
 * Drives the live rooms screen by turning repository calls into LiveUiState updates. Actions pass
 * through onAction. The room list is loaded first, and on success the first or a reconciled room
 * becomes current with its playback marked as loading. Playback is requested when a page settles
 * or the screen becomes visible again. Several mutable fields track the work in flight: loading,
 * visible, currentRoomId and playbackRoomId. A playback result is applied only if its room is
 * still current and the screen is visible.
 */
package com.quavalia.aicompanion.platform.live.impl

import com.quavalia.aicompanion.platform.business.domain.repository.LiveRepository
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.flow.MutableStateFlow

internal class LiveViewModel(
    private val repository: LiveRepository,
    private val logger: Logger,
) : UiViewModel<LiveUiState, LiveSideEffect>() {

    override val _uiState: MutableStateFlow<LiveUiState> = MutableStateFlow(LiveUiState.Loading)

    /**
     * Stops a second room load from starting while one is in flight; success and error both clear
     * it.
     */
    private var loading: Boolean = false
    /**
     * Starts true; while false, playback results and errors leave the state untouched.
     */
    private var visible: Boolean = true
    private var currentRoomId: Long? = null
    /**
     * Only a successful playback sets this, so after a failed fetch, settling on that page again
     * requests playback once more.
     */
    private var playbackRoomId: Long? = null

    fun load() {
        // Only an in-flight load or a ready list blocks this call, so calling load after Failed or
        // Empty fetches the rooms again.
        if (loading || _uiState.value is LiveUiState.RoomsReady) return
        loading = true
        collectApiResult(
            flow = flowResult { repository.getLiveRooms() },
            setLoading = { _uiState.value = LiveUiState.Loading },
            onSuccess = { rooms -> onLoadSucceeded(rooms) },
            onError = { error ->
                logger.e(error.throwable) { "load live rooms failed: ${error.message}" }
                loading = false
                _uiState.value = LiveUiState.Failed(message = error.message, canRetry = true)
                emitSideEffect(LiveSideEffect.ShowToast(error.message))
            },
        )
    }

    fun onPageSettled(page: Int) {
        val ready = _uiState.value as? LiveUiState.RoomsReady ?: return
        // Checked before roomAt so that no room lookup is made on an empty list.
        if (ready.rooms.isEmpty()) return
        val room = roomAt(ready.rooms, page)
        // Nothing to do when this room is already current and its playback was delivered.
        if (room.roomId == playbackRoomId && room.roomId == currentRoomId) return
        startPlaybackFetch(room.roomId)
    }

    fun onScreenVisible() {
        visible = true
        // Stays null until rooms first load; otherwise it re-requests playback, because results
        // that arrived while hidden were dropped.
        currentRoomId?.let { roomId -> startPlaybackFetch(roomId) }
    }

    fun onScreenHidden() {
        visible = false
    }

    fun onAction(action: LiveAction) {
        when (action) {
            LiveAction.Load -> load()
            is LiveAction.PageSettled -> onPageSettled(action.page)
            LiveAction.ScreenVisible -> onScreenVisible()
            LiveAction.ScreenHidden -> onScreenHidden()
        }
    }

    private fun onLoadSucceeded(rooms: List<LiveRoom>) {
        loading = false
        if (rooms.isEmpty()) {
            _uiState.value = LiveUiState.Empty
            return
        }
        // When reconciliation returns null, the first room is used; for rooms with ids 7 and 9 the
        // active room becomes 7.
        val reconciledRoomId = reconcileCurrentRoomId(rooms, currentRoomId)
        val activeRoomId = reconciledRoomId ?: rooms.first().roomId
        currentRoomId = activeRoomId
        _uiState.value = LiveUiState.RoomsReady(
            rooms = rooms,
            currentRoomId = activeRoomId,
            playback = null,
            playbackLoading = true,
        )
    }

    private fun startPlaybackFetch(roomId: Long) {
        // Set before the state check so that a late result for an older room fails the comparison
        // in fetchPlayback.
        currentRoomId = roomId
        val ready = _uiState.value as? LiveUiState.RoomsReady ?: return
        _uiState.value = ready.copy(
            currentRoomId = roomId,
            playback = null,
            playbackLoading = true,
        )
        fetchPlayback(roomId)
    }

    /**
     * Each call starts its own request, so requests can overlap. If the user settles on room 7 and
     * then room 9, a result for 7 arriving afterwards is dropped because currentRoomId is 9.
     */
    private fun fetchPlayback(roomId: Long) {
        collectApiResult(
            flow = flowResult { repository.getPlayback(roomId) },
            onSuccess = { playback ->
                // Ignore results for a room that is no longer current or while hidden.
                if (currentRoomId != roomId || !visible) return@collectApiResult
                playbackRoomId = roomId
                val ready = _uiState.value as? LiveUiState.RoomsReady ?: return@collectApiResult
                _uiState.value = ready.copy(playback = playback, playbackLoading = false)
            },
            onError = { error ->
                logger.e(error.throwable) {
                    "load live playback failed: roomId=$roomId, ${error.message}"
                }
                if (currentRoomId != roomId || !visible) return@collectApiResult
                val ready = _uiState.value as? LiveUiState.RoomsReady ?: return@collectApiResult
                _uiState.value = ready.copy(playback = null, playbackLoading = false)
            },
        )
    }
}
