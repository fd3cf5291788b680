/*
 * Empty suspend callback that receives Unit, passed as onSuccess after collecting.
 */
package com.quavalia.aicompanion.platform.recommend.impl

internal class CollectDoneAction : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        // 成功时乐观态保持即可
    }
}
