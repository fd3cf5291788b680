/*
 * A stateless singleton function that forwards every call to
 * GenPagesSdkMallOrderDetail.genOnBackFn.
 */
package uni.UNIDB2A11F

object OnBackRef: () -> Unit {
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnBackFn()
  }
}
