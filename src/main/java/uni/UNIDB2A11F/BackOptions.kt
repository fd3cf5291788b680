/*
 * Collects optional back-navigation settings and result callbacks, all of which default to null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class BackOptions : UTSObject {
    open var delta: Number? = null
    open var animationType: String? = null
    open var animationDuration: Number? = null
    open var success: ((res: Any) -> Unit)? = null
    open var fail: ((err: Any) -> Unit)? = null
    open var complete: ((res: Any) -> Unit)? = null
    /**
     * The constructor takes callbacks with Any? parameters but stores them in fields declared with
     * Any. This compiles because a function that accepts Any? can be used wherever one that
     * accepts Any is expected.
     */
    constructor(delta: Number? = null, animationType: String? = null, animationDuration: Number? = null, success: ((res: Any?) -> Unit)? = null, fail: ((err: Any?) -> Unit)? = null, complete: ((res: Any?) -> Unit)? = null) : super() {
        this.delta = delta
        this.animationType = animationType
        this.animationDuration = animationDuration
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
