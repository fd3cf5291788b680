/*
 * Plain UTS object holding two required string fields, both marked JsonNotNull.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class HeroNavScrollResult(
    @JsonNotNull
    var barClass: String,
    @JsonNotNull
    var textClass: String
) : UTSObject()
