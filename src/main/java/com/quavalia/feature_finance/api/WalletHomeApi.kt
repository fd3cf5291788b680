/*
 * Fetches wallet weather and a pay code from the finance host: each call runs through
 * walletNetworkRequest for retries, then payload checks the business code and unwraps data, and
 * the resulting map goes to the matching parse function.
 */
package com.quavalia.feature_finance.api

import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.feature_finance.ui.wallet.WalletPayCode
import com.quavalia.feature_finance.ui.wallet.WalletWeather

class WalletHomeApi {
    private val service: WalletHomeApiService
        get() = NetworkManager.createApi(NetHostEvn.Finance, WalletHomeApiService::class.java)

    suspend fun weather(longitude: Double, latitude: Double): WalletWeather {
        require(longitude.isFinite() && latitude.isFinite() && longitude in -180.0..180.0 && latitude in -90.0..90.0)
        return WalletWeather.parse(walletNetworkRequest {
            service.weather(longitude = longitude, latitude = latitude)
        }.payload().orEmpty())
    }

    suspend fun payCode(): WalletPayCode =
        WalletPayCode.parse(
            walletNetworkRequest {
                service.issue()
            }.payload().orEmpty()
        )

    private fun FinanceHttpResult<Map<String, Any>>.payload(): Map<String, Any> {
        // A numeric code such as 200.0 becomes "200", so numeric and string codes both pass the
        // check below.
        val businessCode = code?.toString()?.removeSuffix(".0")
        check(businessCode == "200") { message ?: "请求失败，请重试" }
        return data ?: error("返回数据异常")
    }
}
