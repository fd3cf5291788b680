/*
 * Binds the shop-header tap handler to the order ref so it can be called with no arguments.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

class OnShopHeaderTap (
  private val order: Ref<OrderDetail>
) : () -> Unit {
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.gen_onShopHeaderTap_fn(order)
  }
}
