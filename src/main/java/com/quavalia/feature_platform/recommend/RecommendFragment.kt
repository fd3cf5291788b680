/*
 * Hosts the recommend Compose navigation for one channel inside a fragment. The composition is
 * torn down while the fragment is stopped or hidden and rebuilt when it returns. The ComposeView
 * made in onCreateView is kept in composeView, and compositionDisposed records whether its
 * composition is currently gone. The dispose and create helpers check both, so repeated stop,
 * hide, start or show callbacks act only once. Moves to the collection and detail pages go through
 * PlatformRouteUtil.
 */
package com.quavalia.feature_platform.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.quavalia.aicompanion.platform.recommend.impl.navigation.RecommendNavHost
import com.quavalia.feature_platform.utils.PlatformRouteUtil

class RecommendFragment : Fragment() {

    private var composeView: ComposeView? = null
    private var compositionDisposed = false

    /**
     * Falls back to RECOMMEND when there are no arguments or no channelCode entry.
     */
    private val channelCode: String
        get() = arguments?.getString(ARG_CHANNEL_CODE) ?: RecommendChannels.RECOMMEND

    companion object {
        private const val ARG_CHANNEL_CODE = "channelCode"

        /**
         * The code is stored in the fragment arguments, so it is still there after the fragment is
         * recreated.
         */
        fun newInstance(channelCode: String): RecommendFragment {
            return RecommendFragment().apply {
                arguments = bundleOf(ARG_CHANNEL_CODE to channelCode)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).also { cv ->
            composeView = cv
            setRecommendContent(cv)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            disposeCompositionIfNeed()
        } else {
            // Rebuilds content that an earlier hide or stop disposed.
            if (compositionDisposed) {
                createCompositionIfNeed()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        disposeCompositionIfNeed()
    }

    override fun onStart() {
        super.onStart()
        // On the first start compositionDisposed is false, so the content set in onCreateView is
        // kept. After an onStop, the content is set again.
        createCompositionIfNeed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With no view, both helpers do nothing until onCreateView supplies a new one.
        composeView = null
    }

    private fun setRecommendContent(cv: ComposeView) {
        cv.setContent {
            RecommendNavHost(
                channelCode = channelCode,
                onNavigateToCollect = {
                    PlatformRouteUtil.routeToRecommendCollection()
                },
                onNavigateToDetail = { contentId ->
                    PlatformRouteUtil.routeToRecommendDetail(contentId)
                }
            )
        }
    }

    private fun disposeCompositionIfNeed() {
        composeView?.let { cv ->
            if (!compositionDisposed) {
                cv.disposeComposition()
                compositionDisposed = true
            }
        }
    }

    private fun createCompositionIfNeed() {
        composeView?.let { cv ->
            if (compositionDisposed) {
                // Setting content again on the same ComposeView starts a fresh composition that
                // reads the current channelCode.
                setRecommendContent(cv)
                compositionDisposed = false
            }
        }
    }
}
