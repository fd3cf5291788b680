package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

/**
 * A no-argument function that passes its captured ui and the onConfirmCancel function to
 * GenPagesSdkMallOrderDetail.genOnCancelOrderFn. That handler therefore receives onConfirmCancel
 * as a callable value.
 */
class OnCancelOrderRef: () -> Unit {
  private val ui: Ui
  private val onConfirmCancel: KFunction<UTSPromise<Unit>>
  constructor(ui: Ui, onConfirmCancel: KFunction<UTSPromise<Unit>>) : super() {
    this.ui = ui
    this.onConfirmCancel = onConfirmCancel
  }
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnCancelOrderFn(this.ui, this.onConfirmCancel)
  }
}
