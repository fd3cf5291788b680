/*
 * Callable that forwards its two captured boolean refs, showPaySheet and paySheetSubmitting, to
 * setupLambda32GenOnClosePaySheetFn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class SetupOnClosePaySheet (private val showPaySheet: Ref<Boolean>, private val paySheetSubmitting: Ref<Boolean>) : () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallOrderList.setupLambda32GenOnClosePaySheetFn(showPaySheet, paySheetSubmitting)
    }
}
