/*
 * Forwards only the has-address Ref to onSelectAddress each time the callable runs.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnSelectAddress (private val hasAddress: Ref<Boolean>): () -> Unit {
    override operator fun invoke() {
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_onSelectAddress_fn`(this.hasAddress)
    }
}
