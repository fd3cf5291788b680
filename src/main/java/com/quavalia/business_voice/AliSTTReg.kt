/*
 * Holds the process-wide Ali STT registration state and fetches the access token stored in
 * AliSTTConfig. init checks the auth config and sets the initialized flag first. It then calls
 * refreshTokenBlocking, which refuses to run while that flag is down, and clears the flag again if
 * the first fetch fails. Refreshes and release share refreshLock, so release cannot clear the
 * token while a refresh is running, and a refresh that waits behind release sees the flag down and
 * returns false.
 */
package com.quavalia.business_voice

import com.quavalia.business_voice.config.AliSTTConfig
import com.quavalia.business_voice.stt.AliSttTokenCreator
import com.quavalia.commom.tools.log.JLog
import kotlinx.coroutines.runBlocking

/**
 * 阿里云 STT 注册器
 *
 * 功能：
 * 1. init()              — 初始化阿里 STT，必须在使用前调用
 * 2. refreshTokenBlocking() — 刷新阿里 token；这是阻塞方法
 * 3. isInitialized()     — 是否已初始化
 * 4. release()           — 释放资源
 */
object AliSTTReg {
    private const val TAG = "AliSTTReg"

    @Volatile
    private var isInitialized = false

    private val refreshLock = Any()

    /**
     * 初始化阿里 STT，必须在使用前调用。
     *
     * @return 初始化是否成功
     */
    fun init(): Boolean {
        if (!AliSTTConfig.hasAuthConfig()) {
            JLog.e(TAG, "Ali STT 初始化失败，appKey 或 AccessKey 信息为空")
            return false
        }

        // Set before the refresh, because refreshTokenBlocking returns false while the flag is
        // down; without this, init could never succeed.
        isInitialized = true
        if (!refreshTokenBlocking()) {
            isInitialized = false
            JLog.e(TAG, "Ali STT 初始化失败，首次刷新 token 失败")
            return false
        }

        JLog.i(TAG, "Ali STT 初始化成功")
        return true
    }

    /**
     * 是否已初始化
     */
    fun isInitialized(): Boolean = isInitialized

    /**
     * 阻塞刷新 token。
     *
     * @return token 是否刷新成功
     */
    fun refreshTokenBlocking(): Boolean {
        if (!isInitialized || !AliSTTConfig.hasAuthConfig()) {
            JLog.e(TAG, "Ali STT 未初始化，无法刷新 token")
            return false
        }

        synchronized(refreshLock) {
            // Checked again under the lock, since release may have run between the first check and
            // acquiring the lock.
            if (!isInitialized) {
                JLog.e(TAG, "Ali STT 未初始化，无法刷新 token")
                return false
            }
            return try {
                // runBlocking holds both the calling thread and refreshLock until createToken
                // returns or throws.
                val tokenResult = runBlocking {
                    AliSttTokenCreator.createToken(
                        AliSTTConfig.accessKeyId,
                        AliSTTConfig.accessKeySecret
                    )
                }
                AliSTTConfig.token = tokenResult.token
                JLog.i(
                    TAG,
                    "Ali STT token 刷新成功, expireTime=${tokenResult.expireTime}, requestId=${tokenResult.requestId}"
                )
                true
            } catch (e: Throwable) {
                // Any Throwable becomes false, and the token already in AliSTTConfig is left as it
                // was.
                JLog.e(TAG, "Ali STT token 刷新失败: ${e.message}", e)
                false
            }
        }
    }

    /**
     * 释放阿里 STT 资源
     */
    fun release() {
        synchronized(refreshLock) {
            isInitialized = false
            AliSTTConfig.clearRuntimeToken()
        }
    }
}
