package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

// Handler that forwards the page's search action together with its captured state.
internal class SetupOnSearch(
    private val searchQuery: Ref<String>,
    private val activeSearchKeyword: Ref<String>,
    private val page: Ref<kotlin.Number>,
    private val fetchProducts: KFunction<UTSPromise<Unit>>
) : (() -> Unit) {
    /**
     * Here fetchProducts comes last, unlike SetupOnRetry where page does; keep this order matching
     * the target's parameters.
     */
    override fun invoke() {
        return GenPagesSdkMallHome.setupLambda16GenOnSearchFn(this.searchQuery, this.activeSearchKeyword, this.page, this.fetchProducts)
    }
}
