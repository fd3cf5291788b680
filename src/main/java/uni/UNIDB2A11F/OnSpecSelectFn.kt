/*
 * A spec-option handler that receives a key and a value. Each call passes the selected-specs map
 * ref, then the SKU-matching function reference, then the key and the value, to
 * GenPagesSdkMallProductDetail.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.Map
import kotlin.reflect.KFunction

internal class OnSpecSelectFn : (String, String) -> Unit {
    private val selectedSpecs: Ref<Map<String, String>>
    private val updateMatchedSku: KFunction<Unit>
    constructor(selectedSpecs: Ref<Map<String, String>>, updateMatchedSku: KFunction<Unit>) {
        this.selectedSpecs = selectedSpecs
        this.updateMatchedSku = updateMatchedSku
    }
    override fun invoke(key: String, value: String) {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_onSpecSelect_fn`(selectedSpecs, updateMatchedSku, key, value)
    }
}
