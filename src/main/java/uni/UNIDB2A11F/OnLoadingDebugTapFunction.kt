/*
 * Stateless singleton that forwards a tap to a GenPagesSdkMallHome function.
 */
package uni.UNIDB2A11F

internal object OnLoadingDebugTapFunction: () -> Unit {
	override fun invoke() {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onLoadingDebugTap_fn`()
	}
}
