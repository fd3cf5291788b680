/*
 * Hosts a Compose card inside a FrameLayout so view-based layouts can show a session's profile
 * info. bindData stores the session and swaps the composed content, hiding the holder when there
 * is no group to show. The modify action passes the stored session to the listener set through
 * setOnModifyClickListener.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.view.component.compose.SessionHealthHistoryCard
import com.quavalia.feature_session.view.component.compose.SessionProfileInfoCard

class SessionProfileInfoCardHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val composeView = ComposeView(context)
    /**
     * The listener is read when the card is clicked, not when content is set, so it may be set
     * before or after bindData.
     */
    private var onModifyClickListener: OnModifyClickListener? = null
    /**
     * Holds the last value given to bindData, including null. The click lambdas read this field,
     * so a click reports the most recently bound session.
     */
    private var profileInfoCardSession: SessionData.ProfileInfoCardSession? = null

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // This content is shown only until bindData first runs.
        composeView.setContent {
            SessionHealthHistoryCard(emptyList(), {
                onModifyClickListener?.onModifyClick(profileInfoCardSession)
            })
        }

        composeView.isNestedScrollingEnabled = false

        addView(
            composeView, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    fun setOnModifyClickListener(listener: OnModifyClickListener?) {
        this.onModifyClickListener = listener
    }

    fun bindData(data: SessionData.ProfileInfoCardSession?) {
        profileInfoCardSession = data
        // A null session, a null profileInfo or a null group all become an empty list, so each one
        // hides the holder.
        val group = data?.profileInfo?.group ?: emptyList()
        if (group.isEmpty()) {
            visibility = GONE
            // Clears the composed content so nothing stays composed while the holder is hidden.
            composeView.setContent { }
            return
        }
        visibility = VISIBLE
        composeView.setContent {
            SessionProfileInfoCard(group, {
                onModifyClickListener?.onModifyClick(profileInfoCardSession)
            })
        }
    }


    interface OnModifyClickListener {
        fun onModifyClick(session: SessionData.ProfileInfoCardSession?)
    }
}
