/*
 * Holds a page's required path plus optional style and meta JSON objects, which are null when the
 * constructor omits them.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class Page : UTSObject {
    @JsonNotNull
    open var path: String
    open var style: UTSJSONObject? = null
    open var meta: UTSJSONObject? = null
    constructor(path: String, style: UTSJSONObject? = null, meta: UTSJSONObject? = null) : super() {
        this.path = path
        this.style = style
        this.meta = meta
    }
}
