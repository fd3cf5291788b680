/*
 * Builds share bitmaps from conversation messages by laying out Android views off screen and
 * drawing them into a bitmap. Both entry points switch to the main thread, create a vertical root
 * with ShareImageRenderer and add one bubble for each TextSession, skipping any other SessionData.
 * They then call draw, which measures, lays out and renders at a given width. The long image adds
 * a header and footer at 375dp wide. The cover keeps only the first two text messages at 500px
 * wide and copies them onto a fixed 500 by 400 canvas.
 */
package com.quavalia.feature_session.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavalia.business_share_pay.tools.ShareImageRenderer
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRoleType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 会话分享图：把选中的文本消息按气泡排版（用户靠右、助手靠左），加上公共页眉页脚绘成位图；
 * 小程序分享卡片用 5:4 的封面，只放前两条。
 */
object SessionShareImageRenderer {

    /**
     * The long image width is in dp and converted per device. The cover sizes are raw pixels, so
     * the cover is the same size on every device.
     */
    private const val WIDTH_DP = 375f
    private const val COVER_WIDTH_PX = 500
    private const val COVER_HEIGHT_PX = 400

    /**
     * toInt truncates, so at density 2.625 a value of 10dp gives 26px, not 26.25.
     */
    private fun Context.dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics).toInt()

    private fun bubble(context: Context, session: SessionData.TextSession): View {
        // Only SENDER goes right-aligned in blue with white text. Every other role goes
        // left-aligned in a white bubble.
        val sender = session.role == SessionRoleType.SENDER
        return TextView(context).apply {
            text = session.text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(if (sender) Color.WHITE else Color.parseColor("#222222"))
            val pad = context.dp(10f)
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                cornerRadius = context.dp(12f).toFloat()
                setColor(if (sender) Color.parseColor("#3B7CFF") else Color.WHITE)
            }
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = if (sender) Gravity.END else Gravity.START
                val side = context.dp(16f)
                // Equal side margins and a bottom gap from the shared item spacing, so stacked
                // bubbles are separated.
                setMargins(side, 0, side, context.dp(ShareImageRenderer.itemSpacingDp))
            }
        }
    }

    private fun draw(root: View, widthPx: Int): Bitmap {
        // The width is fixed by the caller, and the height follows the content.
        ShareImageRenderer.measureOnce(root, widthPx)
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        // createBitmap rejects a zero width or height, so an empty root still yields a 1 by 1
        // bitmap.
        val bitmap = Bitmap.createBitmap(root.measuredWidth.coerceAtLeast(1), root.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    /** 长图：页眉 + 全部文本消息 + 页脚 */
    suspend fun renderTextSessionsToBitmapAsync(context: Context, sessions: List<SessionData>): Bitmap =
        withContext(Dispatchers.Main) {
            // View creation, measuring and drawing all run on the main thread, whatever dispatcher
            // the caller suspends from.
            val root = ShareImageRenderer.createRoot(context, Color.parseColor("#F3F5F9"))
            ShareImageRenderer.createHeader(context, root, "我和小禾的对话", Color.parseColor("#222222"))
            // Messages keep their list order, and non-text sessions are dropped.
            sessions.filterIsInstance<SessionData.TextSession>().forEach { root.addView(bubble(context, it)) }
            ShareImageRenderer.createFooter(context, root, Color.parseColor("#222222"))
            draw(root, context.dp(WIDTH_DP))
        }

    /** 小程序卡片封面 */
    suspend fun renderSessionShareCover(context: Context, sessions: List<SessionData>): Bitmap =
        withContext(Dispatchers.Main) {
            val root = ShareImageRenderer.createRoot(context, Color.parseColor("#F3F5F9"))
            sessions.filterIsInstance<SessionData.TextSession>().take(2).forEach { root.addView(bubble(context, it)) }
            // The content is drawn at the origin. A content height of 620 keeps only the top 400
            // rows, and a shorter height leaves the rest filled with the background.
            val content = draw(root, COVER_WIDTH_PX)
            Bitmap.createBitmap(COVER_WIDTH_PX, COVER_HEIGHT_PX, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                canvas.drawColor(Color.parseColor("#F3F5F9"))
                canvas.drawBitmap(content, 0f, 0f, null)
            }
        }
}
