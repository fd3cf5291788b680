/*
 * Search request parameters: keyword, page and limit are required; categoryId and pid default to
 * null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SearchParams (
    @JsonNotNull
    var keyword: String,
    @JsonNotNull
    var page: Number,
    @JsonNotNull
    var limit: Number,
    var categoryId: Any? = null,
    var pid: Number? = null,
) : UTSObject()
