/*
 * Wraps the region-sellability check as a no-argument callable whose result is the UTSPromise from
 * GenPagesSdkMallProductDetail.setupLambda69GenCheckRegionSellabilityFn, so callers wait for
 * completion rather than for a value. It takes the same forceNextSellability and
 * sellabilityRequestKey box types that AfterAddressChangeCallback takes, plus an ObjectRef<Number>
 * box. Shared boxes carry writes between callbacks that hold the same instance.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.reflect.KFunction

internal class CheckRegionSellabilityCallback(private val product: Ref<Product>, private val addressInfo: Ref<Address?>, private val resolveSkuUnique: KFunction<String>, private val needsRegionSellabilityCheck: KFunction<Boolean>, private val sellabilityLoading: Ref<Boolean>, private val sellabilityChecked: Ref<Boolean>, private val regionSellable: Ref<Boolean>, private val sellabilityMessage: Ref<String>, private val applyPurchaseState: KFunction<Unit>, private val getSellabilityRequestKey: KFunction<String>, private val forceNextSellability: BooleanRef, private val sellabilityRequestKey: ObjectRef<String>, private val sellabilitySeq: ObjectRef<Number>): () -> UTSPromise<Unit> {
    override fun invoke(): UTSPromise<Unit> {
        // Returns the promise as is, without awaiting it.
        return GenPagesSdkMallProductDetail.setupLambda69GenCheckRegionSellabilityFn(this.product, this.addressInfo, this.resolveSkuUnique, this.needsRegionSellabilityCheck, this.sellabilityLoading, this.sellabilityChecked, this.regionSellable, this.sellabilityMessage, this.applyPurchaseState, this.getSellabilityRequestKey, this.forceNextSellability, this.sellabilityRequestKey, this.sellabilitySeq)
    }
}
