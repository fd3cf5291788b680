/*
 * Hosts the housekeeping tab's Compose UI and turns its product and order-list callbacks into
 * routes through PlatformRouteUtil. When a route returns false, it shows a short retry toast. Like
 * the live tab, it disposes the composition when hidden or stopped and rebuilds it on show or
 * start. A compositionDisposed flag lets each helper act only once per state change. Navigation
 * runs only while the host activity is usable, and a 500 ms debounce, reset in onResume, drops
 * repeated taps.
 */
package com.quavalia.feature_platform.mall

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.HousekeepingEntry
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_platform.utils.PlatformRouteUtil

/**
 * 家政 Tab 内容 Fragment。使用 ComposeView + Compose UI。
 */
class HousekeepingFragment : Fragment() {

    private var composeView: ComposeView? = null
    private var compositionDisposed: Boolean = false
    /**
     * Elapsed-realtime of the last accepted navigation; 0 means none since the last resume.
     */
    private var lastNavigationAt: Long = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).also {
        composeView = it
        setHousekeepingContent(it)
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
        createCompositionIfNeed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        composeView = null
    }

    private fun setHousekeepingContent(cv: ComposeView) {
        cv.setContent {
            // The first callback receives the product id and the second takes no argument;
            // setContent recreates both on each rebuild.
            HousekeepingEntry(
                { productId -> navigateToProductDetail(productId) },
                { navigateToOrderList() }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the timestamp lets the first tap after returning to this screen pass the
        // debounce at once.
        lastNavigationAt = 0L
    }

    /**
     * Null when the fragment is detached or the activity is finishing or destroyed, so both
     * navigate methods then do nothing.
     */
    private fun hostActivity(): Activity? = activity?.takeIf {
        isAdded && !it.isFinishing && !it.isDestroyed
    }

    private fun acceptNavigation(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: an accepted tap at 10000 stores 10000; a tap at 10300 gives 300 < 500 and is
        // dropped, while one at 10500 passes and becomes the new mark.
        if (now - lastNavigationAt < NAVIGATION_DEBOUNCE_MS) return false
        lastNavigationAt = now
        return true
    }

    private fun navigateToProductDetail(productId: Long) {
        // Invalid ids are logged and dropped before the debounce, so they never use up the 500 ms
        // window.
        if (productId <= 0) {
            JLog.w(TAG, "skip product detail: invalid productId=$productId")
            return
        }
        val host = hostActivity() ?: return
        // Checked after the host lookup, so a tap while detached leaves lastNavigationAt
        // unchanged.
        if (!acceptNavigation()) return
        val ok = PlatformRouteUtil.routeToUniProductDetail(host, productId)
        if (!ok) {
            ToastUtil.showShort(UNI_APP_FAIL_HINT)
        }
    }

    private fun navigateToOrderList() {
        val host = hostActivity() ?: return
        if (!acceptNavigation()) return
        val ok = PlatformRouteUtil.routeToUniOrderList(host)
        if (!ok) {
            ToastUtil.showShort(UNI_APP_FAIL_HINT)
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
            setHousekeepingContent(v)
            compositionDisposed = false
        }
    }

    companion object {
        private const val TAG = "HousekeepingFragment"
        private const val NAVIGATION_DEBOUNCE_MS = 500L
        private const val UNI_APP_FAIL_HINT = "请稍后重试"
    }
}
