/*
 * A no-argument function over the captured order ref that passes the ref itself to
 * GenPagesSdkMallOrderDetail.genOnCopyOrderSnFn on each call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

class OnCopyOrderSnRef: () -> Unit {
  private val order: Ref<OrderDetail?>
  constructor(order: Ref<OrderDetail?>) : super() {
    this.order = order
  }
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnCopyOrderSnFn(this.order)
  }
}
