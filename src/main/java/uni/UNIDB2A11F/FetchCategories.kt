/*
 * Wraps a zero-argument call returning UTSPromise<Unit>, forwarding the categories, mode and
 * activeCategoryId Refs plus a defaultCategories array to GenPagesSdkRecommendHome. The promise
 * carries no value, so any result must surface through the Refs passed in or other side effects.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * defaultCategories is a plain array captured once at construction; the arity 0 given to
 * FunctionReferenceImpl matches invoke taking no arguments.
 */
internal class FetchCategories(private val categories: Ref<UTSArray<RecommendCategory>>, private val mode: Ref<String>, private val activeCategoryId: Ref<Any?>, private val defaultCategories: UTSArray<RecommendCategory>):
    FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, "gen_fetchCategories_fn", "setup\$lambda\$22\$gen_fetchCategories_fn(Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uniapp/vue/Ref;Lio/dcloud/uts/UTSArray;)Lio/dcloud/uts/UTSPromise;", 0),
    Function0<UTSPromise<Unit>> {
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkRecommendHome.`setup$lambda$22$gen_fetchCategories_fn`(categories, mode, activeCategoryId, defaultCategories)
    }
}
