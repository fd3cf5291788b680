/*
 * Describes a single request. Only url is required and marked @JsonNotNull. Method, body data,
 * headers, the loading and error-toast switches and the timeout are all nullable and default to
 * null. Body data and headers are JSON objects.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

@Suppress("INAPPLICABLE_JVM_NAME")
open class QuavaliaRequestOptions(
    @JsonNotNull
    @get:JvmName("getUrl")
    @set:JvmName("setUrl")
    open var url: String,
    @get:JvmName("getMethod")
    @set:JvmName("setMethod")
    open var method: String? = null,
    @get:JvmName("getData")
    @set:JvmName("setData")
    open var data: UTSJSONObject? = null,
    @get:JvmName("getHeader")
    @set:JvmName("setHeader")
    open var header: UTSJSONObject? = null,
    @get:JvmName("getShowLoading")
    @set:JvmName("setShowLoading")
    open var showLoading: Boolean? = null,
    @get:JvmName("getShowErrorToast")
    @set:JvmName("setShowErrorToast")
    open var showErrorToast: Boolean? = null,
    @get:JvmName("getTimeout")
    @set:JvmName("setTimeout")
    open var timeout: Number? = null
) : UTSObject()
