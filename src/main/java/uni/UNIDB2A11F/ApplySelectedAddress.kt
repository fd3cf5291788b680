/*
 * Wraps the address, formatted address, has-address and address-loaded Refs plus a fetchPreview
 * function in a no-argument callable that forwards them to the page's applySelectedAddress
 * function.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class ApplySelectedAddress (private val addressInfo: Ref<Address?>, private val formatAddress: Ref<String>, private val hasAddress: Ref<Boolean>, private val isAddressLoaded: Ref<Boolean>, private val fetchPreview: KFunction<UTSPromise<Unit>>): () -> Unit {
    override operator fun invoke() {
        // The Ref objects are passed, not their values, so the callee sees whatever they hold at
        // the moment of the call.
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_applySelectedAddress_fn`(this.addressInfo, this.formatAddress, this.hasAddress, this.isAddressLoaded, this.fetchPreview)
    }
}
