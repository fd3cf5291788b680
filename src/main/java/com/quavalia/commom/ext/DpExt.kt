package com.quavalia.commom.ext

import com.quavalia.commom.tools.ScreenUtil

/** dp to pixels, as Int. */
fun getDp(value: Int): Int = ScreenUtil.dip2px(value.toFloat())

@JvmName("getDpOf")
fun Int.getDp(): Int = getDp(this)
