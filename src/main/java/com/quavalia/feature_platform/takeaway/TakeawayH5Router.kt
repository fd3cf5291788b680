/*
 * Passes H5 page requests from the takeaway screens to the handler stored in delegate. While
 * delegate is null, requests are dropped without any error.
 */
package com.quavalia.feature_platform.takeaway

import com.quavalia.aicompanion.platform.takeaway.api.TakeawayH5Opener

/**
 * 跑腿 - H5 跳转中转层。
 */
object TakeawayH5Router {
    /** H5 跳转的实际实现，由外部注入 */
    @Volatile
    var delegate: ((url: String, title: String) -> Unit)? = null

    val opener: TakeawayH5Opener = TakeawayH5Opener { req ->
        delegate?.invoke(req.url, req.title)
    }
}
