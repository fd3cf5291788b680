/*
 * Each emitted string is shown at once as a short Toast built from the captured context, with no
 * queuing or deduplication here.
 */
package com.quavalia.feature_finance.ui.balance

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将收到的一次性消息以 Toast 展示。
 */
internal class ToastCollector(private val context: Context) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
