/*
 * Builds the header and footer views that frame shareable content, and measures the finished tree
 * at a fixed width so it can be drawn off screen. createRoot gives a vertical container, and the
 * caller adds its own content to it. createHeader inserts its row at index 0, so it lands on top
 * whenever it is called. createFooter appends, so it must be called after the content to end up at
 * the bottom. The image resource ids and footer texts are mutable fields on a singleton, so a
 * change affects every later build.
 */
package com.quavalia.business_share_pay.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavalia.business_share_pay.R
import com.quavalia.commom.tools.ScreenUtil

/**
 * Converts a dp value to whole pixels through ScreenUtil.dip2px; every size in this object goes
 * through it.
 */
private val Float.getDp: Int get() = ScreenUtil.dip2px(this)

/**
 * 共用：图片渲染器，负责创建和渲染头部和底部
 */
object ShareImageRenderer {

    // 通用尺寸常量（dp）
    private const val headerSpacingDp = 16f
    private const val headerTextSizeSp = 18f
    private const val avatarSizeDp = 40f
    // Left margin of the right avatar; the avatar frame is this much wider than one avatar, so the
    // two circles overlap by 40 - 23 = 17dp.
    private const val avatarOverlapShiftDp = 23f

    private const val footerSectionSpacingDp = 16f
    private const val footerImageSizeDp = 90f
    private const val footerImageCornerDp = 8f
    private const val footerDividerSpacingDp = 50f
    // Half a dp, converted to an Int pixel height like every other size here.
    private const val footerDividerHeightDp = 0.5f
    private const val footerTitleSizeSp = 18f
    private const val footerTextSizeSp = 16f
    private const val footerTitleBottomSpacingDp = 4f

    // 条目间距
    const val itemSpacingDp = 8f

    // 默认资源占位，业务可替换
    var headerImageResLeft: Int = R.drawable.share_header_user
    var headerImageResRight: Int = R.drawable.share_header_logo
    var footerImageRes: Int = R.drawable.share_icon_wx_code
    // Plain strings, not string resources, so they are not localised unless a caller replaces
    // them.
    var footerTitle: String = "星河AI智能助手"
    var footerLine1: String = "扫码体验AI助手"
    var footerLine2: String = "智能对话，贴心服务"

    /**
     * 创建根布局（垂直）
     */
    fun createRoot(context: Context,backgroundColor:Int): ViewGroup {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(backgroundColor)
            // Adds 8dp above and below all children, including the header and footer.
            setPadding(0, 8f.getDp, 0, 8f.getDp)
        }
    }

    /**
     * 测量布局大小（默认固定宽度）
     */
    fun measureOnce(root: View, widthPx: Int) {
        // The width is forced to widthPx and the height is left unbounded, so the content can grow
        // to its full height. measure only sets sizes; layout must still run before the tree is
        // drawn.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    /**
     * 创建标题
     */
    fun createHeader(
        context: Context,
        root: ViewGroup,
        title: String,
        color: Int = Color.WHITE,
    ) {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Gap of 16dp between the header row and whatever follows it.
                bottomMargin = headerSpacingDp.getDp
            }
        }

        // 40dp + 23dp = 63dp, just wide enough for the shifted right avatar to fit fully inside
        // the frame.
        val avatarFrameWidth = avatarSizeDp.getDp + avatarOverlapShiftDp.getDp
        val avatarFrame = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(avatarFrameWidth, avatarSizeDp.getDp)
        }

        val leftAvatar = createRingAvatar(
            context = context,
            resId = headerImageResLeft
        ).apply {
            // The cast holds because createRingAvatar sets FrameLayout.LayoutParams; gravity START
            // replaces CENTER so a margin can position the avatar.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
            }
        }

        // 右侧头像向右错开并叠在左侧头像之上
        val rightAvatar = createRingAvatar(
            context = context,
            resId = headerImageResRight
        ).apply {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
                // FrameLayout applies leftMargin to START-gravity children, so this avatar spans
                // 23dp to 63dp.
                leftMargin = avatarOverlapShiftDp.getDp
            }
            // Raises the right avatar above the left one where they overlap, on top of it already
            // being added later.
            translationZ = 1f
        }

        avatarFrame.addView(leftAvatar)
        avatarFrame.addView(rightAvatar)

        val titleView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = 16f.getDp
            }
            this.setTextColor(color)
            // The setter reads the value as sp, so the text scales with the user's font size
            // setting.
            textSize = headerTextSizeSp
            text = title
        }

        container.addView(avatarFrame)
        container.addView(titleView)

        // Index 0 puts the header above any children added earlier.
        root.addView(container, 0)
    }

    private fun createRingAvatar(context: Context, resId: Int): ImageView {
        return ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(avatarSizeDp.getDp, avatarSizeDp.getDp).apply {
                gravity = android.view.Gravity.CENTER
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            // With id 0 no image is set, and the circle stays empty.
            if (resId != 0) setImageResource(resId)
            clipToOutline = true
            // The outline is read from the view's current size, so the image is clipped to a 40dp
            // circle once it is laid out.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
    }

    /**
     * 创建底部
     */
    fun createFooter(
        context: Context,
        root: ViewGroup,
        color: Int = Color.WHITE,
        addDividerLine: Boolean = true
    ) {
        val footer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (addDividerLine) {
                    // The extra 24dp top margin is applied only together with the divider.
                    topMargin = 24f.getDp
                }
            }
        }

        // 添加分隔线（可选）
        val divider = View(context).apply {
            // Built on every call but added only when addDividerLine is true.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                footerDividerHeightDp.getDp
            ).apply {
                // Leaves 50dp between the divider and the QR image.
                bottomMargin = footerDividerSpacingDp.getDp
            }
            setBackgroundColor(color)
        }

        // 添加微信二维码
        val qrImageView = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(footerImageSizeDp.getDp, footerImageSizeDp.getDp).apply {
                bottomMargin = footerSectionSpacingDp.getDp
            }
            // With id 0 the QR view stays empty but keeps its 90dp square of space.
            if (footerImageRes != 0) {
                // 自绘圆角位图，失败时回退到原始资源
                val rounded = createRoundedBitmapFromResource(
                    context,
                    footerImageRes,
                    footerImageSizeDp.getDp,
                    footerImageCornerDp.getDp.toFloat()
                )
                // A null result means decoding failed, so the unrounded resource is shown instead.
                if (rounded != null) setImageBitmap(rounded) else setImageResource(footerImageRes)
            }
            // The rounded bitmap is exactly the view size in pixels, so it is shown unscaled; the
            // fallback resource is scaled down to fit.
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        // 添加标题文本
        val titleView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = footerTitleBottomSpacingDp.getDp
            }
            setTextColor(color)
            setTypeface(null, Typeface.BOLD)
            textSize = footerTitleSizeSp
            text = footerTitle
        }

        // 添加描述文本
        val textView1 = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(color)
            textSize = footerTextSizeSp
            text = footerLine1
        }

        val textView2 = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(color)
            textSize = footerTextSizeSp
            text = footerLine2
        }

        // When present, the divider is the footer's first child, above the QR image.
        if (addDividerLine) {
            footer.addView(divider)
        }
        footer.addView(qrImageView)
        footer.addView(titleView)
        footer.addView(textView1)
        footer.addView(textView2)
        // Appended last, so content added to root after this call would appear below the footer.
        root.addView(footer)
    }

    /**
     * 从资源创建圆角位图（将原始位图缩放并绘制为圆角矩形）
     */
    private fun createRoundedBitmapFromResource(
        context: Context,
        resId: Int,
        targetSizePx: Int,
        cornerRadiusPx: Float
    ): Bitmap? {
        // decodeResource returns null when the resource can't be decoded as a bitmap, and this
        // returns null so the caller can fall back.
        val source = BitmapFactory.decodeResource(context.resources, resId) ?: return null

        // 先缩放到目标尺寸
        val scaled = Bitmap.createScaledBitmap(source, targetSizePx, targetSizePx, true)

        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rect stay
        // transparent.
        val output = Bitmap.createBitmap(targetSizePx, targetSizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isDither = true
            // The scaled bitmap and output are the same size, so the shader maps pixel to pixel
            // and CLAMP only affects the inset edge.
            shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val rect = RectF(0f, 0f, targetSizePx.toFloat(), targetSizePx.toFloat())
        // 轻微内缩
        rect.inset(0.5f, 0.5f)
        // After the 0.5px inset the shape spans 0.5 to size - 0.5 on each side; for example, 180px
        // becomes 0.5 to 179.5.
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, paint)
        return output
    }

}
