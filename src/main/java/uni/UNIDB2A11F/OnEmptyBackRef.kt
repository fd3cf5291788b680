/*
 * A stateless singleton function that forwards every call to
 * GenPagesSdkMallOrderDetail.genOnEmptyBackFn.
 */
package uni.UNIDB2A11F

object OnEmptyBackRef: () -> Unit {
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnEmptyBackFn()
  }
}
