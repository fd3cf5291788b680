package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.domain.repository.PlayUrlRepository
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 预拉播放地址状态管理。
 *
 * 调用 [request] 通过 [repository] 获取播放地址并缓存；状态每次变化都通过 [onStatesChanged] 回调通知。
 *
 * 每条内容独立 [Job]，多条内容的预拉请求可同时在途。同一 [contentId] 重复 [request] 时，以 [jobs] 中该条目为真相源——
 * 先 [Job.cancel] 取消 in-flight coroutine，再 launch 新 coroutine 替换；
 * coroutine 仅在 [jobs][contentId] 仍为自身时写入 [states]，并在 finally 块中仅此时移除 [jobs] 中的条目，
 * 防止旧 coroutine 覆盖新状态。
 */
internal class PlayUrlStateHolder(
    private val repository: PlayUrlRepository,
    private val scope: CoroutineScope,
    private val logger: Logger,
    private val onStatesChanged: (Map<Long, PlayUrlState>) -> Unit
) {
    /** 内部存储：contentId → 播放地址状态。 */
    private val states = mutableMapOf<Long, PlayUrlState>()

    /** 每 contentId → Job 映射，防旧 in-flight coroutine 覆盖新状态。
     *  用 === 引用比较判断自身 Job 是否仍为当前记录，非则不写 [states]、不移除映射。 */
    private val jobs = mutableMapOf<Long, Job>()

    /** 已自动重试过的内容 ID 集合。同一内容仅自动重试一次，防循环风暴。
     *  注意：同 contentId 重复 [request] 不重置此集合。 */
    private val autoRetriedContentIds = mutableSetOf<Long>()

    /**
     * Returns a copy, so callers cannot mutate the internal map.
     */
    internal fun getStatesSnapshot(): Map<Long, PlayUrlState> = states.toMap()

    /**
     * 触发后台预拉播放地址。
     * - 已 [PlayUrlState.Ready] 或 [PlayUrlState.Loading] 的内容跳过，避免重复请求。
     * - 每条内容独立 [Job]，同 contentId 重复调用时以 [jobs] 为真相源——
     *   先 cancel 旧 job 再 launch 新的 job 替换；[states] 以新 coroutine 结果覆盖。
     */
    fun request(contentId: Long) {
        // A zero id is ignored here, as in retry and onPageSettled.
        if (contentId == 0L) return
        when (states[contentId]) {
            is PlayUrlState.Ready, is PlayUrlState.Loading -> return
            else -> Unit
        }

        // Setting Loading first makes a repeat request return early until this job finishes.
        states[contentId] = PlayUrlState.Loading
        onStatesChanged(states.toMap())
        jobs[contentId]?.cancel()
        jobs[contentId] = scope.launch {
            try {
                // After 5000 ms the call is abandoned and the catch below records a timeout
                // failure.
                val result = withTimeout(5000L) {
                    repository.resolve(contentId)
                }
                // 仅当仍是当前 Job 时才写入结果
                if (jobs[contentId] !== coroutineContext[Job]) return@launch
                when (result) {
                    is Result.Success -> states[contentId] = if (result.data.playUrl.isNotBlank()) {
                        PlayUrlState.Ready(result.data.playUrl)
                    } else {
                        PlayUrlState.Failed("播放地址为空")
                    }
                    is Result.Error -> {
                        logger.e(result.throwable) { "resolvePlayUrl failed($contentId): ${result.message}" }
                        states[contentId] = PlayUrlState.Failed(result.message)
                    }
                    is Result.Loading -> {}
                }
            } catch (cause: TimeoutCancellationException) {
                // Only timeouts are caught; an explicit cancel goes straight to finally without
                // writing states.
                if (jobs[contentId] !== coroutineContext[Job]) return@launch
                logger.e { "resolvePlayUrl timeout($contentId)" }
                states[contentId] = PlayUrlState.Failed("请求超时")
            } finally {
                // 仅当仍是当前 Job 时才移除映射；无论如何都通知状态
                if (jobs[contentId] === coroutineContext[Job]) {
                    jobs.remove(contentId)
                }
                // Runs for stale and cancelled jobs too, so listeners may receive an unchanged
                // snapshot.
                onStatesChanged(states.toMap())
            }
        }
    }

    /**
     * 失败重试。
     * 取消该 contentId 旧请求→清 state→清自动重试标记→立即重新发起。
     */
    fun retry(contentId: Long) {
        if (contentId == 0L) return
        jobs[contentId]?.cancel()
        jobs.remove(contentId)
        // Without this removal, a Loading or Ready entry would make request below return early.
        states.remove(contentId)
        autoRetriedContentIds.remove(contentId)
        onStatesChanged(states.toMap())
        request(contentId)
    }

    /**
     * 页面稳定（settled）后上报当前页 contentId。
     * 若该内容处于失败状态且尚未自动重试过，自动重试一次。
     * 每条内容仅自动重试一次——下一次失败之后停手，等用户主动触发。
     */
    fun onPageSettled(contentId: Long) {
        if (contentId == 0L) return
        if (states[contentId] is PlayUrlState.Failed && contentId !in autoRetriedContentIds) {
            // Marked before requesting, so a repeated failure is not retried automatically again.
            autoRetriedContentIds.add(contentId)
            request(contentId)
        }
    }

    /** 清空自动重试集合，重新计数。 */
    fun resetAutoRetry() = autoRetriedContentIds.clear()
}
