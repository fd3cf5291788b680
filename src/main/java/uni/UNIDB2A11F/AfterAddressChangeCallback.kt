/*
 * Wraps the after-address-change step as a no-argument callable. Invoking it hands every captured
 * value, in constructor order, to
 * GenPagesSdkMallProductDetail.setupLambda69GenAfterAddressChangeFn and returns nothing. The plain
 * BooleanRef and ObjectRef boxes are mutable holders, so any write the target makes to them is
 * seen by every other holder of the same box instance.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.reflect.KFunction

internal class AfterAddressChangeCallback(private val sellabilityRequestKey: ObjectRef<String>, private val sellabilityLoading: Ref<Boolean>, private val sellabilityChecked: Ref<Boolean>, private val regionSellable: Ref<Boolean>, private val sellabilityMessage: Ref<String>, private val isSingleSpec: ComputedRef<Boolean>, private val productReady: BooleanRef, private val addressReady: BooleanRef, private val forceNextSellability: BooleanRef, private val initSingleSpecBase: KFunction<Unit>, private val checkRegionSellability: KFunction<UTSPromise<Unit>>): () -> Unit {
    override fun invoke() {
        // Passes the boxes themselves, not a snapshot of their current contents.
        return GenPagesSdkMallProductDetail.setupLambda69GenAfterAddressChangeFn(this.sellabilityRequestKey, this.sellabilityLoading, this.sellabilityChecked, this.regionSellable, this.sellabilityMessage, this.isSingleSpec, this.productReady, this.addressReady, this.forceNextSellability, this.initSingleSpecBase, this.checkRegionSellability)
    }
}
