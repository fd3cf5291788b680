/*
 * Hosts the meal-delivery takeaway Compose screen, wiring its H5 requests to
 * TakeawayH5Router.opener. The composition is disposed when the fragment stops or is hidden. It is
 * re-created on start or when shown again, using compositionDisposed so that repeated lifecycle
 * calls dispose or rebuild only once. Clearing composeView in onDestroyView turns both helpers
 * into no-ops.
 */
package com.quavalia.feature_platform.takeaway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.quavalia.aicompanion.platform.takeaway.impl.meal.TakeawayMealEntry

/**
 * 跑腿 - 送餐 Fragment（直接挂 Compose）
 */
class TakeawayMealFragment : Fragment() {

    private var composeView: ComposeView? = null
    private var compositionDisposed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        composeView = ComposeView(requireContext())
            .also { cv -> setMealContent(cv) }
        return composeView!!
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment only rebuilds if an earlier hide or stop actually disposed the
        // composition, so a live one is not set twice.
        if (hidden) disposeCompositionIfNeed()
        else if (compositionDisposed) createCompositionIfNeed()
    }

    override fun onStop() {
        super.onStop()
        disposeCompositionIfNeed()
    }

    override fun onStart() {
        super.onStart()
        createCompositionIfNeed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        composeView = null
    }

    private fun setMealContent(cv: ComposeView) {
        cv.setContent { TakeawayMealEntry(h5Opener = TakeawayH5Router.opener) }
    }

    private fun disposeCompositionIfNeed() {
        composeView?.takeIf { !compositionDisposed }?.let {
            it.disposeComposition()
            compositionDisposed = true
        }
    }

    private fun createCompositionIfNeed() {
        // Re-running setMealContent is what restores the UI, because disposeComposition drops the
        // content set earlier.
        composeView?.takeIf { compositionDisposed }?.let {
            setMealContent(it)
            compositionDisposed = false
        }
    }
}
