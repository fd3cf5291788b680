/*
 * Wraps the spec-selection test as a two-argument function bound to the selectedSpecs Ref. It
 * takes a spec key and a value and returns a Boolean.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.Map
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the page's generated isSpecActive helper.
internal class GenPagesSdkMallProductDetailIsSpecActive (
    private val selectedSpecs: Ref<Map<String, String>>,
) : FunctionReferenceImpl(
    2,
    Intrinsics.Kotlin::class.java,
    "gen_isSpecActive_fn",
    "setup\$lambda\$69\$gen_isSpecActive_fn(Lio/dcloud/uniapp/vue/Ref;Ljava/lang/String;Ljava/lang/String;)Z",
    0
), Function2<String, String, Boolean> {
    /**
     * Arity 2 in the constructor matches key and value. The signature string puts the Ref first,
     * so the call forwards selectedSpecs, then key, then value, and reordering would break that
     * match.
     */
    override fun invoke(key: String, value: String): Boolean {
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_isSpecActive_fn`(selectedSpecs, key, value)
    }
}
