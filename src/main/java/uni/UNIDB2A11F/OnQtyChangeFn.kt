/*
 * A quantity-change handler that takes a Number type argument. It keeps references to the current,
 * minimum and maximum quantity refs. Each call passes all three refs, followed by the type, to
 * GenPagesSdkMallProductDetail.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnQtyChangeFn : (Number) -> Unit {
    private val specQuantity: Ref<Number>
    private val minQuantity: Ref<Number>
    private val maxQuantity: Ref<Number>
    constructor(specQuantity: Ref<Number>, minQuantity: Ref<Number>, maxQuantity: Ref<Number>) {
        this.specQuantity = specQuantity
        this.minQuantity = minQuantity
        this.maxQuantity = maxQuantity
    }
    override fun invoke(type: Number) {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onQtyChange_fn`(specQuantity, minQuantity, maxQuantity, type)
    }
}
