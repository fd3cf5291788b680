/*
 * Keeps one STTProvider per STTProviderEnum value, and each one holds its own AliSTTClient
 * whatever enum value was asked for. getInstance reads the map without a lock and creates under
 * the companion's lock, so concurrent callers for one key get the same instance. releaseAll and
 * removeInstance release the client before dropping the map entry.
 */
package com.quavalia.business_voice

import com.quavalia.business_voice.stt.AliSTTClient
import com.quavalia.business_voice.stt.ISTTClient
import java.util.concurrent.ConcurrentHashMap

class STTProvider private constructor(){
    @get:JvmName("getSTTClient")
    lateinit var sttClient: ISTTClient
        private set

    companion object{

        private val instances = ConcurrentHashMap<STTProviderEnum,STTProvider>()

        fun getInstance(sttpe: STTProviderEnum):STTProvider{
            // 快速路径：如果实例已存在，直接返回（无需加锁）
            instances[sttpe]?.let { return it }

            // 慢速路径：加全局锁，创建新实例
            return synchronized(this) {
                // double-check：再次检查（防止其他线程在等待锁时已经创建）
                instances[sttpe] ?: STTProvider().also {
                    it.sttClient = AliSTTClient()
                    instances[sttpe] = it
                }
            }
        }

        fun releaseAll(){
            instances.values.forEach { it.release() }
            instances.clear()
        }

        fun removeInstance(sttpe: STTProviderEnum){
            instances[sttpe]?.release()
            instances.remove(sttpe)
        }
    }

    fun release() {
        if (::sttClient.isInitialized) {
            sttClient.release()
        }
    }
}
