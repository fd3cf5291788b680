/*
 * Hosts the live tab's Compose content in a ComposeView, disposing the composition whenever the
 * tab is hidden or stopped and rebuilding it when the tab is shown or started again. The view is
 * created in onCreateView. The compositionDisposed flag, shared by the two IfNeed helpers, keeps a
 * repeated hide, stop or start from disposing or recreating twice. onStart skips recreation while
 * hidden, so a hidden tab keeps no composition.
 */
package com.quavalia.feature_platform.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.quavalia.aicompanion.platform.live.impl.LiveEntry

/**
 * 直播 Tab 内容 Fragment，通过 ComposeView 展示 LiveEntry。
 */
class LiveFragment : Fragment() {

    private var composeView: ComposeView? = null
    /**
     * Set after disposeComposition and cleared once setLiveContent has run again; both helpers
     * check it before acting.
     */
    private var compositionDisposed: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).also {
        composeView = it
        setLiveContent(it)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            disposeCompositionIfNeed()
        } else if (compositionDisposed) {
            createCompositionIfNeed()
        }
    }

    override fun onStop() {
        super.onStop()
        disposeCompositionIfNeed()
    }

    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            createCompositionIfNeed()
        }
    }

    override fun onDestroyView() {
        // Disposes before super and before clearing composeView, because both helpers return early
        // once composeView is null.
        disposeCompositionIfNeed()
        super.onDestroyView()
        composeView = null
    }

    private fun setLiveContent(cv: ComposeView) {
        cv.setContent {
            LiveEntry()
        }
    }

    private fun disposeCompositionIfNeed() {
        val v = composeView ?: return
        if (!compositionDisposed) {
            v.disposeComposition()
            compositionDisposed = true
        }
    }

    private fun createCompositionIfNeed() {
        val v = composeView ?: return
        if (compositionDisposed) {
            setLiveContent(v)
            compositionDisposed = false
        }
    }
}
