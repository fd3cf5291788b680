/*
 * Data binding adapters that animate a view's visibility, bottom margin and height from layout
 * attributes. Fades use view animations started with startAnimation. Margin and height use value
 * animators that write into the view's own layout params on every frame and reassign them to
 * trigger relayout. Height animators are tracked per view in a weak map, so a newer binding
 * cancels the one still running.
 */
package com.quavalia.feature_session.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation

import androidx.databinding.BindingAdapter
import java.util.WeakHashMap

/**
 * visibility 动画
 */
@BindingAdapter(
    value = ["animatedVisibility", "useGone", "visibilityAnimDuration"],
    requireAll = false
)
/**
 * Fades the view in or out; a visible view with no running animation, or an already hidden view
 * asked to hide, is left alone.
 */
fun setAnimatedVisibility(
    view: View,
    isVisible: Boolean,
    useGone: Boolean = false,
    duration: Long = 300L
) {
    when {
        // Acts when visibility must change or a running animation must be replaced.
        isVisible && (view.visibility != View.VISIBLE || view.animation?.hasEnded() == false) -> {
            val animIn = AlphaAnimation(0f, 1f).apply {
                this.duration = duration
                fillAfter = true
            }
            // Detaches the listener of any fade-out still in progress, so its end callback cannot
            // hide the view after it has been shown again.
            view.animation?.setAnimationListener(null)
            view.visibility = View.VISIBLE
            view.startAnimation(animIn)
        }
        !isVisible && view.visibility == View.VISIBLE -> {
            val animOut = AlphaAnimation(1f, 0f).apply {
                this.duration = duration
                fillAfter = true
                setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                    override fun onAnimationStart(animation: android.view.animation.Animation?) {}
                    override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                        // Runs only when the fade-out finishes; fillAfter holds alpha at 0 until
                        // then, and useGone decides whether the view also gives up its layout
                        // space.
                        view.visibility = if (useGone) View.GONE else View.INVISIBLE
                    }
                    override fun onAnimationRepeat(animation: android.view.animation.Animation?) {}
                })
            }
            view.startAnimation(animOut)
        }
    }
}

@BindingAdapter("animatedMarginBottom")
fun setAnimatedMarginBottom(view: View, marginBottomDp: Int) {
    // Converts dp to pixels and truncates; for example, 16 dp at density 2.75 gives 44 px.
    val dp = (marginBottomDp * view.resources.displayMetrics.density).toInt()
    // The params must be MarginLayoutParams here, since any other type throws at this cast,
    // whereas setMarginBottom returns quietly.
    val lp = view.layoutParams as ViewGroup.MarginLayoutParams
    if (lp.bottomMargin == dp) return

    ObjectAnimator.ofInt(lp.bottomMargin, dp).apply {
        duration = 300
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { anim ->
            lp.bottomMargin = anim.animatedValue as Int
            // Reassigning the same params object each frame makes the view request a new layout.
            view.layoutParams = lp
        }
        start()
    }
}

@BindingAdapter("marginBottom")
fun setMarginBottom(view: View, marginBottomDp: Int) {
    val dp = (marginBottomDp * view.resources.displayMetrics.density).toInt()
    // Views whose params carry no margins are ignored.
    val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (lp.bottomMargin != dp) {
        lp.bottomMargin = dp
        view.layoutParams = lp
    }
}

/**
 * Holds at most one running height animator per view; weak keys let a discarded view drop out of
 * the map.
 */
private val heightAnimators = WeakHashMap<View, ValueAnimator>()

/**
 * height 动画：toWrapContent 为 true → 动到自然高度（离屏测量，结束后恢复为 WRAP_CONTENT）
 *             否则 → 动到 0
 */
@BindingAdapter(
    value = ["animatedHeightWrapOrZero", "useGoneOnZero", "heightAnimDuration"],
    requireAll = false
)
fun setAnimatedHeightWrapOrZero(
    view: View,
    toWrapContent: Boolean,
    useGoneOnZero: Boolean = false,
    duration: Long = 300L
) {
    val lp = view.layoutParams ?: return
    // The previous animator is removed and then cancelled; its end listener still fires and writes
    // its own final height, which the code below overwrites.
    heightAnimators.remove(view)?.cancel()
    // Stops any view animation on this view, such as a fade started by setAnimatedVisibility.
    view.clearAnimation()

    // —— 通往 WRAP_CONTENT 的动画（需要测量“自然高度”）——
    if (toWrapContent) {
        // 已经是 wrap 且可见则返回
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && view.visibility == View.VISIBLE) return

        // 先设为可见
        view.visibility = View.VISIBLE

        // 设置为 WRAP_CONTENT 离屏测量“自然高度”
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The view must be at WRAP_CONTENT while measuring, so that the measured height is its
        // natural height.
        view.layoutParams = lp
        val parent = view.parent as? View
        val widthSpec = if (parent != null) {
            // Width is capped at the parent's current width and height is unbounded, so the result
            // fits content laid out no wider than the parent.
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val target = view.measuredHeight

        // 起点设为 0，从 0 动画到目标高度
        lp.height = 0
        // Starts from 0 whatever the previous height was, so a partly shown view jumps to 0 before
        // growing.
        view.layoutParams = lp

        ValueAnimator.ofInt(0, target).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { anim ->
                lp.height = anim.animatedValue as Int
                view.layoutParams = lp
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 恢复为 WRAP_CONTENT，保持自然高度
                    if (heightAnimators[view] === animation) heightAnimators.remove(view)
                    // Ends at WRAP_CONTENT rather than the measured pixel value, so later content
                    // changes can resize the view.
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = lp
                }
            })
            heightAnimators[view] = this
            start()
        }
        return
    }

    // —— 通往 0 的动画 ——
    val startH = when {
        // Prefers the laid-out height, then falls back to the last measurement, and otherwise uses
        // 0.
        view.height > 0 -> view.height
        view.measuredHeight > 0 -> view.measuredHeight
        else -> 0
    }
    // With nothing to shrink, jumps straight to the final state without an animator.
    if (startH <= 0) {
        lp.height = 0
        view.layoutParams = lp
        if (useGoneOnZero) view.visibility = View.GONE
        return
    }
    ValueAnimator.ofInt(startH, 0).apply {
        this.duration = duration
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { anim ->
            lp.height = anim.animatedValue as Int
            view.layoutParams = lp
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (heightAnimators[view] === animation) heightAnimators.remove(view)
                lp.height = 0
                view.layoutParams = lp
                // GONE is applied only after the height reaches 0, so the collapse stays visible.
                if (useGoneOnZero) view.visibility = View.GONE
            }
        })
        heightAnimators[view] = this
        start()
    }
}
