/*
 * Builds a vertical bar whose header holds a title at the start and an action label at the end,
 * all created in code. showTip fills in the texts, attaches the click callback, shows the header
 * and applies the background; hideTip clears the background and collapses the header, and init
 * calls it so the bar starts empty. The LayoutTransition animates the header appearing and
 * disappearing.
 */
package com.quavalia.feature_session.view.sessionChat

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quavalia.feature_session.R

class SessionAgentTipBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val headerView: FrameLayout
    private val titleView: TextView
    private val actionView: TextView

    init {
        orientation = VERTICAL
        layoutTransition = LayoutTransition()

        // 标题 + 动作区
        headerView = FrameLayout(context).apply {
            val v = HEADER_PADDING_V_DP.dp2px().toInt()
            setPadding(0, v, 0, v)
        }

        titleView = TextView(context).apply {
            // setTextSize with a single float argument is in sp.
            setTextSize(TITLE_TEXT_SIZE_SP)
            setTextColor(Color.parseColor(TITLE_TEXT_COLOR))
            text = TITLE_DEFAULT_TEXT
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
            }
        }
        headerView.addView(titleView)

        actionView = TextView(context).apply {
            setTextSize(ACTION_TEXT_SIZE_SP)
            setTextColor(Color.parseColor(ACTION_TEXT_COLOR))
            text = ACTION_DEFAULT_TEXT
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
            }
        }
        headerView.addView(actionView)

        // The header spans the full width so the END-gravity action sits at the right edge.
        addView(headerView, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // 初始隐藏
        hideTip()
    }

    /**
     * 展示带标题的提示条；可设置动作按钮文案与点击回调
     * @param title 标题文案
     * @param actionText 动作按钮文案（默认：退出）
     * @param onActionClick 动作点击回调
     */
    fun showTip(
        title: String,
        actionText: String = ACTION_DEFAULT_TEXT,
        onActionClick: (() -> Unit)? = null
    ) {
        setBackgroundResource(BACKGROUND_RES)
        titleView.text = title
        actionView.text = actionText
        // Each call replaces the previous listener; with a null callback the label stays clickable
        // but does nothing.
        actionView.setOnClickListener { onActionClick?.invoke() }

        headerView.visibility = VISIBLE

        val pH = CONTAINER_PADDING_H_DP.dp2px().toInt()
        val pV = CONTAINER_PADDING_B_DP.dp2px().toInt()
        // Same padding as hideTip: 14dp left and right, none at top or bottom; e.g. density 3
        // gives 42px on each side.
        setPadding(pH, 0, pH, pV)
    }

    /** 隐藏（可配合顶层 VISIBLE/GONE 的显隐） */
    fun hideTip() {
        // The listener set by showTip stays in place; the GONE header receives no touches.
        background = null
        headerView.visibility = GONE

        val pH = CONTAINER_PADDING_H_DP.dp2px().toInt()
        val pV = CONTAINER_PADDING_B_DP.dp2px().toInt()
        setPadding(pH, 0, pH, pV)
    }

    /**
     * Converts dp using the current display metrics, e.g. 12dp at density 2.5 is 30px; callers
     * truncate with toInt().
     */
    private fun Float.dp2px(): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics
    )

    companion object {
        private const val TITLE_TEXT_SIZE_SP = 16f
        private const val ACTION_TEXT_SIZE_SP = 14f
        private const val TITLE_DEFAULT_TEXT = "Tip Title"
        private const val ACTION_DEFAULT_TEXT = "退出"

        // Applied only while a tip is shown.
        private val BACKGROUND_RES = R.drawable.bg_session_agent_tip_bar

        private const val CONTAINER_PADDING_H_DP = 14f
        private const val CONTAINER_PADDING_B_DP = 0f

        private const val HEADER_PADDING_V_DP = 12f

        private const val TITLE_TEXT_COLOR = "#333333"
        private const val ACTION_TEXT_COLOR = "#006AFC"
    }
}
