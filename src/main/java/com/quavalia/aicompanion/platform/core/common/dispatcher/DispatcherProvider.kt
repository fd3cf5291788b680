package com.quavalia.aicompanion.platform.core.common.dispatcher

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatchers the platform code runs on, so tests can swap them. */
interface DispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
}
