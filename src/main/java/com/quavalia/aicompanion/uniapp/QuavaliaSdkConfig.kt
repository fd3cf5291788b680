package com.quavalia.aicompanion.uniapp

/**
 * 初始化 SDK 所需的外部参数。
 *
 * @param env uniapp 环境
 * @param platform 端类型，Android 端传 "android"
 * @param appVersion 宿主对外版本号
 * @param deviceId 宿主设备唯一 ID
 */
data class QuavaliaSdkConfig(
    val env: String,
    val platform: String,
    val appVersion: String,
    val deviceId: String,
)
