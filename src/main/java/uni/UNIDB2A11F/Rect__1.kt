/*
 * Carries five required string measurements, among them height, width, left and translateX, as a
 * UTSObject.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Rect__1(@JsonNotNull
open var height: String, @JsonNotNull
open var width: String, @JsonNotNull
open var size: String, @JsonNotNull
open var left: String, @JsonNotNull
open var translateX: String) : UTSObject() {
}
