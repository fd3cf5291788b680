/*
 * Wraps the product-detail fetch as a one-argument function from an id string to a
 * UTSPromise<Unit>, so it can be stored or passed wherever a Function1 is expected. The
 * constructor captures thirty-two pieces of page state: reactive Refs and ComputedRefs, mutable
 * BooleanRef and ObjectRef holders, and KFunction references to other helpers such as
 * initSingleSpecBase and checkRegionSellability. Each call passes all of them, plus the id, to the
 * static helper on GenPagesSdkMallProductDetail, which does the work. The wrapper keeps no state
 * of its own and adds no logic.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.reflect.KFunction

// Callable reference to the page's generated fetchProductDetail helper, bound to the setup state.
internal class GenPagesSdkMallProductDetailFetchProductDetail (
    private val loading: Ref<Boolean>,
    private val error: Ref<Boolean>,
    private val productReady: BooleanRef,
    private val sellabilityRequestKey: ObjectRef<String>,
    private val sellabilityLoading: Ref<Boolean>,
    private val sellabilityChecked: Ref<Boolean>,
    private val regionSellable: Ref<Boolean>,
    private val sellabilityMessage: Ref<String>,
    private val detailContent: Ref<String>,
    private val detailImages: Ref<UTSArray<String>>,
    private val resolveDetailHtml: KFunction<String>,
    private val processRichTextContent: KFunction<String>,
    private val product: Ref<Product?>,
    private val images: Ref<UTSArray<String>>,
    private val resolveProductImages: KFunction<UTSArray<String>>,
    private val currentSlide: Ref<Number>,
    private val selectedSpecs: Ref<Map<String, String>>,
    private val selectedSku: Ref<ProductSku?>,
    private val tags: Ref<UTSArray<String>>,
    private val minQuantity: Ref<Number>,
    private val specQuantity: Ref<Number>,
    private val maxQuantity: Ref<Number>,
    private val computePurchaseCap: KFunction<Number>,
    private val extractDetailImages: KFunction<UTSArray<String>>,
    private val isSingleSpec: ComputedRef<Boolean>,
    private val baseCanPurchase: Ref<Boolean>,
    private val applyPurchaseState: KFunction<Unit>,
    private val recommendations: Ref<UTSArray<Product>>,
    private val addressReady: BooleanRef,
    private val forceNextSellability: BooleanRef,
    private val initSingleSpecBase: KFunction<Unit>,
    private val checkRegionSellability: KFunction<UTSPromise<Unit>>,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "gen_fetchProductDetail_fn",
    "setup\$lambda\$69\$gen_fetchProductDetail_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/jvm/internal/Ref\$BooleanRef;Lkotlin/jvm/internal/Ref\$ObjectRef;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/ComputedRef;Lio/dcloud/uniapp/vue/Ref;Lkotlin/reflect/KFunction;Lio/dcloud/uniapp/vue/Ref;Lkotlin/jvm/internal/Ref\$BooleanRef;Lkotlin/jvm/internal/Ref\$BooleanRef;Lkotlin/reflect/KFunction;Lkotlin/reflect/KFunction;Ljava/lang/String;)Lio/dcloud/uts/UTSPromise;",
    0
), Function1<String, UTSPromise<Unit>> {
    // Arity 1 in the FunctionReferenceImpl constructor matches this single id parameter. The
    // signature string there lists the target's 33 parameters: the 32 captured values, then the id
    // string, with a UTSPromise result.
    override fun invoke(id: String): UTSPromise<Unit> {
        // Arguments go in exactly the order of the constructor's signature string, so adding,
        // dropping or reordering a captured value means changing both places together. The holders
        // are passed as objects, not as their current values. Anything the helper writes into
        // productReady, sellabilityRequestKey or the Refs is therefore seen by every other holder
        // of the same objects. The helper's promise is returned unchanged for the caller to await.
        return GenPagesSdkMallProductDetail.`setup$lambda$69$gen_fetchProductDetail_fn`(loading, error, productReady,
            sellabilityRequestKey, sellabilityLoading, sellabilityChecked, regionSellable, sellabilityMessage,
            detailContent, detailImages, resolveDetailHtml, processRichTextContent, product, images,
            resolveProductImages, currentSlide, selectedSpecs, selectedSku, tags, minQuantity, specQuantity,
            maxQuantity, computePurchaseCap, extractDetailImages, isSingleSpec, baseCanPurchase,
            applyPurchaseState, recommendations, addressReady, forceNextSellability, initSingleSpecBase,
            checkRegionSellability, id)
    }
}
