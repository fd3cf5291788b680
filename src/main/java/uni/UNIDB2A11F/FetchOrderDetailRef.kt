/*
 * Acts as a function value from an order id to a promise. Each call passes that id, along with the
 * captured loading ref, order ref and page instance, to
 * GenPagesSdkMallOrderDetail.genFetchOrderDetailFn.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise

class FetchOrderDetailRef: (
  orderId: String,
) -> UTSPromise<Unit> {
  private val loading: Ref<Boolean>
  private val order: Ref<OrderDetail?>
  private val props: GenPagesSdkMallOrderDetail
  constructor(loading: Ref<Boolean>, order: Ref<OrderDetail?>, props: GenPagesSdkMallOrderDetail) : super() {
    this.loading = loading
    this.order = order
    this.props = props
  }
  override fun invoke(orderId: String): UTSPromise<Unit> {
    return GenPagesSdkMallOrderDetail.genFetchOrderDetailFn(this.loading, this.order, this.props, orderId)
  }
}
