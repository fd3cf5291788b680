package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

// Handler that forwards the page's retry action together with its captured state.
internal class SetupOnRetry(
    private val isError: Ref<Boolean>,
    private val fetchProducts: KFunction<UTSPromise<Unit>>,
    private val page: Ref<kotlin.Number>
) : (() -> Unit) {
    /**
     * Each call passes the Ref instances captured at construction, in the order isError,
     * fetchProducts, page.
     */
    override fun invoke() {
        return GenPagesSdkMallHome.setupLambda16GenOnRetryFn(this.isError, this.fetchProducts, this.page)
    }
}
