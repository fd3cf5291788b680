/*
 * Shows every trip list side effect as a short Toast using the Context captured by the entry, and
 * no event here navigates anywhere.
 */
package com.quavalia.aicompanion.platform.transport.impl.home

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.triplist.TransportTripListSideEffect
import kotlinx.coroutines.flow.FlowCollector

/**
 * TransportTripList SideEffect 收集器。
 *
 * 持有 Context，故放 entry，ViewModel 不感知 Android 框架依赖。
 *
 * @param context Toast 用，入口处取得的 Context。
 */
internal class TransportTripListSideEffectCollector(
    private val context: Context,
) : FlowCollector<TransportTripListSideEffect> {
    override suspend fun emit(value: TransportTripListSideEffect) {
        // ShowToast displays the event's own message. OpenOrder and RebookPlaceholder show fixed
        // not-yet-available text whatever the event contains.
        when (value) {
            is TransportTripListSideEffect.ShowToast -> Toast.makeText(
                context,
                value.message,
                Toast.LENGTH_SHORT,
            ).show()
            // 行程详情尚未开放，仅提示
            is TransportTripListSideEffect.OpenOrder -> Toast.makeText(
                context,
                "行程详情暂未开放",
                Toast.LENGTH_SHORT,
            ).show()
            is TransportTripListSideEffect.RebookPlaceholder -> Toast.makeText(
                context,
                "再次预约暂未开放",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
