package com.quavalia.commom.tools

import android.content.res.Resources

/** dp/px conversion and the screen's size, from the display metrics. */
object ScreenUtil {
    private val density: Float get() = Resources.getSystem().displayMetrics.density

    fun dip2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    fun px2dip(px: Float): Int = (px / density + 0.5f).toInt()

    fun px2dip(px: Int): Int = px2dip(px.toFloat())

    val screenWidth: Int get() = Resources.getSystem().displayMetrics.widthPixels

    val screenHeight: Int get() = Resources.getSystem().displayMetrics.heightPixels
}
