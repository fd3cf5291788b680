/*
 * Forwards each pager page index to the view model, calling onPagerPageSelected and then
 * loadNextIfNeededForPage with the same index.
 */
package com.quavalia.feature_inspection.ui

import com.quavalia.feature_inspection.viewmodel.HealthCalendarViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 健康日历 pager 切页处理：记录当前选中页，并按需加载后续数据。
 */
internal class HealthCalendarPagerCollector(
    private val viewModel: HealthCalendarViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.onPagerPageSelected(value)
        viewModel.loadNextIfNeededForPage(value)
    }
}
