/*
 * Maps a nullable status to tag text, passing the injected refundStatusText reference along on
 * each call.
 */
package uni.UNIDB2A11F

import kotlin.reflect.KFunction

class RefundTagText (
  private val refundStatusText: KFunction<String>
) : (Number?) -> String {
  override fun invoke(status: Number?): String {
    return GenPagesSdkMallOrderDetail.gen_refundTagText_fn(refundStatusText, status)
  }
}
