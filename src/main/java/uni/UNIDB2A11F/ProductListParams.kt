/*
 * Holds product listing query parameters: limit, page, order and type are required, while catePid
 * and keyword are optional.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ProductListParams (
    @JsonNotNull
    var limit: Number,
    @JsonNotNull
    var page: Number,
    @JsonNotNull
    var order: String,
    @JsonNotNull
    var type: Number,
    var catePid: Any? = null,
    var keyword: String? = null
) : UTSObject()
