/*
 * Keeps one TTSProvider per TTSProviderEnum, each wrapping a JLTTSClient created with a socket
 * flag derived from the enum value. The last voice pack passed to syncAllVoicePack is remembered
 * in curVoicePack. Instances created later start with it, while existing instances are stopped and
 * switched to it. Creation and voice pack syncing both lock the companion object.
 */
package com.quavalia.business_voice

import android.content.Context
import com.quavalia.business_voice.tts.ITTSClient
import com.quavalia.business_voice.tts.JLTTSClient
import java.util.concurrent.ConcurrentHashMap

class TTSProvider private constructor() {
    @get:JvmName("getTTSClient")
    lateinit var ttsClient: ITTSClient
        private set

    private lateinit var providerEnum: TTSProviderEnum

    // 同步发音人
    fun syncVoicePack(voicePack: String){
        if(!this::ttsClient.isInitialized) return

        // 1. 停止当前发音（清空队列）
        ttsClient.stopCurrentTTS(null)
        // 2. 更新发音人
        ttsClient.initTTSVoicePack(voicePack)
    }
    // 释放单个实例
    fun release() {
        if (::ttsClient.isInitialized) {
            ttsClient.release()
            // Removes this instance from the shared map, so the next getInstance for the same enum
            // builds a fresh client.
            instances.remove(providerEnum)
        }
    }

    companion object {
        private var curVoicePack: String? = null
        private val instances = ConcurrentHashMap<TTSProviderEnum,TTSProvider>()

        fun getInstance(context: Context, ttspe: TTSProviderEnum): TTSProvider {

            // 快速路径：如果实例已存在，直接返回（无需加锁）
            instances[ttspe]?.let { return it }

            // 慢速路径：加全局锁，创建新实例
            return synchronized(this) {
                // double-check：再次检查（防止其他线程在等待锁时已经创建）
                instances[ttspe] ?: TTSProvider().also {
                    val ttsSocketFlag = getTTSSocketFlag(ttspe)
                    it.ttsClient = JLTTSClient.create(ttsSocketFlag = ttsSocketFlag)
                    it.providerEnum = ttspe
                    // A new client picks up the voice pack last set through syncAllVoicePack;
                    // before any sync it uses the client's default initTTS.
                    if (curVoicePack == null) {
                        it.ttsClient.initTTS()
                    } else {
                        it.ttsClient.initTTS(curVoicePack!!)
                    }
                    instances[ttspe] = it
                }
            }
        }

        private fun getTTSSocketFlag(ttspe: TTSProviderEnum): Int {
            // Example: RTC_ALI maps to 1, while PUSH and SESSION_SINGLE have no branch and get -1.
            return when(ttspe) {
                TTSProviderEnum.SESSION_ALI -> 0
                TTSProviderEnum.RTC_ALI -> 1
                TTSProviderEnum.PUSH_ALI -> 2
                TTSProviderEnum.GUIDE_ALI -> 3
                else -> -1
            }
        }

        /**
         * 全局方法：同步所有TTS实例的语音配置
         */
        fun syncAllVoicePack(voicePack: String) {
            synchronized(this) {
                // An unchanged voice pack returns early, so existing clients are not stopped
                // again.
                if(curVoicePack == voicePack) return
                curVoicePack = voicePack
                instances.values.forEach {
                    it.syncVoicePack(curVoicePack!!)
                }
            }
        }

        fun releaseAll() {
            // Each release also removes its own entry during this iteration, which
            // ConcurrentHashMap tolerates; clear then drops whatever is left.
            instances.values.forEach { it.release() }
            instances.clear()
        }
    }
}
