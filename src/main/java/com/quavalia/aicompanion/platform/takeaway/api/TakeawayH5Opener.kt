package com.quavalia.aicompanion.platform.takeaway.api

/**
 * Callers pass a TakeawayH5Request. How the page is shown is left to implementations.
 */
fun interface TakeawayH5Opener {
    /** 打开 [request] 描述的外卖 H5 页面 */
    fun open(request: TakeawayH5Request)
}
