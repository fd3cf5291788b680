/*
 * Takes no arguments; each call passes the page ref and both fetch references to
 * GenPagesSdkMallOrderList. Because the ref is stored rather than copied, it shares state with
 * other holders.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

internal class RefreshListHandler(private val page: Ref<Number>, private val fetchOrders: KFunction<UTSPromise<Unit>>, private val fetchStatusCounts: KFunction<UTSPromise<Unit>>): Function0<Unit> {
    override fun invoke() {
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_refreshList_fn`(this.page, this.fetchOrders, this.fetchStatusCounts)
    }
}
