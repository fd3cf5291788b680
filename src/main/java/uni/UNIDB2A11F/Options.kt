/*
 * Carries an optional day, hour, minute and second count and an untyped datetime value; each
 * constructor argument defaults to null and the init block copies it into its property.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

open class Options(
    day: Number? = null,
    hour: Number? = null,
    minute: Number? = null,
    second: Number? = null,
    datetime: Any? = null
) : UTSObject() {
    open var day: Number? = null
    open var hour: Number? = null
    open var minute: Number? = null
    open var second: Number? = null
    open var datetime: Any? = null
    init {
        this.day = day
        this.hour = hour
        this.minute = minute
        this.second = second
        this.datetime = datetime
    }
}
