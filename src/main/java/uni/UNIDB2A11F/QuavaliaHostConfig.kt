/*
 * Holds optional API, mall API and finance API host overrides plus a development token. Every
 * field is nullable and defaults to null, so any subset can be supplied.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

@Suppress("INAPPLICABLE_JVM_NAME")
open class QuavaliaHostConfig(
    @get:JvmName("getApiHost")
    @set:JvmName("setApiHost")
    open var apiHost: String? = null,
    @get:JvmName("getMallApiHost")
    @set:JvmName("setMallApiHost")
    open var mallApiHost: String? = null,
    @get:JvmName("getFinanceApiHost")
    @set:JvmName("setFinanceApiHost")
    open var financeApiHost: String? = null,
    @get:JvmName("getDevToken")
    @set:JvmName("setDevToken")
    open var devToken: String? = null
) : UTSObject()
