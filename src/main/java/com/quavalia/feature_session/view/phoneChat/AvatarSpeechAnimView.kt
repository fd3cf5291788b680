/*
 * Draws a still white ring and, while animating, two more rings that grow outward from it and fade
 * as they go. onSizeChanged sets the centre and the two radii. startRippleAnimation fills the
 * shared ripples list and runs an endless 2.5 s linear animator. On each frame the animator
 * rewrites every ripple's radius and alpha, then invalidates so onDraw paints from that list.
 * stopRippleAnimation cancels the animator and empties the list, and detaching from the window
 * calls it too.
 */
package com.quavalia.feature_session.view.phoneChat

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class AvatarSpeechAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = 0xFFFFFFFF.toInt()  // 白色
    }

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private var maxRadius = 0f

    // 用于管理所有波纹状态的列表
    private val ripples = mutableListOf<Ripple>()
    private var animator: ValueAnimator? = null

    // 定义波纹的数据结构
    private data class Ripple(
        var radius: Float,
        var alpha: Int
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        /**
         * Subtracting the stroke width keeps the rings inside the view; for 300x200, radius =
         * 200/3 - 2 ≈ 64.7 and maxRadius = 100 - 2 = 98.
         */
        radius = w.coerceAtMost(h) / 3f - paint.strokeWidth
        maxRadius = w.coerceAtMost(h) / 2f - paint.strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制中心静止圆
        paint.alpha = 255
        // Alpha is reset to 255 first because the paint is shared and would otherwise keep the
        // last ripple's alpha from the previous frame.
        canvas.drawCircle(centerX, centerY, radius, paint)

        // 绘制所有波纹
        ripples.forEach { ripple ->
            paint.alpha = ripple.alpha
            canvas.drawCircle(centerX, centerY, ripple.radius, paint)
        }
    }

    fun startRippleAnimation() {
        // Cancelling first stops an old animator's listener from also rewriting the list it is
        // about to reseed.
        animator?.cancel()
        ripples.clear()

        // 创建初始波纹状态
        val rippleCount = 2
        // Seeds alphas of 255 and 127 (255 × 0.5 = 127.5 truncated); the first frame overwrites
        // them.
        repeat(rippleCount) { index ->
            ripples.add(Ripple(
                radius = radius,
                alpha = (255 * (1f - index * 0.5f)).toInt()
            ))
        }

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2500
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float

                ripples.forEachIndexed { index, ripple ->
                    val delay = index * 0.5f
                    // The second ring is half a cycle ahead, so at progress 0.7 the rings sit at
                    // 0.7 and 0.2 and alternate as they grow.
                    val rippleProgress = (progress + delay) % 1f

                    // 计算新的半径
                    val rippleRadius = radius + (maxRadius - radius) * rippleProgress
                    // 确保半径不超过最大值
                    ripple.radius = rippleRadius.coerceAtMost(maxRadius)

                    // 计算透明度
                    val alpha = 255 * (1 - (rippleRadius - radius) / (maxRadius - radius))
                    // Alpha falls linearly with growth: at rippleProgress 0.7 it is 255 × 0.3 =
                    // 76.5, stored as 76. radius and maxRadius are read on every frame, so a
                    // resize while running is picked up.
                    ripple.alpha = alpha.toInt().coerceIn(0, 255)
                }

                invalidate()
            }
            start()
        }
    }

    fun stopRippleAnimation() {
        animator?.cancel()
        animator = null
        ripples.clear()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator so it does not keep invalidating a view that is off screen.
        stopRippleAnimation()
    }
}
