/*
 * Describes one selectable entry: a label, a value of any type, disabled and active flags, and a
 * picture string. All five fields are marked @JsonNotNull. Only value lacks an initializer and
 * relies on the constructor, which the file-level Suppress allows.
 */
@file:Suppress("MUST_BE_INITIALIZED_OR_FINAL_OR_ABSTRACT")
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

@Suppress("INAPPLICABLE_JVM_NAME")
open class Item : UTSObject {
    @JsonNotNull
    @get:JvmName("getLabel")
    @set:JvmName("setLabel")
    open var label: String = "";
    @JsonNotNull
    @get:JvmName("getValue")
    @set:JvmName("setValue")
    open var value: Any;
    @JsonNotNull
    @get:JvmName("getDisabled")
    @set:JvmName("setDisabled")
    open var disabled: Boolean = false;
    @JsonNotNull
    @get:JvmName("isActive")
    @set:JvmName("setActive")
    open var isActive: Boolean = false;
    @JsonNotNull
    @get:JvmName("getPic")
    @set:JvmName("setPic")
    open var pic: String = "";
    /**
     * pic has no default here, so callers must pass it even though the field starts empty.
     */
    constructor(label: String, value: Any, disabled: Boolean = false, isActive: Boolean = false, pic: String) : super() {
        this.label = label
        this.value = value
        this.disabled = disabled
        this.isActive = isActive
        this.pic = pic
    }
}
