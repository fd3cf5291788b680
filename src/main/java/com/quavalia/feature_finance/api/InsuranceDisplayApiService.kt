/*
 * Retrofit endpoints, relative to the Finance host, that return featured banners and products
 * inside the result envelope that InsuranceDisplayApi unwraps.
 */
package com.quavalia.feature_finance.api

import com.quavalia.feature_finance.ui.featured.FeaturedBanner
import com.quavalia.feature_finance.ui.featured.FeaturedProduct
import retrofit2.http.GET

interface InsuranceDisplayApiService {
    @GET("crm/api/insurance/display/banners")
    suspend fun banners(): FinanceHttpResult<List<FeaturedBanner>>

    @GET("crm/api/insurance/display/products")
    suspend fun products(): FinanceHttpResult<List<FeaturedProduct>>
}
