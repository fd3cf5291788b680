/*
 * Plain UTS object holding a required untyped id and two required strings.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class HistoryTab(
    @JsonNotNull
    var id: Any,
    @JsonNotNull
    var keyword: String,
    @JsonNotNull
    var key: String
) : UTSObject()
