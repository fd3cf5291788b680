/*
 * A no-argument function that holds the showPaySheet and paySheetSubmitting refs. Each call hands
 * both refs to GenPagesSdkMallOrderDetail.genOnClosePaySheetFn, so that handler works on the same
 * refs the page holds, not on copies.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

class OnClosePaySheetRef: () -> Unit {
  private val showPaySheet: Ref<Boolean>
  private val paySheetSubmitting: Ref<Boolean>
  constructor(showPaySheet: Ref<Boolean>, paySheetSubmitting: Ref<Boolean>) : super() {
    this.showPaySheet = showPaySheet
    this.paySheetSubmitting = paySheetSubmitting
  }
  override fun invoke() {
    GenPagesSdkMallOrderDetail.genOnClosePaySheetFn(this.showPaySheet, this.paySheetSubmitting)
  }
}
