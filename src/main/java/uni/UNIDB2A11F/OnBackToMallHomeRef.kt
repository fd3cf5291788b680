/*
 * Holds no state, so each call simply forwards to genOnBackToMallHomeFn on
 * GenPagesSdkMallOrderDetail.
 */
package uni.UNIDB2A11F

object OnBackToMallHomeRef: () -> Unit {
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnBackToMallHomeFn()
  }
}
