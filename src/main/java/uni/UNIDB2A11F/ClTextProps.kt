/*
 * Holds the optional settings of a text display as a UTSObject. Every field is nullable and
 * defaults to null, so callers pass only the options they set, such as masking range, currency or
 * line limits.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class ClTextProps constructor(open var className: String? = null, open var pt: ClTextPassThrough? = null, open var value: Any? = null, open var color: String? = null, open var size: Number? = null, open var type: String? = null, open var mask: Boolean? = null, open var currency: String? = null, open var precision: Number? = null, open var maskStart: Number? = null, open var maskEnd: Number? = null, open var maskChar: String? = null, open var ellipsis: Boolean? = null, open var lines: Number? = null, open var selectable: Boolean? = null, open var space: String? = null, open var decode: Boolean? = null, open var preWrap: Boolean? = null) : UTSObject()
