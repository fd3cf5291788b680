/*
 * Wraps the selected-address step as a no-argument callable. It passes the address Ref, the
 * formatAddress and hasAddress Refs and the afterAddressChange reference to
 * GenPagesSdkMallProductDetail.setupLambda69GenApplySelectedAddressFn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

internal class ApplySelectedAddressCallback(private val addressInfo: Ref<Address?>, private val formatAddress: Ref<String>, private val hasAddress: Ref<Boolean>, private val afterAddressChange: KFunction<Unit>): () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallProductDetail.setupLambda69GenApplySelectedAddressFn(this.addressInfo, this.formatAddress, this.hasAddress, this.afterAddressChange)
    }
}
