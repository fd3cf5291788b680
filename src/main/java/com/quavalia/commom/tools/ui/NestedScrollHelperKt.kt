/*
 * Lets a RecyclerView inside a scrolling parent keep vertical drags while it can still scroll, and
 * hands them to the parent once it reaches its top or bottom. An item touch listener watches
 * events without consuming them. It keeps the last y in startY across events and toggles
 * requestDisallowInterceptTouchEvent on the parent.
 */
@file:JvmName("NestedScrollHelperKt")

package com.quavalia.commom.tools.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 为 RecyclerView 启用嵌套滚动冲突解决
 */
fun RecyclerView.enableNestedScrollConflictResolution() {
    var startY = 0f

    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = e.y
                    // 初始禁止父控件拦截事件
                    rv.parent?.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val dy = e.y - startY
                    startY = e.y

                    // 判断滚动方向并决定是否允许父控件拦截
                    val canScrollUp = rv.canScrollVertically(-1)
                    val canScrollDown = rv.canScrollVertically(1)

                    // A finger moving down (dy > 0) with the list already at its top, or moving up
                    // with it at its bottom, frees the parent to intercept.
                    if ((dy > 0 && !canScrollUp) || (dy < 0 && !canScrollDown)) {
                        // RecyclerView 不能继续滚动，允许父控件拦截
                        rv.parent?.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // RecyclerView 可以继续滚动，禁止父控件拦截
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            // Returning false leaves every event to the RecyclerView's own scrolling.
            return false
        }
    })
}
