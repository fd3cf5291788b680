/*
 * Builds a shareable health-calendar image by assembling an off-screen view tree of header,
 * rounded image card and footer, measuring it against the screen width, and drawing it into a new
 * bitmap with a uniform border. The async entry point first fetches the image through Glide on the
 * IO dispatcher. It then switches to the main thread to build and draw the views, passing the
 * fetched bitmap so the card can use it directly. If the fetch fails, the card loads the URL
 * itself instead. headerTitle is shared mutable state that every render reads.
 */
package com.quavalia.feature_inspection.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavalia.business_share_pay.tools.ShareImageRenderer
import com.quavalia.commom.ext.getDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HealthShareImageRenderer {

    // 样式常量
    private const val outputPaddingDp = 16f      // 输出图四周留白
    private const val contentExtraSpaceDp = 60f   // 内容额外留空

    /**
     * Since this is a var on a singleton object, a change here applies to every later render from
     * any caller.
     */
    var headerTitle = "悦禾健康日历"           // 可外部修改

    /**
     * 将健康日历渲染为四周带留白的 Bitmap
     */
    internal fun renderHealthCalendarToBitmap(
        context: Context,
        imageUrl: String,
        preloadedBitmap: Bitmap? = null
    ): Bitmap {
        // The screen width is passed to measureOnce as the width the tree is measured against.
        val screenW = context.resources.displayMetrics.widthPixels
        val root = ShareImageRenderer.createRoot(context, backgroundColor)
        ShareImageRenderer.createHeader(context, root, headerTitle, Color.BLACK)
        createContent(context, imageUrl, root,preloadedBitmap)
        ShareImageRenderer.createFooter(context,root,Color.BLACK,false)
        ShareImageRenderer.measureOnce(root, screenW)
        // Width and height are clamped to at least 1 because Bitmap.createBitmap rejects a zero
        // dimension.
        val cW = root.measuredWidth.coerceAtLeast(1)

        // 使用内容的测量高度
        val cH = root.measuredHeight.coerceAtLeast(1)
        // Layout runs after measuring and before drawing so each child gets its bounds inside
        // root.
        root.layout(0, 0, cW, cH)
        val padding = getDp(outputPaddingDp.toInt())
        // The border is added on both sides. For example, a 1080 by 2000 root with a padding of 48
        // gives a 1176 by 2096 bitmap.
        val bmp = Bitmap.createBitmap(
            cW + padding * 2,
            cH + padding * 2,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bmp)
        // Filling with the same backgroundColor used for the root makes the border blend into the
        // content background.
        c.drawColor(backgroundColor)
        // Shifts the origin so the root is drawn inside the border rather than at the top-left
        // corner.
        c.translate(padding.toFloat(), padding.toFloat())
        root.draw(c)
        return bmp
    }


    /**
     * 创建包含健康日历卡片图片的内容区域。
     *
     * 该函数会根据提供的图片URL或预加载的Bitmap，创建一个带有圆角和阴影的FrameLayout，
     * 并将其添加到指定的根ViewGroup中。
     *
     * @param context 当前上下文
     * @param imgUrl 健康日历卡片图片的URL
     * @param root 用于承载内容的根ViewGroup
     * @param preloadedBitmap 预加载的Bitmap，如果提供，则直接使用此Bitmap
     */
    private fun createContent(
        context: Context,
        imgUrl: String,
        root: ViewGroup,
        preloadedBitmap: Bitmap?
    ) {
        // The card height keeps the bitmap's aspect ratio at full screen width. A 1080-wide screen
        // and an 800x1200 bitmap give 1080*1200/800 = 1620. The product is computed as a Long so
        // it cannot overflow Int, and both dimensions are clamped to 1 to avoid dividing by zero.
        // Without a bitmap, 16:9 is assumed, which gives 607 for a 1080-wide screen.
        val sw = context.resources.displayMetrics.widthPixels
        val imgM = getDp(12)

        // 计算图片高度
        val imgH = if (preloadedBitmap != null) {
            // 基于预加载Bitmap计算高度
            (sw.toLong() * preloadedBitmap.height.coerceAtLeast(1) / preloadedBitmap.width.coerceAtLeast(1))
                .toInt()
                .coerceAtLeast(1)
        } else {
            // 回退方案，使用默认宽高比
            sw * 9 / 16
        }
        val radius = getDp(8)
        val shadowSize = getDp(8)

        // 图片容器
        val clip = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                imgH
            ).apply {
                setMargins(imgM, imgM, imgM, imgM)
            }

            // 背景（白色，圆角，增强阴影效果）
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius.toFloat()
                setColor(Color.WHITE)
            }
            ViewCompat.setElevation(this, shadowSize.toFloat())
        }

        // ImageView
        val imv = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
        }
        // With a preloaded bitmap, rounding is applied to the drawable directly and nothing loads
        // later. Otherwise Glide crops and rounds while loading the URL.
        if (preloadedBitmap != null) {
            // 使用预加载的Bitmap设置图片
            val roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.resources, preloadedBitmap).apply {
                    cornerRadius = radius.toFloat()
                }
            imv.setImageDrawable(roundedBitmapDrawable)
        } else {
            // 回退方案，通过URL加载图片
            Glide.with(context)
                .load(imgUrl)
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(imv)
        }

        clip.addView(imv)
        // Given the call order in renderHealthCalendarToBitmap, the card lands between the header
        // and the footer.
        root.addView(clip)
    }

    /**
     * 异步渲染健康日历图片
     *
     * @param context 当前上下文
     * @param imageUrl 健康日历卡片图片的URL
     * @return 渲染后的Bitmap对象
     */
    suspend fun renderHealthCalendarToBitmapAsync(
        context: Context,
        imageUrl: String
    ): Bitmap {
        // The request uses the application context, and submit returns a future that can be waited
        // on.
        val target = Glide.with(context.applicationContext)
            .asBitmap()
            .load(imageUrl)
            .submit()
        val preloadedBitmap = withContext(Dispatchers.IO) {
            try {
                // get blocks until loading ends, so it runs on the IO dispatcher. Any failure
                // becomes null, which sends createContent down the URL path.
                target.get()
            } catch (e: Exception) {
                null
            }
        }

        // 然后在主线程完成渲染（View 操作必须在主线程）
        return try {
            // Creating the views, measuring them and drawing them all happen on the main thread.
            withContext(Dispatchers.Main) {
                renderHealthCalendarToBitmap(context, imageUrl, preloadedBitmap)
            }
        } finally {
            // Clearing sits in finally so it runs even if rendering throws, and only after
            // drawing, since the ImageView shows the preloaded bitmap during draw.
            Glide.with(context.applicationContext).clear(target)
        }
    }


    /**
     * Serves as both the root background and the canvas fill for the border.
     */
    const val backgroundColor = Color.WHITE
}
