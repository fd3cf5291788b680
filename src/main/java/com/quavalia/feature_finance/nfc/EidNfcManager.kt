/*
 * Keeps at most one eID reader SDK instance built from the remote config and allows only one ID
 * card read at a time. The init overloads and onConfigUpdated swap the instance under the object
 * lock, readIdCard rebuilds it when the config has changed, and release drops it. Each release
 * bumps readGeneration, so callbacks from an older read cannot clear a newer read's busy flag.
 */
package com.quavalia.feature_finance.nfc

import android.content.Context
import android.nfc.Tag
import com.veltefen.idocr.sdk.VelteFenSE
import com.veltefen.idocr.sdk.VelteFenSEFactory
import com.veltefen.idocr.sdk.VelteFenSESDK
import com.veltefen.idocr.sdk.bean.VeltefenInitParams
import com.veltefen.idocr.sdk.bean.VeltefenResult
import com.veltefen.idocr.sdk.listener.OnGetResultListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

object EidNfcManager {

    const val TEST_ENV_CODE = 26814
    const val TEST_APP_ID = "YOUR_EID_APP_ID"
    const val TEST_IP = "es-test.veltefen.com"
    const val TEST_PORT = 9699
    const val TEST_HTTP_PORT = 1444

    @Volatile private var eid: VelteFenSE? = null
    @Volatile private var initializedConfig: EidNfcConfig? = null
    /**
     * Survives internal releases so onConfigUpdated and readIdCard can rebuild the instance; only
     * release clears it.
     */
    private var initializedContext: Context? = null
    private val readInProgress = AtomicBoolean(false)
    private val readGeneration = AtomicLong(0)

    fun sdkVersion(): String = runCatching { VelteFenSESDK.getSDKVersion() }.getOrDefault("unknown")

    /**
     * Returns false when the remote switch is off, even if an instance still exists.
     */
    fun isInitialized(): Boolean = EidNfcConfigManager.isEnabled() && eid != null

    fun init(context: Context): VelteFenSE {
        val config = EidNfcConfigManager.currentConfig()
        check(config.enabled) { "eID NFC 已由远程配置关闭" }
        return init(context, config.appId, config.host, config.port, config.envCode)
    }

    @Synchronized
    fun init(context: Context, appId: String, ip: String, port: Int, envCode: Int): VelteFenSE {
        check(EidNfcConfigManager.isEnabled()) { "eID NFC 已由远程配置关闭" }
        // During a read the existing instance is returned even if the arguments differ, so a
        // running read is never torn down.
        if (readInProgress.get() && eid != null) return eid!!
        // httpPort comes from the current remote config rather than a parameter, and enabled is
        // forced to true.
        val config = EidNfcConfig(
            enabled = true,
            appId = appId,
            host = ip,
            port = port,
            httpPort = EidNfcConfigManager.currentConfig().httpPort,
            envCode = envCode,
        )
        // An equal config reuses the instance; otherwise the instance is released, the stored
        // context is kept, and a new one is created.
        if (initializedConfig == config && eid != null) return eid!!
        releaseLocked(clearContext = false)
        val appContext = context.applicationContext
        return createLocked(appContext, config)
    }

    private fun createLocked(context: Context, config: EidNfcConfig): VelteFenSE {
        val instance = VelteFenSEFactory.getVelteFenSE(
            VeltefenInitParams(
                context,
                config.appId,
                config.host,
                config.port,
                config.envCode,
            ),
        )
        instance.setReadPicture(true)
        instance.setHttpPort(config.httpPort)
        eid = instance
        initializedConfig = config
        initializedContext = context
        return instance
    }

    @Synchronized
    internal fun onConfigUpdated(config: EidNfcConfig) {
        // Ignored when there is no instance, the config is unchanged, or a read is running;
        // readIdCard later catches up by comparing against the current config. A failed recreation
        // is swallowed and leaves eid null.
        if (eid == null || initializedConfig == config) return
        if (readInProgress.get()) return
        val context = initializedContext
        releaseLocked(clearContext = false)
        if (config.enabled && context != null) {
            runCatching { createLocked(context, config) }
        }
    }

    fun requireEid(): VelteFenSE = eid ?: error("SDK 未初始化")

    @Synchronized
    fun release() {
        releaseLocked(clearContext = true)
    }

    private fun releaseLocked(clearContext: Boolean) {
        // References are cleared before the SDK release, so a throwing release cannot leave a
        // stale instance behind; its error is swallowed.
        val instance = eid
        eid = null
        initializedConfig = null
        // Invalidates the running read, so its late finishRead call does nothing.
        readGeneration.incrementAndGet()
        readInProgress.set(false)
        if (clearContext) initializedContext = null
        runCatching { instance?.release() }
    }

    @Synchronized
    fun readIdCard(tag: Tag, listener: OnGetResultListener) {
        val config = EidNfcConfigManager.currentConfig()
        check(config.enabled) { "eID NFC 已由远程配置关闭" }
        check(!readInProgress.get()) { "eID NFC 正在读卡" }
        // Rebuilds when the config has changed, including after an internal release left
        // initializedConfig null; this needs a context stored by an earlier init.
        if (initializedConfig != config) {
            val context = initializedContext ?: error("SDK 未初始化")
            releaseLocked(clearContext = false)
            createLocked(context, config)
        }
        val se = requireEid()
        check(readInProgress.compareAndSet(false, true)) { "eID NFC 正在读卡" }
        val generation = readGeneration.incrementAndGet()
        // Wraps the caller's listener so the busy flag is cleared after either callback, even if
        // the caller throws.
        val guardedListener = object : OnGetResultListener() {
            override fun onSuccess(result: VeltefenResult) {
                try {
                    listener.onSuccess(result)
                } finally {
                    finishRead(generation)
                }
            }

            override fun onFailed(code: Int, msg: String?, bizId: String?) {
                try {
                    listener.onFailed(code, msg, bizId)
                } finally {
                    finishRead(generation)
                }
            }
        }
        // A synchronous throw frees the busy flag before rethrowing, so the manager is not left
        // stuck busy.
        try {
            se.readIDCard(tag, guardedListener)
        } catch (exception: Exception) {
            finishRead(generation)
            throw exception
        }
    }

    /**
     * Example: a read takes generation 5, a release bumps it to 6, and a new read takes 7; the old
     * read's finishRead(5) leaves the new read's flag set.
     */
    private fun finishRead(generation: Long) {
        if (readGeneration.get() == generation) readInProgress.set(false)
    }

    /**
     * Null fields print empty, a missing picture prints length 0, and a null identity prints a
     * note instead of the fields; the whole result's toString is appended last.
     */
    fun formatSuccess(result: VeltefenResult): String = buildString {
        val id = result.identity
        appendLine("读卡成功")
        appendLine("reqId=${result.reqId.orEmpty()}")
        if (id != null) {
            appendLine("姓名=${id.name.orEmpty()}")
            appendLine("性别=${id.sex.orEmpty()}")
            appendLine("民族=${id.nation.orEmpty()}")
            appendLine("出生=${id.birthDate.orEmpty()}")
            appendLine("住址=${id.address.orEmpty()}")
            appendLine("证号=${id.idnum.orEmpty()}")
            appendLine("签发=${id.signingOrganization.orEmpty()}")
            appendLine("有效=${id.beginTime.orEmpty()} ~ ${id.endTime.orEmpty()}")
            appendLine("头像Base64长度=${id.picture?.length ?: 0}")
        } else {
            appendLine("identity=null（可能需后端用 reqId 查询）")
        }
        appendLine("raw=$result")
    }
}
