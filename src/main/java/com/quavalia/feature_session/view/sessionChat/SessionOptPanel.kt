/*
 * Inflates a small panel holding an expand/collapse button and a subtitle toggle, and forwards
 * their clicks to optional callbacks. Clicks never change the panel's look themselves; the look
 * only follows the two LiveData values passed to bindState. The caller must therefore flip those
 * values inside its callbacks for the panel to react. The subtitle state also controls whether the
 * expand button is shown at all.
 */
package com.quavalia.feature_session.view.sessionChat

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.quavalia.feature_session.R

class SessionOptPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val sessionExpandBtn: LinearLayout
    private val sessionExpandStatus: TextView
    private val sessionExpandIcon: ImageView
    private val sessionSubTitleButton: ImageView

    private var onToggleExpandClick: (() -> Unit)? = null
    private var onToggleSubtitleClick: (() -> Unit)? = null

    init {
        // Because attachToRoot is true, the layout's children are added to this FrameLayout and
        // the returned view is this panel itself.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_session_opt_panel, this, true)
        sessionExpandBtn = rootView.findViewById(R.id.sessionExpandBtn)
        sessionExpandStatus = rootView.findViewById(R.id.sessionExpandStatus)
        sessionExpandIcon = rootView.findViewById(R.id.sessionExpandIcon)
        sessionSubTitleButton = rootView.findViewById(R.id.sessionSubTitleButton)
        // The callback fields are read at click time, so a click made before a listener is set
        // does nothing.
        sessionExpandBtn.setOnClickListener { onToggleExpandClick?.invoke() }
        sessionSubTitleButton.setOnClickListener { onToggleSubtitleClick?.invoke() }
    }

    fun bindState(owner: LifecycleOwner, showFullList: LiveData<Boolean>, showSubtitle: LiveData<Boolean>) {
        // Each LiveData drives its own part of the panel independently, and observation ends with
        // the owner's lifecycle.
        showFullList.observe(owner) { updateExpandState(it) }
        showSubtitle.observe(owner) { updateSubtitleState(it) }
    }

    fun setOnToggleExpandClick(listener: () -> Unit) {
        onToggleExpandClick = listener
    }

    fun setOnToggleSubtitleClick(listener: () -> Unit) {
        onToggleSubtitleClick = listener
    }

    private fun updateExpandState(showFullList: Boolean) {
        if (showFullList) {
            sessionExpandStatus.setTextColor(Color.parseColor("#00FFF0"))
            sessionExpandIcon.setImageResource(R.drawable.session_icon_arrow_down_blue)
        } else {
            sessionExpandStatus.setTextColor(Color.parseColor("#00FFF0"))
            sessionExpandIcon.setImageResource(R.drawable.session_icon_arrow_down_blue)
        }
        // Rotates the arrow to 180° when expanded and 0° otherwise over 150 ms. Since the target
        // is absolute, a repeated equal value causes no further turn.
        sessionExpandIcon.animate()
            .rotation(if (showFullList) 180f else 0f)
            .setDuration(150L)
            .start()
        sessionExpandStatus.text = if (showFullList) {
            "收起所有内容"
        } else {
            "展开所有内容"
        }
    }

    private fun updateSubtitleState(showSubtitle: Boolean) {
        // The expand button is visible only while subtitles are shown, and GONE removes its space
        // from the layout.
        sessionExpandBtn.visibility = if (showSubtitle) View.VISIBLE else View.GONE
        sessionSubTitleButton.setImageResource(
            if (showSubtitle) {
                R.drawable.session_icon_subtitle_off
            } else {
                R.drawable.session_icon_subtitle_on
            }
        )
    }
}
