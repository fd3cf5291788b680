/*
 * Stateless singleton that maps a numeric refund status to its display text through
 * gen_refundStatusText_fn.
 */
package uni.UNIDB2A11F

object RefundStatusText : (Number) -> String {
  override fun invoke(status: Number): String {
    return GenPagesSdkMallOrderDetail.gen_refundStatusText_fn(status)
  }
}
