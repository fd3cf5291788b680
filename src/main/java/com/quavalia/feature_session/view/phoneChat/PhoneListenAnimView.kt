/*
 * A custom view that draws a fading text label above three rounded vertical bars whose heights
 * follow a volume value. It starts invisible. setVolume shows it, which through
 * onVisibilityChanged starts the label's alpha animation, and each call animates every bar toward
 * a new jittered target height. onSizeChanged sets the center, the label baseline and the starting
 * bar sizes. hide and onDetachedFromWindow cancel all running animators.
 */
package com.quavalia.feature_session.view.phoneChat

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

class PhoneListenAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    /**
     * onDraw places bars 0, 1 and 2 at centerX minus dotSpacing, at centerX, and at centerX plus
     * dotSpacing.
     */
    private val dots = Array(3) { Dot() }

    private var centerX = 0f
    private var centerY = 0f
    private var minRadius = 0f
    private var maxRadius = 0f
    private var dotSpacing = 0f

    private var dotTextAnimator: ValueAnimator? = null
    private var currentDotTextAlpha = 255  // 默认完全不透明
    private var textBaseY = 0f

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 14 * context.resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
        alpha = 255
    }

    init {
        // 初始隐藏，收到音量后才显示
        visibility = INVISIBLE
        minRadius = 4 * context.resources.displayMetrics.density
        // maxRadius is only used to set the smallest measured width; bars are always drawn with
        // minRadius as their half-width.
        maxRadius = 5 * context.resources.displayMetrics.density
        dotSpacing = 12 * context.resources.displayMetrics.density
    }

    /**
     * Each bar keeps its running animator so the next setVolume can cancel it before starting a
     * new one.
     */
    private data class Dot(
        var currentRadius: Float = 0f,
        var currentHeight: Float = 0f,
        var targetHeight: Float = 0f,
        var animator: ValueAnimator? = null
    )

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            // 显示时启动文字闪烁动画
            startTextAnimation()
        } else {
            dotTextAnimator?.cancel()
            dotTextAnimator = null
        }
    }

    private fun startTextAnimation() {
        // 避免重复启动
        if (dotTextAnimator != null) return

        // With REVERSE each leg lasts 2500 ms, so a full fade out and back in takes 5 seconds.
        dotTextAnimator = ValueAnimator.ofInt(255, 0).apply {
            duration = 2500  // 2.5秒完成一次从完全显示到完全隐藏的循环
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
            addUpdateListener {
                currentDotTextAlpha = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        textPaint.alpha = currentDotTextAlpha
        canvas.drawText("倾听中", centerX, textBaseY, textPaint)

        dots.forEachIndexed { index, dot ->
            val x = centerX + (index - 1) * dotSpacing
            // Each bar is 2 × currentRadius wide and currentHeight tall, centered on centerY. Its
            // corner radius equals its half-width, so both ends are fully rounded.
            canvas.drawRoundRect(
                x - dot.currentRadius,
                centerY - dot.currentHeight / 2,
                x + dot.currentRadius,
                centerY + dot.currentHeight / 2,
                dot.currentRadius, dot.currentRadius, paint
            )
        }
    }

    /**
     * The measure specs are ignored. Width is the label width plus 40dp, but never less than the
     * bar span: 2 × 5 + 2 × 12 = 34dp. Height is fixed at 80dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = textPaint.measureText("倾听中")
        val width = (textWidth + 40 * context.resources.displayMetrics.density).coerceAtLeast(
            maxRadius * 2 + dotSpacing * 2
        ).toInt()
        val height = (80 * context.resources.displayMetrics.density).toInt()
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // The baseline sits 25dp above center, which clears the tallest bar, whose half-height is
        // at most 15dp.
        textBaseY = centerY - 25 * context.resources.displayMetrics.density
        resetDotsState()
    }

    private fun resetDotsState() {
        dots.forEach {
            it.currentRadius = minRadius
            it.currentHeight = 6 * context.resources.displayMetrics.density
        }
    }

    fun setVolume(volume: Int) {
        // Setting VISIBLE here triggers onVisibilityChanged, which starts the label animation.
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            // 显示时重置点的状态，准备开始动画
            resetDotsState()
        }
        val volumeClamped = min(volume, 30)
        val maxHeight = 30 * context.resources.displayMetrics.density
        val minHeight = 6 * context.resources.displayMetrics.density
        // Heights map linearly from 6dp to 30dp. For example, volume 15 gives 6 + 0.5 × 24 = 18dp,
        // and any volume of 30 or more gives 30dp.
        val baseHeight = minHeight + (volumeClamped / 30f) * (maxHeight - minHeight)

        dots.forEachIndexed { index, dot ->
            val heightFactor = when (index) {
                0 -> 0.7f
                1 -> 1.0f
                2 -> 0.85f
                else -> 1f
            }
            // This adds random jitter of ±15%. For example, the middle bar at 18dp lands between
            // 15.3dp and 20.7dp before being clamped to the 6–30dp range.
            val rawHeight = baseHeight * heightFactor * (1 + (Math.random() * 0.3 - 0.15).toFloat())
            val targetHeight = rawHeight.coerceIn(minHeight, maxHeight)

            // 取消旧动画，避免冲突
            dot.animator?.cancel()

            // Starting from currentHeight lets a cancelled animation continue without a jump.
            // Durations of 150, 170 and 190 ms stagger the three bars.
            val animator = ValueAnimator.ofFloat(dot.currentHeight, targetHeight).apply {
                duration = (150L + index * 20L)
                interpolator = LinearInterpolator()
                addUpdateListener {
                    dot.currentHeight = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
            dot.animator = animator
        }
    }

    /**
     * Bar heights are left as they are. The next setVolume finds the view invisible and resets
     * them to 6dp first.
     */
    fun hide() {
        // 取消所有点的动画
        dots.forEach { 
            it.animator?.cancel()
            it.animator = null
        }
        
        // 取消文字闪烁动画
        dotTextAnimator?.cancel()
        dotTextAnimator = null
        
        visibility = INVISIBLE
        invalidate()
    }

    /**
     * Cancelling here stops update listeners from calling invalidate on a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清理所有动画
        dots.forEach { 
            it.animator?.cancel()
            it.animator = null
        }
        dotTextAnimator?.cancel()
        dotTextAnimator = null
    }
}
