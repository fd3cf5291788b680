/*
 * A no-argument function object; each call passes the captured props and fetchOrderDetail to
 * gen_onPayCountdownDone_fn and returns its promise.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

class OnPayCountdownDone (
  private val `$props`: GenPagesSdkMallOrderDetail,
  private val fetchOrderDetail: KFunction<UTSPromise<Unit>>
) : () -> UTSPromise<Unit> {
  override fun invoke(): UTSPromise<Unit> {
    return GenPagesSdkMallOrderDetail.gen_onPayCountdownDone_fn(`$props`, fetchOrderDetail)
  }
}
