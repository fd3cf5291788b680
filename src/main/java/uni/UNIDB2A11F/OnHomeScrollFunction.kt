/*
 * Holds a threshold ref, a mutable Boolean box and a nav update callback, and passes each scroll
 * event with all three to a GenPagesSdkMallHome function.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.runtime.UniScrollEvent
import io.dcloud.uniapp.vue.Ref
import kotlin.reflect.KFunction

internal class OnHomeScrollFunction: (event: UniScrollEvent) -> Unit {
	private val solidThreshold: Ref<Number>
	/**
	 * A plain mutable Kotlin box, not a reactive ref. Its element stays in place between scroll
	 * events because this instance keeps the same box.
	 */
	private val lastNavSolid: kotlin.jvm.internal.Ref.ObjectRef<Boolean>
	/**
	 * Passed on without being called here, with the two-string signature that
	 * OnNavScrollUpdateFunction uses.
	 */
	private val onNavScrollUpdate: KFunction<Unit>
	
	constructor(solidThreshold: Ref<Number>, lastNavSolid: kotlin.jvm.internal.Ref.ObjectRef<Boolean>, onNavScrollUpdate: KFunction<Unit>): super() {
		this.solidThreshold = solidThreshold
		this.lastNavSolid = lastNavSolid
		this.onNavScrollUpdate = onNavScrollUpdate
	}
	
	override fun invoke(event: UniScrollEvent) {
		GenPagesSdkMallHome.`setup$lambda$16$gen_onHomeScroll_fn`(solidThreshold, lastNavSolid, onNavScrollUpdate, event)
	}
}
