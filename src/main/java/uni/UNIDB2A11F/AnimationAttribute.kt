/*
 * Describes one animated property: its start, end and current values and its unit, all kept as
 * strings, plus a numeric progress and the property name. All six fields are required by the
 * constructor and marked @JsonNotNull, and because the values are text, any arithmetic on them
 * needs a conversion first.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class AnimationAttribute : UTSObject {
    @JsonNotNull
    open var fromValue: String
    @JsonNotNull
    open var toValue: String
    @JsonNotNull
    open var unit: String
    @JsonNotNull
    open var currentValue: String
    @JsonNotNull
    open var progress: Number
    @JsonNotNull
    open var propertyName: String
    constructor(fromValue: String, toValue: String, unit: String, currentValue: String, progress: Number, propertyName: String) : super() {
        this.fromValue = fromValue
        this.toValue = toValue
        this.unit = unit
        this.currentValue = currentValue
        this.progress = progress
        this.propertyName = propertyName
    }
}
