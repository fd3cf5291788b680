/*
 * Draws a pill-shaped hold-to-record control and turns touch gestures into press and release
 * callbacks. A touch down inside the view starts a wave timer, a fade-in animator and a vibration,
 * and schedules a long-press task. Only once that task has run does the press callback fire, and
 * only then does lifting the finger call the release callback with whether the finger ended
 * inside. Volume values passed to setVolume are debounced through a main-thread handler into
 * currentVolume, which the timer smooths into bar heights for onDraw. currentState, derived from
 * isEnabled, isPressed and currentVolume, picks both the background and the foreground drawing.
 */
package com.quavalia.feature_session.view.sessionChat

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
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

import androidx.core.content.ContextCompat

import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.R

import java.util.Collections
import kotlin.math.sin

/**
 * 胶囊型语音录制按钮控件
 * 特点:
 * 1. 支持三种状态:正常/录制中/禁用
 * 2. 录制时有音量波形动画
 * 3. 取消录制时变色提示
 * 4. 支持触觉反馈
 * 5. 可配置中心图标
 * 6. 支持长按事件的监听. 按住超过 LONG_PRESS_TIMEOUT 之后,才会算是长按事件.
 */
class CapsuleRecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // ==================== 状态控制 ====================
    private enum class ButtonState {
        NORMAL,     // 正常状态
        PRESSED,    // 录制状态
        DISABLED    // 禁用状态
    }

    // ==================== 配置参数 ====================
    private val pressHintText = CapsuleRecordUIConfig.TEXT_PRESS_TO_SPEAK
    
    // UI配置参数  从配置文件获取
    private val defaultIconSize = CapsuleRecordUIConfig.DEFAULT_ICON_SIZE_DP * resources.displayMetrics.density
    /**
     * Used directly as pixels for bar width and stroke, unlike the icon and text sizes, which are
     * scaled by display density.
     */
    private val defaultWaveBarWidth = CapsuleRecordUIConfig.DEFAULT_WAVE_BAR_WIDTH

    // 预计算绘图区域（优化性能）
    private val buttonRect = RectF()
    /**
     * Filled in by onSizeChanged; they stay zero until the first layout.
     */
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Cached in onSizeChanged so onDraw does not measure the hint text on every frame.
     */
    private var cachedTextWidth = 0f
    private var cachedTextHeight = 0f

    // 波形 // 波浪点集合（初始全0）
    private val wavePoints = MutableList(CapsuleRecordUIConfig.WAVE_COUNT) { 0f }

    /**
     * Resolved lazily, so the system service is fetched on the first press rather than at
     * construction.
     */
    private val vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    // 颜色配置（从配置文件获取）
    private var startColor = CapsuleRecordUIConfig.START_COLOR
    /**
     * Defaults that the crb_* attributes read in init may override; the gradient is built from
     * startColor and endColor in onSizeChanged.
     */
    private var endColor = CapsuleRecordUIConfig.END_COLOR
    private var warningColor = CapsuleRecordUIConfig.WARNING_COLOR
    private val disabledColor = CapsuleRecordUIConfig.DISABLED_COLOR

    // 画笔
    private val buttonFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = CapsuleRecordUIConfig.WAVE_COLOR
        // Overwritten by waveAlpha on every drawWaves call, then set back to 255 there.
        alpha = 180
        strokeWidth = defaultWaveBarWidth
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = CapsuleRecordUIConfig.TEXT_COLOR
        textSize = CapsuleRecordUIConfig.TEXT_SIZE_SP * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    // 动画
    private var gradientShader: LinearGradient? = null
    /**
     * Sine phase in radians, advanced by elapsed time in updateWavePhase and reset to 0 in
     * handleRelease.
     */
    private var wavePhase = 0f

    // 状态
    private var isPressed = false
    /**
     * Whether the latest touch point lies within the view's bounds; while pressed it picks
     * gradient versus warning background, and it becomes the release callback argument.
     */
    private var isTouchInButton = false

    // 音量控制 - 增加平滑过渡
    private var currentVolume = -1f
    /**
     * smoothVolume trails currentVolume in updateSmoothVolume and is clamped to [0, MAX_VOLUME],
     * so the initial -1 of currentVolume never yields negative heights.
     */
    private var smoothVolume = 0f

    // 控制mic的显示隐藏
    var showPressText = true
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Both icon draw paths use a safe call, so a null drawable draws nothing.
     */
    private var micDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.session_icon_mic_white)

    /**
     * All three handlers post to the main looper, so their tasks run on the UI thread in sequence
     * with touch events and drawing.
     */
    private var longPressHandler = Handler(Looper.getMainLooper())
    private var longPressRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Zero means there was no previous frame; updateWavePhase then only records the time, so the
     * first frame after a reset adds no phase.
     */
    private var lastUpdateTime = 0L

    /**
     * Set on an accepted ACTION_DOWN and cleared on release; while it is true, a further
     * ACTION_DOWN is ignored.
     */
    private var isProcessing = false // 是否正在处理一次按压

    /**
     * Set by the long-press task; on release it decides between handleRelease with its callback
     * and the silent reset.
     */
    private var hasLongPressed = false  // 标记是否触发过长按

    // 待应用的音量值
    private var pendingVolume: Float? = null

    /**
     * A second threshold, applied when the debounced value is committed, separate from the config
     * threshold that setVolume checks.
     */
    private val VOLUME_UPDATE_THRESHOLD = 1.0f  // 音量更新阈值，只有音量变化超过此值时才更新波形

    private val volumeUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * Each setVolume call removes the previous post and reposts, so a burst of calls is applied
     * once, VOLUME_UPDATE_DELAY_MS after the last one. Waves are recomputed here only while
     * pressed; otherwise the value is just stored.
     */
    private val volumeUpdateRunnable = Runnable {
        pendingVolume?.let { newVolume ->
            // 只有当音量变化超过阈值时才更新
            if (kotlin.math.abs(currentVolume - newVolume) >= VOLUME_UPDATE_THRESHOLD) {
                currentVolume = newVolume
                if (isPressed) {
                    updateWavePoints()
                    invalidate()
                }
            }
        }
    }

    // 控制正常状态的背景色
    private var normalBgColor: Int? = null

    // 回调
    private var onPressCallback: (() -> Unit)? = null
    /**
     * Receives true if the finger was lifted inside the view and false if outside or cancelled; it
     * fires only after a long press.
     */
    private var onReleaseCallback: ((Boolean) -> Unit)? = null

    // 回调设置方法
    fun setOnPressListener(callback: () -> Unit) {
        this.onPressCallback = callback
    }

    fun setOnReleaseListener(callback: (Boolean) -> Unit) {
        this.onReleaseCallback = callback
    }

    // ==================== 波形动画核心 ====================
    private var waveAlpha = 0 // 波形透明度
    /**
     * Fades the bars from alpha 0 to 255 on each press; built once in init and restarted by
     * startAnimations.
     */
    private var waveAlphaAnimator: ValueAnimator? = null // 透明度动画

    init {
        // 读取自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.CapsuleRecordButton).apply {
            startColor = getColor(R.styleable.CapsuleRecordButton_crb_startColor, startColor)
            endColor = getColor(R.styleable.CapsuleRecordButton_crb_endColor, endColor)
            warningColor = getColor(R.styleable.CapsuleRecordButton_crb_warningColor, warningColor)
            // A missing crb_bgColor leaves normalBgColor null, which means the NORMAL state draws
            // no background at all.
            normalBgColor = if (hasValue(R.styleable.CapsuleRecordButton_crb_bgColor)) {
                getColor(R.styleable.CapsuleRecordButton_crb_bgColor, 0)
            } else null
            // The TypedArray must be recycled once all values are read.
            recycle()
        }

        setupWaveAlphaAnimator()
    }

    // 当前状态
    private val currentState: ButtonState
        get() = when {
            !isEnabled -> ButtonState.DISABLED
            // currentVolume starts at -1 and is reset to 0 on release, so a new press still draws
            // as NORMAL (icon and text) until a positive debounced volume arrives.
            isPressed && currentVolume > 0f -> ButtonState.PRESSED
            else -> ButtonState.NORMAL
        }

    // 音量更新：使用延迟更新
    fun setVolume(volume: Int) {
        // 将音量值转换为按钮的范围
        val normalizedVolume = (volume * 3).toFloat().coerceIn(0f, CapsuleRecordUIConfig.MAX_VOLUME)
        
        // 如果音量变化不大，直接忽略
        if (kotlin.math.abs(currentVolume - normalizedVolume) < CapsuleRecordUIConfig.VOLUME_UPDATE_THRESHOLD) {
            // For example, volume 4 becomes 12f after scaling by 3, if MAX_VOLUME allows. If that
            // value is within the config threshold of currentVolume, the call returns without
            // posting anything.
            return
        }

        // 保存最新的音量值
        pendingVolume = normalizedVolume

        // 取消之前的延迟更新
        volumeUpdateHandler.removeCallbacks(volumeUpdateRunnable)
        // 设置新的延迟更新
        volumeUpdateHandler.postDelayed(volumeUpdateRunnable, CapsuleRecordUIConfig.VOLUME_UPDATE_DELAY_MS)
    }

    /**
     * Runs before the first draw and on every resize. It recomputes the center, pill bounds and
     * text height, and a horizontal gradient spanning the full width from startColor at the left
     * to endColor at the right.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        buttonRect.set(0f, 0f, w.toFloat(), h.toFloat())

        // 预计算文字尺寸
        cachedTextWidth = textPaint.measureText(pressHintText)
        val fontMetrics = textPaint.fontMetrics
        // Full line height from the font's top to its bottom, used in onDraw to stack the text
        // under the icon.
        cachedTextHeight = fontMetrics.bottom - fontMetrics.top

        // 创建渐变Shader
        gradientShader = LinearGradient(
            buttonRect.left, buttonRect.centerY(),
            buttonRect.right, buttonRect.centerY(),
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawButton(canvas)

        val iconSizePx = defaultIconSize.toInt()
        val spacing = 0f
        // Icon height plus text line height, with no gap since spacing is 0.
        val totalHeight = iconSizePx + spacing + cachedTextHeight

        // 调整垂直位置，添加偏移量使内容整体上移
        val topY = centerY - totalHeight / 2 + CapsuleRecordUIConfig.TEXT_TOP_OFFSET_PX

        // 计算基线位置
        val micTopY = topY
        // fontMetrics.top is negative, so subtracting it places the baseline below the icon by the
        // text's top extent. For example, a 48 px icon at topY 20 with top -30 gives a baseline of
        // 98.
        val textBaseline = iconSizePx + topY + spacing - textPaint.fontMetrics.top

        // 根据不同状态进行绘制
        when (currentState) {
            // While recording, only the bars are drawn; the icon and hint text are hidden.
            ButtonState.PRESSED -> drawPressedState(canvas, textBaseline)
            ButtonState.NORMAL -> drawNormalState(canvas, micTopY, iconSizePx, textBaseline)
            // Disabled shows the grey pill with no icon or text.
            ButtonState.DISABLED -> drawDisabledState(canvas)
        }
    }

    // 状态绘制方法
    private fun drawPressedState(canvas: Canvas, textBaseline: Float) {

        // 绘制动画波形
        drawWaves(canvas, centerY)
    }

    private fun drawNormalState(canvas: Canvas, topY: Float, iconSize: Int, baseline: Float) {
        // With text on, the icon and hint stack around the center; with it off, a larger icon is
        // drawn centred alone.
        if (showPressText) {
            micDrawable?.apply {
                bounds = calculateIconBounds(centerX, topY, iconSize)
                draw(canvas)
                // Drawn inside the apply block, so the hint text is also skipped when micDrawable
                // is null.
                canvas.drawText(pressHintText, centerX, baseline, textPaint)
            }
            return
        }
        // 隐藏文本时，在中心位置绘制图标
        drawCenteredIcon(canvas)
    }

    /**
     * A corner radius of half the height makes both ends full semicircles, giving the capsule
     * shape; every background uses the same radius.
     */
    private fun drawDisabledState(canvas: Canvas) {
        buttonFillPaint.color = disabledColor
        canvas.drawRoundRect(
            buttonRect, buttonRect.height() / 2, buttonRect.height() / 2, buttonFillPaint
        )
    }

    // 波形绘制方法
    private fun drawWaves(canvas: Canvas, customCenterY: Float? = null) {
        wavePaint.color = CapsuleRecordUIConfig.WAVE_COLOR
        wavePaint.alpha = waveAlpha  // 使用当前透明度

        // Bars span WAVE_WIDTH_FACTOR of the button width, centred on centerX.
        val waveWidth = buttonRect.width() * CapsuleRecordUIConfig.WAVE_WIDTH_FACTOR
        // Gap chosen so the first and last bars sit at the edges of that span. For example, width
        // 200, bar width 6 and 11 bars give (200-66)/10 = 13.4 px. WAVE_COUNT must be above 1.
        val spacing = (waveWidth - defaultWaveBarWidth * CapsuleRecordUIConfig.WAVE_COUNT) / (CapsuleRecordUIConfig.WAVE_COUNT - 1)
        val startX = centerX - waveWidth / 2
        val halfBarWidth = defaultWaveBarWidth / 2

        // 波形动画中心
        val waveCenterY = customCenterY ?: centerY

        for (i in 0 until CapsuleRecordUIConfig.WAVE_COUNT) {
            val left = startX + i * (defaultWaveBarWidth + spacing)
            // wavePoints hold half-heights: each bar extends that far both above and below the
            // center, so its total height is twice the value.
            val top = waveCenterY - wavePoints[i]
            val bottom = waveCenterY + wavePoints[i]

            // 绘制波形条
            canvas.drawRoundRect(
                RectF(left, top, left + defaultWaveBarWidth, bottom),
                halfBarWidth, halfBarWidth, wavePaint
            )
        }

        // 重置透明度
        wavePaint.alpha = 255
    }

    // 居中绘制图标
    private fun drawCenteredIcon(canvas: Canvas) {
        // Uses CENTERED_ICON_SIZE_DP instead of the default icon size, scaled by density.
        micDrawable?.let { drawable ->
            // 设置更大的图标尺寸
            val iconSize = (CapsuleRecordUIConfig.CENTERED_ICON_SIZE_DP * resources.displayMetrics.density).toInt()

            // 计算图标位置，使其在按钮中央
            drawable.bounds = calculateIconBounds(centerX, (centerY - iconSize / 2), iconSize)

            // 绘制图标
            drawable.draw(canvas)
        }
    }

    private fun calculateIconBounds(centerX: Float, topY: Float, size: Int): Rect {
        // size / 2 is integer division before it is subtracted from the float center, and the
        // result is then truncated. For example, center 100.7 and size 45 give left 78 and right
        // 123.
        val left = (centerX - size / 2).toInt()
        val top = topY.toInt()
        return Rect(left, top, left + size, top + size)
    }

    // 按钮背景绘制
    private fun drawButton(canvas: Canvas) {
        when (currentState) {
            // Inside the bounds shows the gradient; after sliding outside it switches to
            // warningColor, marking that a release there reports false.
            ButtonState.PRESSED -> if (isTouchInButton) drawGradientButton(canvas)
            else drawWarningButton(canvas)

            // Transparent unless crb_bgColor was set.
            ButtonState.NORMAL -> drawNormalButtonBg(canvas)
            ButtonState.DISABLED -> drawDisabledState(canvas)
        }
    }

    // 正常状态背景，仅在配置了背景色时绘制
    private fun drawNormalButtonBg(canvas: Canvas) {
        normalBgColor?.let { bgColor ->
            buttonFillPaint.color = bgColor
            canvas.drawRoundRect(
                buttonRect, buttonRect.height() / 2, buttonRect.height() / 2, buttonFillPaint
            )
        }
    }

    private fun drawGradientButton(canvas: Canvas) {
        // The shader comes from onSizeChanged, so it matches the current width.
        gradientShader?.let { gradientPaint.shader = it }
        canvas.drawRoundRect(
            buttonRect, buttonRect.height() / 2, buttonRect.height() / 2, gradientPaint
        )
    }

    private fun drawWarningButton(canvas: Canvas) {
        buttonFillPaint.color = warningColor
        canvas.drawRoundRect(
            buttonRect, buttonRect.height() / 2, buttonRect.height() / 2, buttonFillPaint
        )
    }

    /**
     * Called from each timer tick and from committed volume updates. It advances the phase and
     * eases the volume, then recomputes the bars, or zeroes them when not pressed.
     */
    private fun updateWavePoints() {
        val currentTime = System.currentTimeMillis()

        updateWavePhase(currentTime)
        updateSmoothVolume()

        if (!isPressed) {
            Collections.fill(wavePoints, 0f)
            return
        }

        calculateWavePoints()
    }

    private fun updateWavePhase(currentTime: Long) {
        if (lastUpdateTime != 0L) {
            val deltaTime = currentTime - lastUpdateTime
            // Elapsed milliseconds times 0.001 gives seconds, so WAVE_SPEED is in radians per
            // second; for example, 16 ms at speed 5 adds 0.08.
            wavePhase += 0.001f * deltaTime * CapsuleRecordUIConfig.WAVE_SPEED
        }
        lastUpdateTime = currentTime
    }

    private fun updateSmoothVolume() {
        // Moves a fixed fraction of the remaining gap on each tick. With a factor of 0.3 and a
        // jump from 0 to 30, it goes to 9, then 15.3, easing bar growth.
        smoothVolume += (currentVolume - smoothVolume) * CapsuleRecordUIConfig.SMOOTHING_FACTOR
        smoothVolume = smoothVolume.coerceIn(0f, CapsuleRecordUIConfig.MAX_VOLUME)
    }

    private fun calculateWavePoints() {
        // Minimum half-height of a bar, as a fraction of MAX_WAVE_HEIGHT.
        val baseHeight = CapsuleRecordUIConfig.MAX_WAVE_HEIGHT * CapsuleRecordUIConfig.BASE_WAVE_HEIGHT_FACTOR

        for (i in wavePoints.indices) {
            wavePoints[i] = calculateWaveHeight(i, baseHeight)
        }
    }

    /**
     * The index term spreads the bars over one full sine period, so the advancing phase makes a
     * wave travel across them. With volume, the part above baseHeight scales with
     * smoothVolume/MAX_VOLUME and swings with the sine. For example, base 10, max 40, half volume
     * and sinFactor 0.2 give 10 + 30*0.5*1.2 = 28. The result is clamped to [0.8*base,
     * MAX_WAVE_HEIGHT].
     */
    private fun calculateWaveHeight(index: Int, baseHeight: Float): Float {
        // 增强sin波变化
        val sinFactor = sin(wavePhase + (index.toFloat() / CapsuleRecordUIConfig.WAVE_COUNT) * Math.PI.toFloat() * 2) * CapsuleRecordUIConfig.SIN_AMPLITUDE

        // Silence still animates: the base height rippled by the sine, scaled by
        // NO_VOLUME_SIN_SCALE.
        return if (smoothVolume > 0) {
            val effectiveVolume = (smoothVolume / CapsuleRecordUIConfig.MAX_VOLUME)
            // 使用音量来调整超出最小高度的部分，并始终保持sin波的动态效果
            baseHeight + (CapsuleRecordUIConfig.MAX_WAVE_HEIGHT - baseHeight) * effectiveVolume * (1 + sinFactor)
        } else {
            // 即使没有音量，也保持最小高度和sin效果
            baseHeight * (1 + sinFactor * CapsuleRecordUIConfig.NO_VOLUME_SIN_SCALE)
        }.coerceIn(baseHeight * 0.8f, CapsuleRecordUIConfig.MAX_WAVE_HEIGHT)
    }

    // 触摸事件
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while disabled lets the gesture go to the parent; otherwise every event
        // is consumed.
        if (!isEnabled) return false

        val wasInsideBefore = isTouchInButton
        // Recomputed on every event, so later MOVE and UP events see the latest position.
        isTouchInButton = buttonRect.contains(event.x, event.y)

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                JLog.d("NOVA-STT", "onTouchEvent: ACTION_DOWN")
                JLog.d("NOVA-STT", "isTouchInButton: $isTouchInButton  isProcessing: $isProcessing")
                // Ignored if the down lands outside the button or a previous press has not been
                // released.
                if (isTouchInButton && !isProcessing) {
                    JLog.d("NOVA-STT", "ACTION_DOWN->开始触发长按")
                    // Disallowing interception keeps a scrolling parent from taking the gesture
                    // and sending ACTION_CANCEL mid-recording.
                    isProcessing = true  // 标记开始处理

                    // 请求父View不拦截触摸事件
                    parent?.requestDisallowInterceptTouchEvent(true)

                    isPressed = true
                    hasLongPressed = false

                    // Waves start at once, but the press callback waits for the long-press
                    // timeout.
                    startAnimations()
                    vibrateDevice()
                    invalidate()

                    //开启一个定时器,用来处理长按事件
                    scheduleLongPress()

                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Redraws only when the finger crosses the edge, switching between gradient and
                // warning backgrounds.
                if (isPressed && wasInsideBefore != isTouchInButton) {
                    invalidate()
                }
            }

            // A cancel is treated as a release outside, so a long-pressed gesture reports false.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                // 恢复父View的触摸事件拦截
                parent?.requestDisallowInterceptTouchEvent(false)
                // 手势被中断，视为取消
                if (event.action == MotionEvent.ACTION_CANCEL) isTouchInButton = false

                JLog.d("NOVA-STT", "onTouchEvent: ACTION_UP")
                JLog.d("NOVA-STT", "isPressed: $isPressed  isProcessing: $isProcessing")
                // Skips an UP whose down was not accepted.
                if (isPressed && isProcessing) {
                    //移除尚未触发的长按事件
                    cancelLongPressEvent()

                    //如果长按事件被触发,则处理长按事件
                    if (hasLongPressed) {
                        JLog.d("NOVA-STT", "ACTION_CANCEL->长按-重制长按变量")
                        // The long press already fired onPressCallback, so the paired release
                        // callback is delivered here.
                        handleRelease()

                    }else{
                        // Released before the timeout: the press callback never ran, so state is
                        // reset without any callback.
                        JLog.d("NOVA-STT", "ACTION_CANCEL->不是长按-重制长按变量")
                        // 立即重置状态
                        isPressed = false
                        isProcessing = false
                        stopAnimations()
                        invalidate()
                    }
                }
            }
        }
        // Consuming ACTION_DOWN is what keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * A new Runnable is made per press and kept in longPressRunnable, so cancelLongPressEvent
     * removes exactly the pending one.
     */
    private fun scheduleLongPress() {
        this.longPressRunnable = Runnable {
            hasLongPressed = true
            onPressCallback?.invoke()
        }
        longPressHandler.postDelayed(this.longPressRunnable!!, CapsuleRecordUIConfig.LONG_PRESS_TIMEOUT)
    }

    private fun cancelLongPressEvent() {
        longPressRunnable?.let {
            longPressHandler.removeCallbacks(it)
        }
    }

    // 移除回调并停止动画，防止内存泄漏
    override fun onDetachedFromWindow() {
        // Clears pending timer, long-press and volume tasks so none of them run against a detached
        // view.
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
        longPressHandler.removeCallbacksAndMessages(null)
        volumeUpdateHandler.removeCallbacksAndMessages(null)
        waveAlphaAnimator?.cancel()
    }

    // 松开长按后的处理
    private fun handleRelease() {
        isPressed = false
        stopAnimations()
        // 重置所有波形相关的状态
        volumeUpdateHandler.removeCallbacks(volumeUpdateRunnable)
        // Volume resets to 0 rather than -1, and the wave clock restarts, so the next press's
        // first frame adds no phase.
        currentVolume = 0f
        smoothVolume = 0f
        wavePhase = 0f
        lastUpdateTime = 0L

        // 强制完全重绘
        invalidate()

        // On the current call path this is always true, since onTouchEvent calls handleRelease
        // only after a long press.
        if (hasLongPressed) {
            // true means released inside the button; false means released outside, where the
            // warning colour was shown, or a cancelled gesture.
            onReleaseCallback?.invoke(isTouchInButton)
        }
        // Cleared last, so a new ACTION_DOWN is accepted only after the release is fully handled.
        isProcessing = false
    }

    private fun startAnimations() {
        // The timer posts itself again each UPDATE_INTERVAL while isPressed, and the animator
        // fades the bars in from alpha 0.
        handler.post(animationRunnable)
        waveAlphaAnimator?.start()
    }

    private fun stopAnimations() {
        handler.removeCallbacks(animationRunnable)
        waveAlphaAnimator?.cancel()
        // Alpha goes back to 0 so the next press fades in again.
        waveAlpha = 0
    }

    private val animationRunnable = object : Runnable {
        override fun run() {
            // Stops rescheduling once isPressed is false, even if a post slipped past
            // removeCallbacks.
            if (isPressed) {
                updateWavePoints()
                invalidate()
                handler.postDelayed(this, CapsuleRecordUIConfig.UPDATE_INTERVAL)
            }
        }
    }

    private fun vibrateDevice() {
        // VibrationEffect exists from API 26; older versions use the duration-only call.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    CapsuleRecordUIConfig.VIBRATION_DURATION, VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            @Suppress("DEPRECATION") vibrator.vibrate(CapsuleRecordUIConfig.VIBRATION_DURATION)
        }
    }

    // 波形透明度动画配置
    private fun setupWaveAlphaAnimator() {
        waveAlphaAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = CapsuleRecordUIConfig.WAVE_FADE_IN_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            // Each frame stores the alpha for drawWaves and redraws.
            addUpdateListener { animator ->
                waveAlpha = animator.animatedValue as Int
                invalidate()
            }
        }
    }
}
