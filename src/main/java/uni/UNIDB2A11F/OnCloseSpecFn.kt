/*
 * Wraps the close-spec action as a zero-argument function. Each call hands the shared
 * showSpecSelector ref to GenPagesSdkMallProductDetail.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnCloseSpecFn : () -> Unit {
    private val showSpecSelector: Ref<Boolean>
    constructor(showSpecSelector: Ref<Boolean>) {
        this.showSpecSelector = showSpecSelector
    }
    override fun invoke() {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onCloseSpec_fn`(showSpecSelector)
    }
}
