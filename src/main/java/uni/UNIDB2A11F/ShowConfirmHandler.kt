/*
 * Adapts a Ui into a four-argument function, passing three strings and a callback unchanged to
 * GenPagesSdkMallOrderList.
 */
package uni.UNIDB2A11F

internal class ShowConfirmHandler(private val ui: Ui): Function4<String, String, String, Function0<Unit>, Unit> {
    override fun invoke(first: String, second: String, third: String, callback: Function0<Unit>) {
        return GenPagesSdkMallOrderList.`setup$lambda$32$gen_showConfirm_fn`(this.ui, first, second, third, callback)
    }
}
