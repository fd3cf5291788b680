/*
 * Keeps one fragment per main tab in a single container, reusing fragments the FragmentManager
 * already holds and creating missing ones from each tab's page spec. initialize rebuilds the cache
 * from fragments found by tag and picks the starting tab id; switchTo then hides the current
 * fragment and shows or adds the target in one transaction. The coordinator tracks the visible
 * fragment and its tag, and combines the host's active flag with visibility to tell TabActiveAware
 * fragments when they become active or inactive, sending each change once per tag. Back presses,
 * touch events, new intents and TTS stops go only to the visible fragment, and only when its type
 * handles them.
 */
package com.quavalia.aicompanion.controller

import android.content.Intent
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quavalia.aicompanion.ui.fragments.UnableFragment
import com.quavalia.aicompanion.ui.viewmodels.MainTabItem
import com.quavalia.aicompanion.ui.viewmodels.MainTabPageSpec
import com.quavalia.commom.ui.tab.TabActiveAware
import com.quavalia.commom.web.QuavaLiaWebFragment
import com.quavalia.feature_finance.ui.featured.FinanceFeaturedFragment
import com.quavalia.feature_finance.ui.wallet.WalletFragment
import com.quavalia.feature_inspection.ui.fragment.VideoConsultFragment
import com.quavalia.feature_login.ui.fragment.SettingFragment
import com.quavalia.feature_platform.live.LiveFragment
import com.quavalia.feature_platform.mall.HousekeepingFragment
import com.quavalia.feature_platform.recommend.RecommendFragment
import com.quavalia.feature_platform.takeaway.TakeawayGroceryFragment
import com.quavalia.feature_platform.takeaway.TakeawayMealFragment
import com.quavalia.feature_platform.transport.TransportFragment
import com.quavalia.feature_session.fragment.CHMSessionFragment
import com.quavalia.feature_session.fragment.SessionHomeFragment
import com.quavalia.feature_session.fragment.base.BaseSessionFragment

class MainTabFragmentCoordinator(
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) {
    /**
     * Fragments by tag, filled by initialize from the FragmentManager and by switchTo when it
     * creates a fragment.
     */
    private val fragmentCache = LinkedHashMap<String, Fragment>()
    /**
     * Last active flag sent for each tag, so repeats are skipped; initialize does not clear it.
     */
    private val fragmentActiveState = LinkedHashMap<String, Boolean>()

    private var currentFragment: Fragment? = null
    private var currentFragmentTag: String? = null
    /**
     * The visible fragment is reported active only while this is true.
     */
    private var hostActive: Boolean = false

    /**
     * Call before switchTo. Returns requestedTabId if it matches a tab, else the id of the first
     * restored fragment that is not hidden, else the first tab's id, or null when tabs is empty.
     */
    fun initialize(
        tabs: List<MainTabItem>,
        requestedTabId: String?,
    ): String? {
        fragmentCache.clear()
        currentFragment = null
        currentFragmentTag = null

        tabs.forEach { tab ->
            val fragmentTag = buildFragmentTag(tab.id)
            // Tabs with no restored fragment are skipped here and created lazily in switchTo.
            val fragment = fragmentManager.findFragmentByTag(fragmentTag) ?: return@forEach
            fragmentCache[fragmentTag] = fragment
            // Only the first visible fragment in tab order becomes current; later visible ones are
            // just cached.
            if (!fragment.isHidden && currentFragment == null) {
                currentFragment = fragment
                currentFragmentTag = fragmentTag
            }
        }

        val validIds = tabs.map { it.id }.toSet()
        // Example: with tabs home and wallet, requested "x" and a visible fragment tagged
        // main_tab_wallet, the result is "wallet".
        return requestedTabId?.takeIf { it in validIds }
            ?: currentFragmentTag?.removePrefix(FRAGMENT_TAG_PREFIX)
            ?: tabs.firstOrNull()?.id
    }

    fun switchTo(tab: MainTabItem) {
        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        val fragmentTag = buildFragmentTag(tab.id)
        // Lookup order is cache, then FragmentManager, then a new fragment, which is cached at
        // once so later switches reuse it.
        val fragmentToShow = fragmentCache[fragmentTag]
            ?: fragmentManager.findFragmentByTag(fragmentTag)
            ?: createFragment(tab).also { fragmentCache[fragmentTag] = it }

        // Reselecting the visible tab starts no transaction and only resends the active state,
        // which is ignored unless it changed.
        if (currentFragment === fragmentToShow) {
            dispatchFragmentActiveState(fragmentToShow, fragmentTag, hostActive)
            return
        }

        val previousFragment = currentFragment
        val previousFragmentTag = currentFragmentTag
        previousFragment?.let(transaction::hide)

        // Runs while currentFragment still points at the outgoing fragment, so that fragment's TTS
        // is stopped.
        stopCurrentTts()

        // Adding under the tag lets findFragmentByTag restore this fragment in a later initialize.
        if (!fragmentToShow.isAdded) {
            transaction.add(containerId, fragmentToShow, fragmentTag)
        } else {
            transaction.show(fragmentToShow)
        }

        currentFragment = fragmentToShow
        currentFragmentTag = fragmentTag
        // commitAllowingStateLoss does not throw if the host state was already saved; the
        // transaction runs asynchronously.
        transaction.commitAllowingStateLoss()
        // The outgoing fragment is sent false before the new one gets the host's flag.
        dispatchFragmentActiveState(previousFragment, previousFragmentTag, active = false)
        dispatchFragmentActiveState(fragmentToShow, fragmentTag, active = hostActive)
    }

    /**
     * Repeated values are ignored; only the visible fragment is notified, because fragments hidden
     * by switchTo were already sent false.
     */
    fun onHostActiveChanged(active: Boolean) {
        if (hostActive == active) return
        hostActive = active
        dispatchFragmentActiveState(currentFragment, currentFragmentTag, active)
    }

    /**
     * True only when the visible tab is a web fragment that could go back and did; false leaves
     * back handling to the caller.
     */
    fun handleBackPressed(): Boolean {
        val webFragment = currentFragment as? QuavaLiaWebFragment ?: return false
        return if (webFragment.canGoBack()) {
            webFragment.goBack()
            true
        } else {
            false
        }
    }

    fun stopCurrentTts() {
        (currentFragment as? BaseSessionFragment<*>)?.getSessionVM()?.stopCurTTS()
    }

    fun dispatchTouchEvent(ev: MotionEvent) {
        (currentFragment as? SessionHomeFragment)?.handleActivityDispatchTouchEvent(ev)
    }

    fun dispatchNewIntent(intent: Intent) {
        when (val fragment = currentFragment) {
            is SessionHomeFragment -> fragment.onNewIntent(intent)
            is CHMSessionFragment -> fragment.onNewIntent(intent)
        }
    }

    /**
     * Needs a TabActiveAware fragment and a non-null tag; e.g. sending true twice for
     * main_tab_home calls onTabActiveChanged once.
     */
    private fun dispatchFragmentActiveState(fragment: Fragment?, fragmentTag: String?, active: Boolean) {
        val aware = fragment as? TabActiveAware ?: return
        val tag = fragmentTag ?: return
        if (fragmentActiveState[tag] == active) return
        fragmentActiveState[tag] = active
        aware.onTabActiveChanged(active)
    }

    private fun createFragment(tab: MainTabItem): Fragment {
        // UniShop and UniRecommend reuse the home session fragment; the when covers every page
        // spec without an else.
        return when (val pageSpec = tab.pageSpec) {
            MainTabPageSpec.Home -> SessionHomeFragment()
            is MainTabPageSpec.Health -> CHMSessionFragment.newInstance(pageSpec.sceneType)
            is MainTabPageSpec.VideoConsult -> VideoConsultFragment.newInstance()
            is MainTabPageSpec.Web -> QuavaLiaWebFragment.newInstance(pageSpec.url)
            MainTabPageSpec.Wallet -> WalletFragment()
            MainTabPageSpec.Finance -> FinanceFeaturedFragment()
            MainTabPageSpec.Setting -> SettingFragment()
            MainTabPageSpec.Default -> UnableFragment.newInstance()
            is MainTabPageSpec.Recommend -> RecommendFragment.newInstance(pageSpec.channelCode)
            MainTabPageSpec.Live -> LiveFragment()
            MainTabPageSpec.Transport -> TransportFragment()
            MainTabPageSpec.Housekeeping -> HousekeepingFragment()
            MainTabPageSpec.TakeawayMeal -> TakeawayMealFragment()
            MainTabPageSpec.TakeawayGrocery -> TakeawayGroceryFragment()
            MainTabPageSpec.UniShop, MainTabPageSpec.UniRecommend -> SessionHomeFragment()
        }
    }

    /**
     * initialize strips this prefix again to recover the tab id.
     */
    private fun buildFragmentTag(tabId: String): String {
        return "$FRAGMENT_TAG_PREFIX$tabId"
    }

    companion object {
        private const val FRAGMENT_TAG_PREFIX = "main_tab_"
    }
}
