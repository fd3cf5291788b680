/*
 * Callable that forwards a page number and reset flag, together with five captured reactive refs,
 * to setupLambda32GenFetchOrdersFn and returns its promise. The refs are passed as the same
 * objects, so any change made through them is shared with every other holder.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

internal class SetupFetchOrders (private val loadingMore: Ref<Boolean>, private val loading: Ref<Boolean>, private val orders: Ref<UTSArray<OrderListItem>>, private val hasMore: Ref<Boolean>, private val selectedStatus: Ref<String>) : (Number, Boolean) -> UTSPromise<Unit> {
    override fun invoke(page: Number, reset: Boolean): UTSPromise<Unit> {
        return GenPagesSdkMallOrderList.setupLambda32GenFetchOrdersFn(loadingMore, loading, orders, hasMore, selectedStatus, page, reset)
    }
}
