/*
 * A no-argument function that hands the captured backButtonTop ref to
 * GenPagesSdkMallOrderDetail.genInitBackButtonTopFn on every call.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

class InitBackButtonTopRef: () -> Unit {
  private val backButtonTop: Ref<Number>
  constructor(backButtonTop: Ref<Number>) : super() {
    this.backButtonTop = backButtonTop
  }
  override fun invoke() {
    GenPagesSdkMallOrderDetail.genInitBackButtonTopFn(this.backButtonTop)
  }
}
