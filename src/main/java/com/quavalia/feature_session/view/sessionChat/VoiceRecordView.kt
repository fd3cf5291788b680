/*
 * A press-and-hold record button: a filled circle with a mic icon that, while held, pulses in
 * scale, emits an expanding ripple ring and shows two rows of vertical bars whose heights follow
 * the level passed to setVolume. Touch events drive the state: a DOWN inside the circle sets
 * isPressed, fires the press callback, starts the animators, the Handler loop and a short
 * vibration. UP, CANCEL or detaching from the window call handleRelease, which reports whether the
 * finger was still inside the circle, stops everything and resets the wave state. Bar heights are
 * computed in updateWavePoints, run every 16 ms by animationRunnable and on volume changes, and
 * read in onDraw. Centre and radius come from onSizeChanged, so they are zero until the first size
 * pass.
 */
package com.quavalia.feature_session.view.sessionChat

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.graphics.withScale
import com.quavalia.feature_session.R
import kotlin.math.hypot
import kotlin.math.sin

/**
 * 语音录制按钮视图组件
 * 功能特点：
 * 1. 支持按住说话，松手发送的录音交互
 * 2. 提供视觉反馈（圆形按钮 + 声音波形动画）
 * 3. 包含扩散效果和缩放动画增强用户体验
 * 4. 支持触觉反馈（震动）
 * 5. 可通过自定义属性调整布局参数
 */
class VoiceRecordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        // 动画相关常量
        private const val UPDATE_INTERVAL = 16L // 动画更新间隔(约60fps)
        /**
         * Resting bar half-height is 60 × 0.28 = 16.8 px; bars are drawn from centerY - h to
         * centerY + h, so a full bar at MAX_WAVE_HEIGHT is 120 px long, in raw pixels with no
         * density scaling.
         */
        private const val BASE_WAVE_HEIGHT = 0.28f // 波形基础高度系数
        private const val MAX_WAVE_HEIGHT = 60f // 波形最大高度
        private const val VIBRATION_DURATION = 50L // 触觉反馈持续时间
        /**
         * setVolume multiplies its input by 3 before clamping to this cap, so any input of 17 or
         * more saturates (17 × 3 = 51 → 50).
         */
        private const val MAX_VOLUME = 50 // 最大音量等级
        private const val WAVE_COUNT = 8 // 单侧波形线条数量
        /**
         * The phase advances by 0.8 radians per second of elapsed wall time, whatever the tick
         * rate.
         */
        private const val WAVE_SPEED = 0.8f // 波形流动速度
        private const val WAVE_FADE_IN_DURATION = 150L // 波形渐显动画时长
        private const val RIPPLE_DURATION = 1500L // 扩散动画时长
        private const val SCALE_DURATION = 800L // 按钮缩放动画时长
        private const val MIN_HEIGHT_DP = 130 // 最小高度(dp)
        private const val DEFAULT_HORIZONTAL_PADDING_DP = 40 // 默认水平内边距(dp)
    }

    // 系统服务初始化
    private val vibrator by lazy { context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    // 尺寸相关参数（动态计算）
    private val minHeight =
        (MIN_HEIGHT_DP * resources.displayMetrics.density).toInt() // 最小高度（像素）
    /**
     * This is a var because init may replace it with the layout attribute; it sets the outer limit
     * of the bars and is added twice to the desired width.
     */
    private var horizontalPadding =
        (DEFAULT_HORIZONTAL_PADDING_DP * resources.displayMetrics.density).toInt() // 水平内边距

    // 颜色配置（集中管理，便于维护）
    private object Colors {
        val normal = Color.parseColor("#26000000") // 按钮默认颜色
        val pressed = Color.LTGRAY // 按钮按下颜色
        val wave = Color.parseColor("#80FFFFFF") // 波形正常颜色
        val warning = Color.parseColor("#80FF4444") // 波形警告颜色（手指移出按钮时）
    }

    // 画笔对象（配置状态避免重复创建）
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE // 描边模式
        strokeWidth = 2f // 默认描边宽度
    }

    private val buttonFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL // 填充模式
    }

    /**
     * drawWaves switches the colour each frame between normal and warning, changes alpha per bar,
     * and then restores the alpha.
     */
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f // 波形线宽度
        strokeCap = Paint.Cap.ROUND // 线条端点圆弧化
        color = Colors.wave // 默认波形颜色
    }

    // 动画参数（用于状态管理）
    private var currentScale = 1f // 按钮当前缩放比例
    private var rippleScale = 1f // 扩散效果当前缩放比例
    /**
     * Derived from rippleScale in the ripple listener: 178 at scale 1, 89 at 1.5 and 0 at 2.
     */
    private var rippleAlpha = 0 // 扩散效果当前透明度（0-255）
    private var waveAlpha = 0 // 波形当前透明度（0-255）
    private var wavePhase = 0f // 波形流动相位（用于连续动画）
    /**
     * A value of 0 marks "no previous tick", so the first update after a press does not advance
     * the phase by the whole gap since the last press.
     */
    private var lastUpdateTime: Long = 0L // 上一次动画更新时间（用于计算时间差）
    /**
     * Each update moves this 15% of the remaining gap toward currentVolume; going from 0 toward 30
     * it reads 4.5, then 8.33, then 11.58.
     */
    private var smoothVolume = 0f // 平滑后的音量值（减少突变）
    private var currentVolume = 0f // 当前原始音量值

    // 波形点位存储（预分配空间，避免频繁内存分配）
    // 两侧波形各WAVE_COUNT个点，共WAVE_COUNT*2个点
    private val wavePoints = MutableList(WAVE_COUNT * 2) { 0f }

    // 动画相关对象（集中管理，便于控制）
    private val handler = Handler(Looper.getMainLooper()) // 主线程Handler（确保UI更新在主线程）
    private var scaleAnimator: ValueAnimator? = null // 按钮缩放动画
    private var rippleAnimator: ValueAnimator? = null // 扩散动画
    private var waveAlphaAnimator: ValueAnimator? = null // 波形渐显动画


    private var onPressCallback: (() -> Unit)? = null
    private var onReleaseCallback: ((isTouchInButton: Boolean) -> Unit)? = null

    // 按钮尺寸（由布局尺寸计算得出）
    private var centerX = 0f // 按钮中心X坐标
    private var centerY = 0f // 按钮中心Y坐标
    private var buttonRadius = 0f // 按钮半径

    // 图标相关
    private var micDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.session_icon_mic)

    // 状态管理
    private var isPressed = false // 是否正在按住按钮
    /**
     * Recomputed on every touch event, so it tracks the finger's current position rather than
     * where the press started.
     */
    private var isTouchInButton = false // 手指是否在按钮范围内（用于区分录音/取消）

    /**
     * setupAnimations does not touch animationRunnable, which is initialised later in declaration
     * order; the runnable is first used only on a press.
     */
    init {
        // 解析自定义属性（支持布局中动态配置水平内边距）
        context.obtainStyledAttributes(attrs, R.styleable.VoiceRecordView, 0, 0).apply {
            // Falls back to the 40 dp default when the attribute is absent from the layout.
            horizontalPadding = getDimensionPixelSize(
                R.styleable.VoiceRecordView_paddingHorizontal,
                horizontalPadding // 默认值
            )
            recycle() // 回收TypedArray，避免内存泄漏
        }

        setupAnimations() // 初始化所有动画配置
    }

    /**
     * 初始化所有动画配置
     * 包括按钮缩放动画、扩散动画、波形渐显动画
     */
    private fun setupAnimations() {
        // 按钮循环缩放动画（按住时显示，增强反馈）
        scaleAnimator = ValueAnimator.ofFloat(1f, 1.2f).apply {
            duration = SCALE_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                currentScale = it.animatedValue as Float
                invalidate()
            }
        }

        // 扩散动画（半径扩大+透明度渐变）
        rippleAnimator = ValueAnimator.ofFloat(1f, 2f).apply {
            duration = RIPPLE_DURATION
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                rippleScale = it.animatedValue as Float
                // 透明度随扩散缩放递减
                rippleAlpha = ((2f - rippleScale) * 255 * 0.7f).toInt().coerceIn(0, 255)
                invalidate()
            }
        }

        // 波形渐显动画（从透明到不透明）
        waveAlphaAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = WAVE_FADE_IN_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                waveAlpha = it.animatedValue as Int
                invalidate()
            }
        }
    }

    /**
     * 绘制视图内容
     * 分层次绘制：扩散效果 -> 按钮 -> 麦克风图标 -> 声音波形
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawn first so that the filled button covers the inner part of the ring.
        drawRippleEffect(canvas) // 绘制扩散效果（按住时显示）
        drawButton(canvas) // 绘制录音按钮
        drawMicIcon(canvas) // 绘制麦克风图标

        if (isPressed) drawWaves(canvas) // 按住时绘制声音波形
    }

    /**
     * 更新波形点位数据（核心动画计算逻辑）
     * 包含相位更新、正弦波生成、音量响应计算
     */
    private fun updateWavePoints() {
        // Uses elapsed wall time, so the extra calls made by setVolume do not speed up the flow,
        // although each call still applies one step of volume smoothing.
        val currentTime = System.currentTimeMillis()
        // 用于计算时间差
        if (lastUpdateTime != 0L)
            wavePhase += (currentTime - lastUpdateTime) * 0.001f * WAVE_SPEED
        lastUpdateTime = currentTime

        // 平滑音量变化（避免突变）
        smoothVolume += (currentVolume - smoothVolume) * 0.15f

        // If the press has ended, all points are set to zero.
        for (i in wavePoints.indices) {
            if (!isPressed) {
                wavePoints[i] = 0f
                continue
            }

            // 波高计算：随位置衰减 + 正弦波扰动 + 音量响应
            val baseWaveHeight = MAX_WAVE_HEIGHT * BASE_WAVE_HEIGHT
            // Left bar i and right bar i + 8 share this index and so get identical heights, which
            // mirrors the two sides.
            val index = i % WAVE_COUNT
            // 位置衰减系数
            val positionFactor = 1f - (index * 0.05f)
            // 正弦波叠加（生成自然形线条）
            val phase = (wavePhase + index * 0.2f).toDouble()
            // The weights 0.6 + 0.3 + 0.1 keep the sum within -1..1. positionFactor falls from 1.0
            // for the innermost bar to 0.65 for the outermost.
            val sineValue = (sin(2.0 * phase) * 0.6f + // 基础波
                    sin(3.0 * phase + 0.2) * 0.3f + // 副波
                    sin(phase * 1.5 - 0.5) * 0.1f).toFloat() // 低频波

            // 音量响应：有声音时在基础波高上按音量叠加
            val waveHeight = if (smoothVolume > 0)
                (MAX_WAVE_HEIGHT - baseWaveHeight) * positionFactor *
                        (0.3f + 0.7f * sineValue) * (smoothVolume / MAX_VOLUME) + baseWaveHeight // 声音越大，波高越高
            else baseWaveHeight * positionFactor * (0.7f + 0.3f * sineValue) // 无声音时保持基础波高


            // Worked values for the inner bar: when silent, 16.8 × (0.7 + 0.3s) stays between
            // 11.76 and 21.84. At full volume 50, 43.2 × (0.3 + 0.7s) + 16.8 reaches 60 at s = 1,
            // and gives -0.48 at s = -1, which is clamped to 0.
            wavePoints[i] = waveHeight.coerceIn(0f, MAX_WAVE_HEIGHT)
        }
    }

    /**
     * 绘制声音波形
     * 在按钮两侧从中心向两端发散绘制，使用渐变透明度
     */
    private fun drawWaves(canvas: Canvas) {
        wavePaint.color = if (isTouchInButton) Colors.wave else Colors.warning

        // Example: with width 1080, height 390 and padding 120 px, radius = 130 and leftStart =
        // 540 - 130 - 65 = 345. Spacing is (345 - 120) / 8 = 28.1, so the outermost left bar sits
        // exactly at the padding. If the view is too narrow, the spacing turns negative and the
        // bars fall back over the button.
        val buttonPadding = buttonRadius * 0.5f
        val leftStart = centerX - buttonRadius - buttonPadding
        val rightStart = centerX + buttonRadius + buttonPadding
        val leftSpacing = (leftStart - horizontalPadding) / WAVE_COUNT
        val rightSpacing = (width - horizontalPadding - rightStart) / WAVE_COUNT

        for (i in 0 until WAVE_COUNT) {
            // 计算波形透明度（从内到外递减）
            val alpha = (255 * (1f - i * 0.06f)).toInt().coerceIn(0, 255)
            // Multiplies by the fade-in fraction, so all bars are invisible at the start of a
            // press.
            wavePaint.alpha = (alpha * waveAlpha / 255f).toInt()

            // 绘制左侧波形
            val leftX = leftStart - (i + 1) * leftSpacing
            val leftHeight = wavePoints[i]
            canvas.drawLine(leftX, centerY - leftHeight, leftX, centerY + leftHeight, wavePaint)

            // 绘制右侧波形
            val rightX = rightStart + (i + 1) * rightSpacing
            val rightHeight = wavePoints[i + WAVE_COUNT]
            canvas.drawLine(
                rightX,
                centerY - rightHeight,
                rightX,
                centerY + rightHeight,
                wavePaint
            )
        }

        wavePaint.alpha = 255
    }

    /**
     * 绘制扩散效果
     * 按住时显示，圆形扩散并逐渐透明
     */
    private fun drawRippleEffect(canvas: Canvas) {
        // The ring appears only while pressed, so resetting rippleScale on release needs no extra
        // drawing.
        if (!isPressed) return

        // draw ripple
        paint.apply {
            alpha = rippleAlpha
            strokeWidth = 3f
        }

        // Drawn outside withScale, so the ring ignores the button's pulse and grows only by
        // rippleScale.
        val rippleRadius = buttonRadius * rippleScale
        canvas.drawCircle(centerX, centerY, rippleRadius, paint)

        // reset paint settings
        paint.apply {
            alpha = 255
            strokeWidth = 2f
        }
    }

    /**
     * 绘制录音按钮
     * 根据状态（普通/按下）改变颜色，应用缩放效果
     */
    private fun drawButton(canvas: Canvas) {
        // Scaling about the centre keeps the circle centred while it pulses; the mic icon is drawn
        // outside this block, so it does not pulse.
        canvas.withScale(currentScale, currentScale, centerX, centerY) {
            paint.color = if (isPressed) Colors.pressed else Colors.normal
            buttonFillPaint.color = if (isPressed) Colors.pressed else Colors.normal
            canvas.drawCircle(centerX, centerY, buttonRadius, buttonFillPaint)
            canvas.drawCircle(centerX, centerY, buttonRadius, paint)
        }
    }

    /**
     * 绘制麦克风图标
     * 居中绘制，尺寸随按钮大小自适应
     */
    private fun drawMicIcon(canvas: Canvas) {
        // If the drawable failed to load, the icon is skipped.
        micDrawable?.let { drawable ->
            // 图标最长边为按钮半径的80%
            val iconSize = buttonRadius * 0.8f
            // 计算缩放比例（保持宽高比）
            val scale = iconSize / maxOf(drawable.intrinsicWidth, drawable.intrinsicHeight)

            // 转为整数像素尺寸
            val scaledWidth = (drawable.intrinsicWidth * scale).toInt()
            val scaledHeight = (drawable.intrinsicHeight * scale).toInt()

            // 计算图标在按钮中的位置（居中）
            val left = (centerX - scaledWidth / 2).toInt()
            val top = (centerY - scaledHeight / 2).toInt()

            drawable.setBounds(left,top,left + scaledWidth,top + scaledHeight)

            drawable.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit test uses the unscaled radius even while the circle is drawn up to 1.2 times
        // larger.
        isTouchInButton = hypot(
            event.x - centerX,
            event.y - centerY
        ) <= buttonRadius

        when (event.action) {
            // A DOWN outside the circle returns the superclass result, so for a non-clickable view
            // the rest of that gesture is not delivered.
            MotionEvent.ACTION_DOWN -> if (isTouchInButton) handlePress()
            // Redrawing here is what switches the bars to the warning colour as soon as the finger
            // leaves the circle.
            MotionEvent.ACTION_MOVE -> if (isPressed) invalidate() // 更新波形颜色（Handler中会定期更新波形数据）
            // The callback receives the hit test of the UP position itself.
            MotionEvent.ACTION_UP -> if (isPressed) handleRelease()
            MotionEvent.ACTION_CANCEL -> if (isPressed) {
                isTouchInButton = false // 手势被中断，视为取消
                handleRelease()
            }
        }

        // 如果当前是按住状态，拦截事件，否则交给父类处理
        return isPressed || super.onTouchEvent(event)
    }

    /**
     * 处理按钮按下事件
     * 触发回调、启动动画、触发震动反馈
     */
    private fun handlePress() {
        // This must be set before startAnimations: the runnable and onDraw only draw waves while
        // it is true.
        isPressed = true

        onPressCallback?.invoke() // 通知外部开始录音

        startAnimations()
        vibrateDevice()
        invalidate()
    }

    /**
     * 处理按钮释放事件
     * 触发回调、停止动画、重置状态
     */
    private fun handleRelease() {
        // Cleared first, so any tick or draw that runs from now on treats the view as idle.
        isPressed = false

        // The value is read once and passed on, so the callback gets the hit-test result of the UP
        // event itself; after a CANCEL or a detach it is false, so the recording is discarded.
        val touchInButtonSnapshot = isTouchInButton

        // 通知释放结果：手指是否仍在按钮内（移出则视为取消）
        onReleaseCallback?.invoke(touchInButtonSnapshot)

        // Cancelling leaves the animated values where they stopped, so stopAnimations resets them
        // itself.
        stopAnimations()

        // 重置状态（确保下次使用正常）
        currentVolume = 0f
        smoothVolume = 0f
        wavePhase = 0f
        // Resetting to 0 makes the next press start at phase 0 with no jump from the idle gap.
        lastUpdateTime = 0L

        invalidate()
    }

    /**
     * 启动所有动画
     */
    private fun startAnimations() {
        // The first tick runs on the next pass of the main loop, and the runnable then reposts
        // itself every 16 ms.
        handler.post(animationRunnable)
        scaleAnimator?.start()
        rippleAnimator?.start()
        waveAlphaAnimator?.start()
    }

    /**
     * 停止所有动画并重置参数
     */
    private fun stopAnimations() {
        // Removes a pending tick so the loop cannot outlive the press.
        handler.removeCallbacks(animationRunnable)
        scaleAnimator?.cancel()
        rippleAnimator?.cancel()
        waveAlphaAnimator?.cancel()

        // 重置动画参数
        currentScale = 1f
        rippleScale = 1f
        waveAlpha = 0
    }

    /**
     * 触发设备震动反馈
     * 兼容不同系统版本的振动API
     */
    private fun vibrateDevice() {
        // VibrationEffect exists only from API 26; older devices use the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_DURATION, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(VIBRATION_DURATION)
        }
    }

    /**
     * Example: an input of 10 gives 30, and a negative input gives 0. An unchanged value returns
     * early; while pressed, a change recomputes the bars and redraws at once, in addition to the
     * 16 ms tick.
     */
    fun setVolume(volume: Int) {
        // 乘以3并限制在0到最大值之间
        val scaled = (volume * 3).coerceIn(0, MAX_VOLUME)
        val newVolume = scaled.toFloat()

        if (currentVolume == newVolume) return
        currentVolume = newVolume

        if (isPressed) {
            updateWavePoints()
            invalidate()
        }
    }

    /**
     * Each setter replaces the single stored callback, so a second caller's callback overrides the
     * first.
     */
    fun setOnPressListener(callback: () -> Unit) {
        onPressCallback = callback
    }

    fun setOnReleaseListener(callback: (isTouchInButton: Boolean) -> Unit) {
        onReleaseCallback = callback
    }

    /**
     * 视图尺寸变化时更新按钮参数
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // The diameter is two thirds of the height, so the ripple at twice the radius extends past
        // the view's top and bottom edges.
        buttonRadius = h.toFloat() / 3f // 按钮半径为视图高度的1/3
    }

    override fun onDetachedFromWindow() {
        // Treated as a cancel, so the release callback fires with false and the Handler loop is
        // stopped before the view leaves the window.
        if (isPressed) {
            isTouchInButton = false // 视图脱离窗口时按取消处理
            handleRelease()
        }
        super.onDetachedFromWindow()
    }

    /**
     * 计算视图尺寸
     * 支持自适应布局，提供最小尺寸保证
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize honours EXACTLY specs and caps the desired size under AT_MOST, so the 130 dp
        // minimum height applies only when the parent allows it.
        val desiredWidth = suggestedMinimumWidth + 2 * horizontalPadding
        val desiredHeight = minHeight

        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    /**
     * 动画循环任务
     * 定期更新波形数据，确保动画流畅
     */
    private val animationRunnable = object : Runnable {
        // The loop ends on its own once isPressed is false, without reposting.
        override fun run() {
            if (isPressed) {
                updateWavePoints()
                invalidate()
                handler.postDelayed(this, UPDATE_INTERVAL)
            }
        }
    }
}
