/*
 * Implements AppImageLoader on top of a Coil ImageLoader built once per instance from the
 * application context. The view overload enqueues a request that draws into the ImageView with
 * optional placeholder and error resources, while the url-only overload just fetches the image and
 * returns a handle whose cancel disposes the Coil request.
 */
package com.quavalia.feature_platform.image

import android.content.Context
import android.widget.ImageView
import coil.ImageLoader
import coil.request.ImageRequest
import com.quavalia.aicompanion.platform.core.imageloading.AppImageLoader
import com.quavalia.aicompanion.platform.core.imageloading.ImageLoadRequest
import com.quavalia.aicompanion.platform.core.imageloading.ImageOptions

class Coil2AppImageLoader(context: Context) : AppImageLoader {

    /**
     * Using the application context keeps the loader and its requests from holding onto a
     * shorter-lived Context such as an Activity.
     */
    private val appContext = context.applicationContext
    private val imageLoader: ImageLoader = ImageLoader(appContext)

    override fun load(view: ImageView, url: String, options: ImageOptions) {
        val request = ImageRequest.Builder(appContext)
            .data(url)
            .target(view)
            .apply {
                options.placeholderResId?.let { placeholder(it) }
                options.errorResId?.let { error(it) }
            }
            .build()

        imageLoader.enqueue(request)
    }

    override fun load(url: String, options: ImageOptions): ImageLoadRequest {
        // 用当前 coil 配置构建下载请求
        val request = ImageRequest.Builder(appContext)
            .data(url)
            .build()
        // enqueue后为异步下载，返回一个disposable可用于取消请求
        val disposable = imageLoader.enqueue(request)
        // 返回可取消下载请求的匿名对象
        return object : ImageLoadRequest {
            override fun cancel() {
                disposable.dispose()
            }
        }
    }
}
