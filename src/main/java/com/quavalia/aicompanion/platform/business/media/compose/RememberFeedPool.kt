package com.quavalia.aicompanion.platform.business.media.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.quavalia.aicompanion.platform.business.media.FeedVideoPlayerPool
import com.quavalia.aicompanion.platform.core.media.PingPongPlayerPool
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

/**
 * 持有并跟随 Compose 作用域生命周期的 Feed 播放器池（封装装配：缓存 DataSourceFactory
 * + ping-pong 池 + PreloadManager）。
 *
 * 池随调用处组合进入而创建，离开后随 DisposableEffect 一并释放；生命周期 onPause 时暂停全部，
 * onDestroy 时释放。池创建与生命周期在 business/media 封装内完成，调用方无需了解 core/media 的装配细节。
 */
@Composable
fun rememberFeedVideoPlayerPool(): FeedVideoPlayerPool {
    val context = LocalContext.current
    // 池封装 core/media 细节，对外只暴露 FeedVideoPlayerPool。
    val pool = remember(LocalLifecycleOwner.current) {
        // remember is keyed only on the lifecycle owner, so the pool is rebuilt when the owner
        // changes; later changes to context or PlatformSdk values do not rebuild it.
        FeedVideoPlayerPool(
            PingPongPlayerPool(
                context = context,
                preloadManager = PlatformSdk.preloadManager,
                cacheDataSourceFactory = PlatformSdk.cacheDataSourceFactory,
                logger = PlatformSdk.logger
            ),
            logger = PlatformSdk.logger
        )
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                // Pauses without releasing; no onResume counterpart is registered here.
                pool.pauseAll()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                pool.release()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The pool may be released twice, on ON_DESTROY and again here on disposal, so release
        // runs repeatedly on one instance.
        onDispose {
            pool.release()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    return pool
}
