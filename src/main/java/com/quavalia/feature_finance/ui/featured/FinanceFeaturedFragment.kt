/*
 * Embeds the featured-services screen in a fragment with its default options and no navbar,
 * sending product taps to a web view through openInsuranceH5.
 */
package com.quavalia.feature_finance.ui.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.web.QuavaLiaWebViewActivity

class FinanceFeaturedFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view tree lifecycle, so the composition follows the fragment's
            // view, which can be destroyed while the fragment lives on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                QuavaLiaAppTheme {
                    FinanceFeaturedScreen(onOpenInsurance = ::openInsuranceH5)
                }
            }
        }
    }

    private fun openInsuranceH5(product: FeaturedProduct) {
        if (product.url.isBlank()) {
            // requireContext throws IllegalStateException if a tap arrives after the fragment has
            // detached.
            Toast.makeText(requireContext(), "产品链接暂不可用", Toast.LENGTH_SHORT).show()
            return
        }
        QuavaLiaWebViewActivity.start(requireContext(), product.url, product.title)
    }
}
