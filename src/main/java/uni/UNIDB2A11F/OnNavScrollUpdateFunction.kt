/*
 * Holds three class-name refs for the nav bar, nav text and inactive tabs, and passes them with a
 * header class and a text class to a GenPagesSdkMallHome function.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.Ref

internal class OnNavScrollUpdateFunction: (headerClass: String, textClass: String) -> Unit {
	private val navBarClass: Ref<String>
	private val navTextClass: Ref<String>
	private val navInactiveTabClass: Ref<String>
	
	constructor(navBarClass: Ref<String>, navTextClass: Ref<String>, navInactiveTabClass: Ref<String>): super() {
		this.navBarClass = navBarClass
		this.navTextClass = navTextClass
		this.navInactiveTabClass = navInactiveTabClass
	}
	
	/**
	 * Both strings come from the caller, and the three refs are the same objects on every call.
	 */
	override fun invoke(headerClass: String, textClass: String) {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onNavScrollUpdate_fn`(navBarClass, navTextClass, navInactiveTabClass, headerClass, textClass)
	}
}
