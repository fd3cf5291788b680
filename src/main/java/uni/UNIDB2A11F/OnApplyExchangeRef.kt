/*
 * Holds no state, so each call simply forwards to genOnApplyExchangeFn on
 * GenPagesSdkMallOrderDetail.
 */
package uni.UNIDB2A11F

object OnApplyExchangeRef: () -> Unit {
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnApplyExchangeFn()
  }
}
