/*
 * Collects SDK settings. Environment, platform, app version, device id, API host and mall API host
 * are required non-null strings marked @JsonNotNull. The finance API host is the only optional
 * field and defaults to null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

@Suppress("INAPPLICABLE_JVM_NAME")
open class QuavaliaSdkConfig(
    @JsonNotNull
    @get:JvmName("getEnv")
    @set:JvmName("setEnv")
    open var env: String,
    @JsonNotNull
    @get:JvmName("getPlatform")
    @set:JvmName("setPlatform")
    open var platform: String,
    @JsonNotNull
    @get:JvmName("getAppVersion")
    @set:JvmName("setAppVersion")
    open var appVersion: String,
    @JsonNotNull
    @get:JvmName("getDeviceId")
    @set:JvmName("setDeviceId")
    open var deviceId: String,
    @JsonNotNull
    @get:JvmName("getApiHost")
    @set:JvmName("setApiHost")
    open var apiHost: String,
    @JsonNotNull
    @get:JvmName("getMallApiHost")
    @set:JvmName("setMallApiHost")
    open var mallApiHost: String,
    @get:JvmName("getFinanceApiHost")
    @set:JvmName("setFinanceApiHost")
    open var financeApiHost: String? = null
) : UTSObject()
