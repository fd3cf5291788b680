/*
 * Declares the Retrofit endpoints for the finance chat, all on relative paths under chat-api and
 * all wrapped in FinanceHttpResult. The SSE disconnect and state calls put the session id in the
 * URL path; the other calls send JSON bodies.
 */
package com.quavalia.feature_finance.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FinanceAgentApiService {

    @POST("chat-api/api/chat/start")
    suspend fun startChat(@Body body: Map<String, @JvmSuppressWildcards Any>): FinanceHttpResult<FinanceChatSession>

    /**
     * Takes a prebuilt RequestBody, so the caller controls the exact JSON text that is sent.
     */
    @POST("chat-api/api/chat/stream")
    suspend fun sendStreamMessage(@Body body: RequestBody): FinanceHttpResult<Any?>

    @POST("chat-api/api/chat/end")
    suspend fun endChat(@Body body: FinanceEndChatRequest): FinanceHttpResult<Any?>

    @DELETE("chat-api/api/sse/disconnect/{sessionId}")
    suspend fun disconnectSse(@Path("sessionId") sessionId: String): FinanceHttpResult<Any?>

    @GET("chat-api/api/sse/state/{sessionId}")
    suspend fun getSseState(@Path("sessionId") sessionId: String): FinanceHttpResult<FinanceSseStateSnapshot>
}
