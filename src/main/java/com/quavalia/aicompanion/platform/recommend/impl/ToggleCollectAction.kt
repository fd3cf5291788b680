/*
 * Toggles an item's collected flag optimistically. It patches the UI state and notifies
 * onItemPatch, then sends CollectRequest through flowResult and collectApiResult. On error it
 * logs, restores the saved flag and count, notifies again and emits a toast. The shared mutex
 * makes concurrent toggles take turns.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ToggleCollectAction(
    private val mutex: Mutex,
    private val model: RecommendViewModel,
    private val item: VodContentItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Holding the lock until collectApiResult returns means a second toggle reads the state
        // the first one already flipped.
        mutex.withLock {
            // Reads the live item, not the passed snapshot. If it is no longer in the feed,
            // nothing happens.
            val current = model._uiState.value.feedItems.firstOrNull { it.contentId == item.contentId } ?: return
            val newIsCollected = !current.collected
            // A collected item with count 5 becomes uncollected with count 4.
            val newCount = if (newIsCollected) current.collectCount + 1 else current.collectCount - 1

            // The old values are kept for the rollback in onError.
            val collected = current.collected
            val collectCount = current.collectCount
            model.applyPatch(
                current.contentId,
                RecommendViewModel.VodContentItemPatch(collected = newIsCollected, collectCount = newCount),
            )
            model.run {
                // The index is looked up again after applyPatch, and onItemPatch is skipped when
                // the item is gone.
                val index = _uiState.value.feedItems.indexOfFirst { it.contentId == current.contentId }
                if (index >= 0) {
                    onItemPatch(
                        index,
                        mapOf("collected" to newIsCollected, "collectCount" to newCount),
                    )
                }
            }

            val result = flowResult(CollectRequest(newIsCollected, model, current))
            // On success the no-op callback leaves the optimistic values in place.
            model.collectApiResult(
                result = result,
                onSuccess = CollectDoneAction(),
                onError = { error ->
                    val throwable = error.throwable
                    e(model.logger, throwable) {
                        "toggleCollect failed(${current.contentId}): ${error.message}"
                    }
                    model.applyPatch(
                        current.contentId,
                        RecommendViewModel.VodContentItemPatch(collected = collected, collectCount = collectCount),
                    )
                    model.run {
                        val index = _uiState.value.feedItems.indexOfFirst { it.contentId == current.contentId }
                        if (index >= 0) {
                            onItemPatch(
                                index,
                                mapOf("collected" to collected, "collectCount" to collectCount),
                            )
                        }
                    }
                    model.emitSideEffect(RecommendSideEffect.ShowToast(error.message))
                },
            )
        }
    }
}
