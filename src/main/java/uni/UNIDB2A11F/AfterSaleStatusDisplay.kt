/*
 * Pairs a display text with a style string; both are required at construction and marked
 * @JsonNotNull.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class AfterSaleStatusDisplay : UTSObject {
    @JsonNotNull
    open var text: String
    @JsonNotNull
    open var style: String
    constructor(text: String, style: String) : super() {
        this.text = text
        this.style = style
    }
}
