package uni.UNIDB2A11F

import io.dcloud.uts.UTSPromise
import kotlin.reflect.KFunction

/**
 * A no-argument function that passes its captured ui and the onConfirmReceiptSubmit function to
 * GenPagesSdkMallOrderDetail.genOnConfirmReceiptFn. That handler gets the submit step as a
 * callable it can invoke.
 */
class OnConfirmReceiptRef: () -> Unit {
  private val ui: Ui
  private val onConfirmReceiptSubmit: KFunction<UTSPromise<Unit>>
  constructor(ui: Ui, onConfirmReceiptSubmit: KFunction<UTSPromise<Unit>>) : super() {
    this.ui = ui
    this.onConfirmReceiptSubmit = onConfirmReceiptSubmit
  }
  override fun invoke() {
    return GenPagesSdkMallOrderDetail.genOnConfirmReceiptFn(this.ui, this.onConfirmReceiptSubmit)
  }
}
