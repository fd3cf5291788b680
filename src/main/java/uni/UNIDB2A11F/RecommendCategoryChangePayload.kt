/*
 * Carries the categoryId of a recommendation category change, which must not be null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RecommendCategoryChangePayload (
    @JsonNotNull
    var categoryId: Any,
) : UTSObject()
