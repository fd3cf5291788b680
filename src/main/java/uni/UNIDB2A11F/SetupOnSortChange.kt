package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

// Handler that forwards a sort change payload together with the page's captured state.
internal class SetupOnSortChange(
    private val sortOption: Ref<String>,
    private val page: Ref<kotlin.Number>,
    private val fetchProducts: KFunction<UTSPromise<Unit>>
) : ((payload: SortChangePayload) -> Unit) {
    /**
     * The caller's payload goes last, after the captured Refs; only payload changes between calls.
     */
    override fun invoke(payload: SortChangePayload) {
        return GenPagesSdkMallHome.setupLambda16GenOnSortChangeFn(this.sortOption, this.page, this.fetchProducts, payload)
    }
}
