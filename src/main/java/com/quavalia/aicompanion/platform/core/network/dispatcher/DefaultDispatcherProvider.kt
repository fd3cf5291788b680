/*
 * Maps the DispatcherProvider interface directly onto the standard kotlinx.coroutines Main, IO and
 * Default dispatchers, each exposed through a getter.
 */
package com.quavalia.aicompanion.platform.core.network.dispatcher

import com.quavalia.aicompanion.platform.core.common.dispatcher.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [DispatcherProvider] 的默认实现，直接使用 kotlinx.coroutines 的标准调度器。
 */
class DefaultDispatcherProvider : DispatcherProvider {
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val io: CoroutineDispatcher get() = Dispatchers.IO
    override val default: CoroutineDispatcher get() = Dispatchers.Default
}
