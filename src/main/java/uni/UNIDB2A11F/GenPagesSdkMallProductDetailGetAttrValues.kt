/*
 * Exposes the page's attribute-value lookup as a stateless singleton Function1 that maps a
 * ProductAttr to a UTSArray of strings.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the page's generated getAttrValues helper.
internal object GenPagesSdkMallProductDetailGetAttrValues : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "gen_getAttrValues_fn",
    "setup\$lambda\$69\$gen_getAttrValues_fn(Luni/UNIDB2A11F/ProductAttr;)Lio/dcloud/uts/UTSArray;",
    0
), Function1<ProductAttr, UTSArray<String>> {
    override fun invoke(attr: ProductAttr): UTSArray<String> {
        // No page state is captured, so one shared object serves every call and forwards the attr
        // unchanged.
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_getAttrValues_fn`(attr)
    }
}
