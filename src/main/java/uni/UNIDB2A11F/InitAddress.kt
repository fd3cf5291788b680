/*
 * Wraps the address-loaded flag, a fetchPreview function and three address Refs in a no-argument
 * callable that forwards them to initAddress and returns its promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class InitAddress (private val isAddressLoaded: Ref<Boolean>, private val fetchPreview: KFunction<UTSPromise<Unit>>, private val addressInfo: Ref<Address?>, private val formatAddress: Ref<String>, private val hasAddress: Ref<Boolean>): () -> UTSPromise<Unit> {
    override operator fun invoke(): UTSPromise<Unit> {
        // fetchPreview is passed as a function reference and is not called here.
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_initAddress_fn`(this.isAddressLoaded, this.fetchPreview, this.addressInfo, this.formatAddress, this.hasAddress)
    }
}
