/*
 * Shares push messages across the app through one flow that keeps the latest message.
 */
package com.quavalia.commom.repository

import com.quavalia.commom.data.PushData

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object PushRepository{
    /**
     * replay = 1 hands new collectors the last message; the extra slot lets tryEmit succeed
     * without suspending.
     */
    private val _messageFlow = MutableSharedFlow<PushData>(replay = 1, extraBufferCapacity = 1)
    val messageFlow: SharedFlow<PushData> = _messageFlow.asSharedFlow()

    suspend fun postMessage(message: PushData) {
        _messageFlow.emit(message)
    }

    fun tryPostMessage(message: PushData) {
        _messageFlow.tryEmit(message)
    }
}
