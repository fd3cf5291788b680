/*
 * Collects optional animation settings and callbacks, each defaulting to null so that callers set
 * only what they need; for example, AnimationOptions(duration = 300, complete = { }) leaves loop,
 * bezier and the rest null. Unlike the data classes nearby, no field here carries @JsonNotNull.
 * frame receives a progress Number, while start and complete take no arguments.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class AnimationOptions : UTSObject {
    open var duration: Number? = null
    open var loop: Number? = null
    open var alternate: Boolean? = null
    open var sequential: Boolean? = null
    open var timingFunction: String? = null
    open var bezier: UTSArray<Number>? = null
    open var complete: (() -> Unit)? = null
    open var start: (() -> Unit)? = null
    open var frame: ((progress: Number) -> Unit)? = null
    constructor(duration: Number? = null, loop: Number? = null, alternate: Boolean? = null, sequential: Boolean? = null, timingFunction: String? = null, bezier: UTSArray<Number>? = null, complete: (() -> Unit)? = null, start: (() -> Unit)? = null, frame: ((progress: Number) -> Unit)? = null) : super() {
        this.duration = duration
        this.loop = loop
        this.alternate = alternate
        this.sequential = sequential
        this.timingFunction = timingFunction
        this.bezier = bezier
        this.complete = complete
        this.start = start
        this.frame = frame
    }
}
