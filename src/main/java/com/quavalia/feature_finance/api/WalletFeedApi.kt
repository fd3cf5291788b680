/*
 * Loads a wallet feed from the Mall host and builds a WalletFeedState. The key "mall" fetches the
 * product list directly. Any other key first reads the config menus to find the recommend channel,
 * then fetches that channel's feed.
 */
package com.quavalia.feature_finance.api

import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.feature_finance.ui.wallet.WalletFeedState

class WalletFeedApi {
    private fun service() = NetworkManager.createApi(NetHostEvn.Mall, WalletFeedService::class.java)

    /**
     * Throws IllegalStateException with the server message, or a default text, when the call
     * failed, and another when the payload is null.
     */
    private fun data(response: FinanceHttpResult<Map<String, Any?>>): Map<String, Any?> {
        val result = response
        check(result.isSuccess()) { result.message ?: "加载失败，请点击重试" }
        return result.data ?: error("列表数据异常，请重试")
    }

    suspend fun fetch(key: String): WalletFeedState {
        if (key == "mall") {
            return WalletFeedState.parse(data(service().mall()), key)
        }
        val config = data(service().config("1.0.16"))
        val menus = config["menus"] as? List<*> ?: error("推荐频道尚未就绪")
        // isShow and status are compared as numbers, so 1, 1.0 and "1" all match; a channelId of
        // "12.0" parses to 12.0.
        val channelValue =
            menus.mapNotNull { it as? Map<*, *> }
                .firstOrNull { it["key"] == "/recommend" && it["isShow"].toString().toDoubleOrNull() == 1.0 && it["status"].toString().toDoubleOrNull() == 1.0 }
                ?.get("channelId")
                ?.toString()
                ?.toDoubleOrNull()
                ?: error("推荐频道尚未就绪")
        // The channel id must be a positive whole number that a double holds exactly
        require(
            channelValue.isFinite() && channelValue > 0.0 && channelValue <= 9.007199254740991E15 &&
                channelValue == channelValue.toLong().toDouble()
        )
        // The require above ensures nothing is lost here; 12.0 becomes 12, while 12.5 would
        // already have thrown IllegalArgumentException.
        val channel = channelValue.toLong()
        return WalletFeedState.parse(data(service().recommend(channel)), key, channel)
    }
}
