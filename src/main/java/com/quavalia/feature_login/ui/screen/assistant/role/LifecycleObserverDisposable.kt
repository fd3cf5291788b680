package com.quavalia.feature_login.ui.screen.assistant.role

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 生命周期观察者的效果结果，用于管理观察者的清理（dispose）操作。
 * 当需要移除观察者时，调用 [dispose] 方法即可。
 *
 * 该类实现了 [DisposableEffectResult]，在 Compose 的 DisposableEffect 被清理时，
 * 从生命周期持有者上移除对应的生命周期观察者。
 *
 * @param lifecycleOwner 生命周期持有者
 * @param observer 需要管理的生命周期事件观察者
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Runs when the DisposableEffect leaves composition or its keys change. Removing the observer
     * here means the owner no longer holds it afterwards.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
