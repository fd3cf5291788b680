/*
 * Captures the stock-shortage flag, a showOrderErrorModal function and the preview loading flag,
 * and turns a three-string call into a forward to handleOrderLimitError.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

internal class HandleOrderLimitError (private val stockInsufficient: Ref<Boolean>, private val showOrderErrorModal: KFunction<Unit>, private val previewLoading: Ref<Boolean>): (String, String, String) -> Unit {
    /**
     * The captured values go first, then error, apiCode and detail in the order received.
     */
    override operator fun invoke(error: String, apiCode: String, detail: String) {
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_handleOrderLimitError_fn`(this.stockInsufficient, this.showOrderErrorModal, this.previewLoading, error, apiCode, detail)
    }
}
