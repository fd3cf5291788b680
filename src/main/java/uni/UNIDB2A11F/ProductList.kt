/*
 * Holds one page of products: a required list plus optional page, size and total numbers.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ProductList (
    @JsonNotNull
    var list: UTSArray<Product>,
    var page: Number? = null,
    var size: Number? = null,
    var total: Number? = null
) : UTSObject()
