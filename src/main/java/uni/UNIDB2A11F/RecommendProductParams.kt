/*
 * Groups a category id, a product id and a numeric limit into one UTSObject, each taken from the
 * constructor.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RecommendProductParams(cateId: Any, productId: Any, limit: Number) : UTSObject() {
    @JsonNotNull
    open var cateId: Any = cateId
    @JsonNotNull
    open var productId: Any = productId
    @JsonNotNull
    open var limit: Number = limit
}
