/*
 * Carries the id and the full Product for a product card click.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ProductCardClickPayload (
    @JsonNotNull
    var id: Any,
    @JsonNotNull
    var product: Product
) : UTSObject()
