/*
 * A stateless singleton function that forwards every call to
 * GenPagesSdkMallOrderDetail.genOnApplyAfterSaleFn.
 */
package uni.UNIDB2A11F

object OnApplyAfterSaleRef: () -> Unit {
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnApplyAfterSaleFn()
  }
}
