/*
 * Accepts a Unit argument and completes without doing anything.
 */
package com.quavalia.aicompanion.platform.recommend.impl

internal class ReportViewAtIndexAction {
    suspend operator fun invoke(unit: Unit) {
        // 无操作
    }
}
