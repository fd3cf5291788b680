/*
 * Describes one HTTP request. Only url is required and non-null, while method, data, params,
 * header, timeout and three boolean options default to null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RequestOptions__1 (
    @JsonNotNull
    open var url: String,
    open var method: String? = null,
    open var data: Any? = null,
    open var params: Any? = null,
    open var header: Any? = null,
    open var timeout: Number? = null,
    open var withCredentials: Boolean? = null,
    open var firstIpv4: Boolean? = null,
    open var enableChunked: Boolean? = null,
) : UTSObject()
