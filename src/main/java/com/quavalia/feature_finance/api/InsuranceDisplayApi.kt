/*
 * Fetches the featured insurance banners and products from the Finance host, unwraps each response
 * envelope and passes the payload to the display builders. A non-200 code or null data throws
 * rather than yielding an empty list.
 */
package com.quavalia.feature_finance.api

import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.feature_finance.ui.featured.FeaturedBanner
import com.quavalia.feature_finance.ui.featured.FeaturedProduct
import com.quavalia.feature_finance.ui.featured.buildDisplayBanners
import com.quavalia.feature_finance.ui.featured.buildDisplayProducts

/**
 * 保险精选接口：请求轮播与产品列表。
 */
class InsuranceDisplayApi {
    private fun getService(): InsuranceDisplayApiService {
        return NetworkManager.createApi(NetHostEvn.Finance, InsuranceDisplayApiService::class.java)
    }

    suspend fun banners(): List<FeaturedBanner> {
        return buildDisplayBanners(payload(getService().banners()))
    }

    suspend fun products(): List<FeaturedProduct> {
        return buildDisplayProducts(payload(getService().products()))
    }

    private fun <T> payload(result: FinanceHttpResult<T>): T {
        // A code that prints as "200.0", as a floating-point number would, loses its suffix so it
        // matches "200" just as an integer or string code does.
        val code = result.code?.toString()?.removeSuffix(".0")
        check(code == "200") { result.message ?: "精选产品加载失败，请稍后重试" }
        return result.data ?: throw IllegalStateException("精选产品返回数据异常")
    }
}
