package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

/**
 * A function from nothing to a promise. Each call forwards the captured order ref and the
 * fetchOrderDetail function to GenPagesSdkMallOrderDetail.genOnConfirmCancelFn and returns the
 * promise it yields.
 */
class OnConfirmCancelRef: () -> UTSPromise<Unit> {
  private val order: Ref<OrderDetail?>
  private val fetchOrderDetail: KFunction<UTSPromise<Unit>>
  constructor(order: Ref<OrderDetail?>, fetchOrderDetail: KFunction<UTSPromise<Unit>>) : super() {
    this.order = order
    this.fetchOrderDetail = fetchOrderDetail
  }
  override fun invoke(): UTSPromise<Unit> {
    return GenPagesSdkMallOrderDetail.genOnConfirmCancelFn(this.order, this.fetchOrderDetail)
  }
}
