/*
 * Stateless singleton that decides from a nullable refund status whether the refund tag is shown.
 */
package uni.UNIDB2A11F

object ShowRefundTag : (Number?) -> Boolean {
  override fun invoke(status: Number?): Boolean {
    return GenPagesSdkMallOrderDetail.gen_showRefundTag_fn(status)
  }
}
