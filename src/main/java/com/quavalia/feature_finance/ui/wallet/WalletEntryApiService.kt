/*
 * Retrofit call that gets wallet entries as raw JSON. It sends platform=ANDROID unless the caller
 * passes another value.
 */
package com.quavalia.feature_finance.ui.wallet

import com.google.gson.JsonObject
import com.quavalia.feature_finance.api.FinanceHttpResult
import retrofit2.http.GET
import retrofit2.http.Query

interface WalletEntryApiService {
    @GET("crm/api/wallet/entries")
    suspend fun entries(@Query("platform") platform: String = "ANDROID"): FinanceHttpResult<JsonObject>
}
