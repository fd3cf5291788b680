/*
 * No-argument callable that passes its captured statusOptions ref to
 * setupLambda32GenFetchStatusCountsFn and returns the resulting promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

internal class SetupFetchStatusCounts (private val statusOptions: Ref<UTSArray<OrderStatusTab>>) : () -> UTSPromise<Unit> {
    override fun invoke(): UTSPromise<Unit> {
        return GenPagesSdkMallOrderList.setupLambda32GenFetchStatusCountsFn(statusOptions)
    }
}
