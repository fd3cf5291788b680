/*
 * Acts as a function value from an order to a promise, forwarding each order with the stored fetch
 * function to GenPagesSdkMallOrderDetail.genDoPayFn and returning that promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

class DoPayRef: (
  order: OrderDetail,
) -> UTSPromise<Unit> {
  private val fetchOrderDetail: KFunction<UTSPromise<Unit>>
  constructor(fetchOrderDetail: KFunction<UTSPromise<Unit>>) : super() {
    this.fetchOrderDetail = fetchOrderDetail
  }
  override fun invoke(order: OrderDetail): UTSPromise<Unit> {
    return GenPagesSdkMallOrderDetail.genDoPayFn(this.fetchOrderDetail, order)
  }
}
