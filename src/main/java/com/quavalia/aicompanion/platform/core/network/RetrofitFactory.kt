package com.quavalia.aicompanion.platform.core.network

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Retrofit实例工厂。不绑定baseUrl，支持多个AI供应商接口并存。
 * 本工厂不负责拦截器。
 *
 * 使用方式：
 * ```
 * val retrofit = retrofitFactory.create("https://api.openai.com/")
 * val service = retrofit.create(OpenAiService::class.java)
 * ```
 */
class RetrofitFactory(
    private val okHttpClient: OkHttpClient,
    private val json: Json
) {

    /** 创建Retrofit实例 */
    fun create(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    /** 创建带独立OkHttpClient的Retrofit实例 */
    fun create(baseUrl: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    /** 按服务接口类创建API服务 */
    fun <T> create(baseUrl: String, serviceClass: Class<T>): T =
        create(baseUrl).create(serviceClass)

    /** 按服务接口类创建带独立OkHttpClient的API服务 */
    fun <T> create(baseUrl: String, serviceClass: Class<T>, client: OkHttpClient): T =
        create(baseUrl, client).create(serviceClass)

    /** 创建并返回API服务接口 */
    inline fun <reified T> createService(baseUrl: String): T =
        create(baseUrl, T::class.java)

    /** 创建带独立OkHttpClient的API服务接口 */
    inline fun <reified T> createService(baseUrl: String, client: OkHttpClient): T =
        create(baseUrl, T::class.java, client)
}
