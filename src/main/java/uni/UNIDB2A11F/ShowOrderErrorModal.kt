/*
 * Holds a Ui and forwards it with the message and key to showOrderErrorModal.
 */
package uni.UNIDB2A11F

internal class ShowOrderErrorModal (private val ui: Ui): (String, String) -> Unit {
    override operator fun invoke(msg: String, key: String) {
        return GenPagesSdkMallOrderConfirm.`setup$lambda$37$gen_showOrderErrorModal_fn`(this.ui, msg, key)
    }
}
