/*
 * Animates a menu open and closed by driving its container's layout height between 0 and the
 * menu's measured height, while fading the menu view in or out and sliding it by a small offset.
 * Each change goes through syncVisibility, which first cancels any deferred expand, running height
 * animator and view property animation, then either snaps to the end state or starts an expand or
 * collapse animator. Expanding needs the host's width to measure the menu, so while that width is
 * zero it waits for the host's next layout. The current animator is kept in a field so later calls
 * and release can cancel it.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

internal class SessionRecordMenuTransitionDelegate(
    private val hostView: View,
    private val menuContainer: View,
    private val menuView: View
) {
    private var menuAnimator: ValueAnimator? = null
    private var pendingExpand: View.OnLayoutChangeListener? = null

    /**
     * With immediate set, the end state is applied without animation: hidden means container
     * height 0, alpha 0 and the menu pushed down by the reveal offset.
     */
    fun syncVisibility(visible: Boolean, immediate: Boolean) {
        // All three cancels come first so a running or deferred transition in the other direction
        // cannot overwrite the new state on a later frame or layout pass.
        cancelPendingExpand()
        menuAnimator?.cancel()
        menuView.animate().cancel()
        if (immediate) {
            updateMenuContainerHeight(if (visible) measureMenuContainerTargetHeight() else 0)
            menuView.alpha = if (visible) 1f else 0f
            menuView.translationY = if (visible) 0f else menuRevealOffsetPx()
            return
        }
        if (visible) {
            expandMenuContainer()
        } else {
            collapseMenuContainer()
        }
    }

    fun release() {
        menuAnimator?.cancel()
    }

    private fun cancelPendingExpand() {
        pendingExpand?.let { hostView.removeOnLayoutChangeListener(it) }
        pendingExpand = null
    }

    private fun expandMenuContainer() {
        val targetHeight = measureMenuContainerTargetHeight()
        if (targetHeight <= 0) {
            // Host has no width yet; retry once it has been laid out.
            if (pendingExpand == null) {
                val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    cancelPendingExpand()
                    expandMenuContainer()
                }
                pendingExpand = listener
                hostView.addOnLayoutChangeListener(listener)
            }
            return
        }
        // Expansion always restarts from a collapsed state, even if the container was partly open.
        updateMenuContainerHeight(0)
        menuView.alpha = 0f
        menuView.translationY = menuRevealOffsetPx()
        ValueAnimator.ofInt(0, targetHeight).apply {
            duration = 220L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedFraction
                updateMenuContainerHeight(animator.animatedValue as Int)
                menuView.alpha = progress.coerceIn(0f, 1f)
                // The slide shrinks as the fraction grows, e.g. at density 2 the 16 px offset is 8
                // px at fraction 0.5 and 0 at the end.
                menuView.translationY = menuRevealOffsetPx() * (1f - progress)
            }
            menuAnimator = this
            start()
        }
    }

    private fun collapseMenuContainer() {
        // The current laid-out height is preferred so a collapse that interrupts an expand shrinks
        // from where it is; measuring is the fallback when the container has height 0.
        val startHeight = when {
            menuContainer.height > 0 -> menuContainer.height
            else -> measureMenuContainerTargetHeight()
        }
        // There is nothing to animate, so the hidden state is applied directly.
        if (startHeight <= 0) {
            updateMenuContainerHeight(0)
            menuView.alpha = 0f
            menuView.translationY = menuRevealOffsetPx()
            return
        }
        updateMenuContainerHeight(startHeight)
        menuView.alpha = 1f
        menuView.translationY = 0f
        ValueAnimator.ofInt(startHeight, 0).apply {
            duration = 180L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedFraction
                updateMenuContainerHeight(animator.animatedValue as Int)
                menuView.alpha = (1f - progress).coerceIn(0f, 1f)
                menuView.translationY = menuRevealOffsetPx() * progress
            }
            menuAnimator = this
            start()
        }
    }

    private fun measureMenuContainerTargetHeight(): Int {
        val layoutParams = menuView.layoutParams as? ViewGroup.MarginLayoutParams
        val horizontalMargins = (layoutParams?.leftMargin ?: 0) + (layoutParams?.rightMargin ?: 0)
        val verticalMargins = (layoutParams?.topMargin ?: 0) + (layoutParams?.bottomMargin ?: 0)
        // Example: host width 1080, padding 32 + 32 and margins 16 + 16 give an exact width of 984
        // px; the height spec is unspecified so the menu reports its natural height.
        val contentWidth = (hostView.width - hostView.paddingLeft - hostView.paddingRight - horizontalMargins)
            .coerceAtLeast(0)
        // Returning 0 tells callers the host is not laid out yet.
        if (contentWidth == 0) return 0
        menuView.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return menuView.measuredHeight + verticalMargins
    }

    private fun updateMenuContainerHeight(height: Int) {
        val layoutParams = menuContainer.layoutParams ?: return
        // Skipping an unchanged height avoids reassigning layout params, and so requesting a new
        // layout, on every animation frame.
        if (layoutParams.height == height) return
        layoutParams.height = height
        menuContainer.layoutParams = layoutParams
    }

    /**
     * 8 dp converted to pixels for the current screen.
     */
    private fun menuRevealOffsetPx(): Float = 8f * hostView.resources.displayMetrics.density
}
