/*
 * Plain UTS object holding two required numeric fields, both marked JsonNotNull.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class HeroNavMetrics(
    @JsonNotNull
    var navPaddingTop: Number,
    @JsonNotNull
    var solidThreshold: Number
) : UTSObject()
