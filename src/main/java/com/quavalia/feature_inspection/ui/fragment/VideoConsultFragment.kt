package com.quavalia.feature_inspection.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

class VideoConsultFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Builds the screen in Compose instead of inflating a layout; requireContext() is valid
        // here because the fragment is attached.
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed even if the fragment itself stays alive.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                QuavaLiaAppTheme {
                    // These lambdas call requireActivity() and requireContext() at click time,
                    // which throw if the fragment is no longer attached.
                    VideoConsultScreen(
                        onBackClick = { requireActivity().onBackPressedDispatcher.onBackPressed() },
                        onHistoryClick = {
                            ARouter.getInstance()
                                .build("/inspection/video_consult_history_act")
                                .navigation(requireContext())
                        },
                        onStartConsultClick = {
                            ARouter.getInstance()
                                .build("/inspection/video_consult_member_list_act")
                                .navigation(requireContext())
                        }
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(): VideoConsultFragment {
            return VideoConsultFragment()
        }
    }
}
