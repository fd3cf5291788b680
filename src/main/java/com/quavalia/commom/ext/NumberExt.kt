/*
 * Converts between dp and pixels through ScreenUtil; Int values go through Float.
 */
package com.quavalia.commom.ext

import com.quavalia.commom.tools.ScreenUtil

val Float.dp: Int
    get() = ScreenUtil.dip2px(this)

val Float.px: Int
    get() = ScreenUtil.px2dip(this)

val Int.dp: Int
    get() = toFloat().dp

val Int.px: Int
    get() = toFloat().px
