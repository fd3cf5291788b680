/*
 * Flips one feed item's like state optimistically and reverts it if the request fails. While
 * holding the mutex, it reads the item's current copy from the UI state, writes the new flag and
 * count through applyPatch and onItemPatch, then sends the request through collectApiResult. On
 * error it logs, writes the old values back through the same two calls and emits a toast.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 点赞 / 取消点赞：持锁后先乐观更新条目，再发起请求，请求失败时回滚并提示。
 */
internal class ToggleLikeAction(
    private val mutex: Mutex,
    private val model: RecommendViewModel,
    private val item: VodContentItem,
) {
    suspend operator fun invoke() {
        // The whole block runs under the lock, so another call on the same mutex waits. If the
        // item is no longer in feedItems, invoke returns without changing anything.
        mutex.withLock {
            // 快照：从当前 state 查当前条目
            val current =
                model._uiState.value.feedItems.find { it.contentId == item.contentId } ?: return
            val newLiked: Boolean = !current.liked
            // For example, liked false with likeCount 5 gives newLiked true and a count of 6.
            val newLikeCount: Long =
                if (newLiked) current.likeCount + 1 else current.likeCount - 1
            model.applyPatch(
                contentId = current.contentId,
                patch = RecommendViewModel.VodContentItemPatch(liked = newLiked, likeCount = newLikeCount),
            )
            // The index is looked up after applyPatch, and onItemPatch is skipped when the item is
            // absent.
            val index = model._uiState.value.feedItems.indexOfFirst {
                it.contentId == current.contentId
            }
            if (index >= 0) {
                model.onItemPatch(
                    index = index,
                    mapOf("liked" to newLiked, "likeCount" to newLikeCount),
                )
            }

            model.collectApiResult(
                result = flowResult {
                    val ok = ToggleLikeRequest(newLiked, model, current).fire()
                    // If fire returns false, the block's value is null instead of the new count.
                    if (ok) newLikeCount else null
                },
                onSuccess = ToggleLikeSuccess(),
                onError = invoke@{ error ->
                    e(model.logger, cause = error.throwable) {
                        "toggleLike failed(${current.contentId}): ${error.message}"
                    }
                    // 请求失败 → 回滚
                    model.applyPatch(
                        contentId = current.contentId,
                        patch = RecommendViewModel.VodContentItemPatch(
                            liked = current.liked,
                            likeCount = current.likeCount,
                        ),
                    )
                    // The rollback uses the values captured before the flip, so in the example the
                    // item goes back to false and 5.
                    val rollbackIndex = model._uiState.value.feedItems.indexOfFirst {
                        it.contentId == current.contentId
                    }
                    if (rollbackIndex >= 0) {
                        model.onItemPatch(
                            index = rollbackIndex,
                            mapOf("liked" to current.liked, "likeCount" to current.likeCount),
                        )
                    }
                    model.emitSideEffect(
                        RecommendSideEffect.ShowToast(error.message)
                    )
                },
            )
        }
    }
}
