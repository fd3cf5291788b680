/*
 * Empty suspend callback that receives Unit and leaves state untouched.
 */
package com.quavalia.aicompanion.platform.recommend.impl

internal class LikeDoneAction : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        // 成功时乐观态保持即可
    }
}
