/*
 * Draws a rounded button background on a Canvas: a diagonal gradient stroke, then a
 * semi-transparent fill with a soft drop shadow inside it. Attributes are read once in init, the
 * geometry and gradient are rebuilt from the new size in onSizeChanged, and onDraw paints the two
 * round rects from that cached state. The view runs on a software layer because the fill's shadow
 * layer depends on it.
 */
package com.quavalia.feature_session.view.sessionChat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.quavalia.feature_session.R

/**
 * 内部 View：用 Canvas 绘制渐变描边 + 半透明底色 + 柔和阴影。
 * - 圆角固定为 120px。
 * - 阴影通过软件层（layerType=SOFTWARE）下的 shadowLayer 实现。
 * - 可通过 attrs 覆盖：gbb_fillColor（底色）、gbb_drawBorder（是否绘制描边）。
 */
class GradientBorderButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * One dp in pixels, e.g. 2px at density 2; it also sets how far both rects are inset from the
     * edges.
     */
    private val borderWidth = 1f * density     // 描边粗细
    /**
     * Raw pixels, not scaled by density, so the same value is used on every screen.
     */
    private val cornerRadius = 120f            // px

    /**
     * Null until the first onSizeChanged; built from the view size so the gradient runs corner to
     * corner.
     */
    private var borderShader: LinearGradient? = null

    // 可配置参数（默认值）
    private var fillColor: Int = Color.parseColor("#52FFF5EE") // 默认半透明底色（可通过 attrs 修改）
    private val gradientStartColor: Int = Color.parseColor("#80FFFFFF")
    private val gradientEndColor: Int = Color.parseColor("#4DFFF3EC")
    private var drawBorder: Boolean = true

    // 阴影参数（可再开放成 attrs）
    private val shadowColor = Color.parseColor("#2B000000")
    private val shadowBlurRadius = 20f * density
    private val shadowOffsetY = 8f * density

    // Paints
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = borderWidth }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
        // shadowLayer 需在软件层（layerType=SOFTWARE）下生效
        setShadowLayer(shadowBlurRadius, 0f, shadowOffsetY, shadowColor)
    }

    // RectFs
    private val borderRect = RectF()
    private val fillRect = RectF()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GradientBorderButton)
        // 可用色
        fillColor = ta.getColor(R.styleable.GradientBorderButton_gbb_fillColor, fillColor)
        drawBorder = ta.getBoolean(R.styleable.GradientBorderButton_gbb_drawBorder, true)
        ta.recycle()
        // 开启软件层以生效 shadowLayer（降低一定性能）
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Example at density 2 with a 200x100 view: a 2px stroke gives borderRect (1,1,199,99), so the
     * stroke covers exactly the outer 2px, and fillRect (2,2,198,98) begins where the stroke ends.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 渐变描边（左上到右下的对角渐变）
        borderShader = LinearGradient(
            0f, 0f, w.toFloat(), h.toFloat(),
            gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
        )
        // 1) 描边矩形内缩半个描边宽度，避免描边被裁
        borderRect.set(
            borderWidth / 2f,
            borderWidth / 2f,
            w.toFloat() - borderWidth / 2f,
            h.toFloat() - borderWidth / 2f
        )
        // 2) 填充区域内缩一个描边宽度
        fillRect.set(
            borderWidth,
            borderWidth,
            w.toFloat() - borderWidth,
            h.toFloat() - borderWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // fillPaint was built with the default color before init read the attribute, so the
        // current fillColor is applied here.
        fillPaint.color = fillColor

        // 描边（渐变）
        if (drawBorder) {
            borderPaint.shader = borderShader
            // Drawn first so the fill and its shadow are painted over it.
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint)
        }

        // 填充底（带阴影）
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint)
    }
}
