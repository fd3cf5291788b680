package com.quavalia.commom

import com.quavalia.commom.net.NetWorkWrapper

object CommonInit {
    /**
     * 初始化 com 层
     */
    fun init(debug:Boolean) {
        // debug is passed to the network layer unchanged.
        NetWorkWrapper.init(debug) // 初始化网络层
    }
}
