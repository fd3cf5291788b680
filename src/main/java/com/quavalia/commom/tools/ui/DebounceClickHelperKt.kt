/*
 * Top-level shortcuts that enter DebounceClickHelper's scope through with() so its member
 * extensions can be called. They forward to the time-gap and coroutine schemes with the same 500
 * ms default.
 */
@file:JvmName("DebounceClickHelperKt")

package com.quavalia.commom.tools.ui

import android.view.View
import androidx.lifecycle.LifecycleOwner

// 简化调用的扩展函数
fun View.debounceClick(
    debounceDelay: Long = 500L,
    onClick: (View) -> Unit
) = with(DebounceClickHelper) {
    setDebounceClickListener(debounceDelay, onClick)
}

fun View.coroutineDebounceClick(
    lifecycleOwner: LifecycleOwner,
    debounceDelay: Long = 500L,
    onClick: suspend (View) -> Unit
) = with(DebounceClickHelper) {
    setCoroutineDebounceClickListener(lifecycleOwner, debounceDelay, onClick)
}
