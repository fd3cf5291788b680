/*
 * Adapts a ping-pong player pool for the feed by handing out its controllers wrapped as
 * BizMediaPlayerController, all sharing one main-dispatcher scope. Wrappers are cached per
 * underlying controller, so the same controller always yields the same wrapper object, which
 * prepareIfCurrent relies on to drop stale prepare requests. release tears down the scope, the
 * cache and the pool in that order.
 */
package com.quavalia.aicompanion.platform.business.media

import com.quavalia.aicompanion.platform.business.media.internal.MediaPlayerControllerWrapper
import com.quavalia.aicompanion.platform.business.model.vod.VideoTarget
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.d
import com.quavalia.aicompanion.platform.core.media.MediaPlayerController
import com.quavalia.aicompanion.platform.core.media.PingPongPlayerPool
import com.quavalia.aicompanion.platform.core.media.PreloadTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 动态推荐专用播放器池
 *
 * 封装 PingPongPlayerPool 的业务接口，自带 CoroutineScope 管理。
 */
class FeedVideoPlayerPool(
    private val pool: PingPongPlayerPool,
    private val logger: Logger? = null
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Keyed by the identity hash of the pool's controller rather than by page, so one wrapper
     * follows a controller across pages.
     */
    private val wrappers = mutableMapOf<Int, MediaPlayerControllerWrapper>()
    private val prepareLock = Any()

    /**
     * 仅当 pageIndex 当前仍映射到 [controller] 时才调 prepare。
     * 槽位已被换掉则不做任何事并返回 false（过期结果丢弃）。
     */
    fun prepareIfCurrent(pageIndex: Int, controller: BizMediaPlayerController, url: String): Boolean {
        return synchronized(prepareLock) {
            // The identity check works because getController returns the cached wrapper; once the
            // pool serves this page from another controller, a different wrapper or null comes
            // back and the late URL is not applied.
            if (getController(pageIndex) === controller) {
                controller.prepare(url)
                true
            } else {
                logger?.d { "stale result dropped: page=$pageIndex, urlLen=${url.length}" }
                false
            }
        }
    }

    /**
     * 列表已加载完成，注册全量预加载候选。
     *
     * sourceId 使用 contentId 字符串。
     */
    fun registerPreloadTargets(targets: List<VideoTarget>) {
        pool.registerPreloadTargets(targets.map {
            PreloadTarget(
                it.pageIndex,
                it.url,
                it.contentId.toString()
            )
        })
    }

    /**
     * 页面稳定回调，通知底层池当前页。
     */
    fun onPageSettled(page: Int) {
        pool.onPageSettled(page, emptyMap())
    }

    fun getController(page: Int): BizMediaPlayerController? {
        val mediaController = pool.getController(page) ?: return null
        val key = System.identityHashCode(mediaController)
        return wrappers.getOrPut(key) { MediaPlayerControllerWrapper(mediaController, scope) }
    }

    fun pauseAll() {
        pool.pauseAll()
    }

    fun release() {
        // Cancelling first stops any coroutine launched in the shared scope before the cache is
        // emptied and the pool releases its players.
        scope.cancel()
        wrappers.clear()
        pool.release()
    }
}
