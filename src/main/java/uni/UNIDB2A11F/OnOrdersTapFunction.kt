/*
 * Stateless singleton that forwards an orders tap to a GenPagesSdkMallHome function.
 */
package uni.UNIDB2A11F

internal object OnOrdersTapFunction: () -> Unit {
	override fun invoke() {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onOrdersTap_fn`()
	}
}
