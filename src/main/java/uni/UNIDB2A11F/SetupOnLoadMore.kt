/*
 * Callable that forwards the captured loadingMore, hasMore and page refs plus the fetchOrders
 * function to setupLambda32GenOnLoadMoreFn. Because the refs are shared objects, each call sees
 * their current values.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class SetupOnLoadMore (private val loadingMore: Ref<Boolean>, private val hasMore: Ref<Boolean>, private val page: Ref<Number>, private val fetchOrders: KFunction<UTSPromise<Unit>>) : () -> Unit {
    override fun invoke() {
        return GenPagesSdkMallOrderList.setupLambda32GenOnLoadMoreFn(loadingMore, hasMore, page, fetchOrders)
    }
}
