/*
 * Shows a bottom sheet with an optional icon, a title, an optional subtitle and two buttons.
 * Callers set values on the Builder, and build() copies them into an immutable DialogConfig that
 * is passed to the private constructor. When the dialog is created, onCreate inflates the layout,
 * sizes the window to full width at the bottom, applies the cancelable flag and binds each config
 * value to its view. Each button runs its callback and then dismisses the dialog.
 */
package com.quavalia.commom.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quavalia.common.R

/**
 * 公共弹窗组件：底部弹窗
 *
 * 使用方式：
 * CommonBottomDialog.Builder(context)
 *     .setSubtitle("...")
 *     .setPositiveButton("确定") {  }
 *     .setNegativeButton("取消") {  }
 *     .build()
 *     .show()
 */
class CommonBottomDialog private constructor(
    context: Context,
    private val config: DialogConfig
) : BottomSheetDialog(context, R.style.TransparentBottomSheetStyle) {

    /**
     * Fixed snapshot of everything the dialog shows; its defaults match the Builder's initial
     * values, so an unset option looks the same either way.
     */
    data class DialogConfig(
        val title: String,
        val subtitle: String? = null,
        val iconResId: Int? = null,
        val iconBackgroundResId: Int? = null,
        val positiveText: String = "确定",
        val negativeText: String = "取消",
        val onPositive: () -> Unit = {},
        val onNegative: () -> Unit = {},
        val cancelable: Boolean = true
    )

    /**
     * Mutable staging area; each setter returns the Builder through apply so calls chain, and
     * later setter calls do not change dialogs already built.
     */
    class Builder(private val context: Context) {
        private var title: String = ""
        private var subtitle: String? = null
        private var iconResId: Int? = null
        private var iconBackgroundResId: Int? = null
        private var positiveText: String = "确定"
        private var negativeText: String = "取消"
        private var onPositive: () -> Unit = {}
        private var onNegative: () -> Unit = {}
        private var cancelable: Boolean = true

        // The title starts empty, so a dialog built without setTitle shows an empty title view
        // rather than hiding it.
        fun setTitle(title: String) = apply { this.title = title }
        fun setSubtitle(subtitle: String?) = apply { this.subtitle = subtitle }
        // An icon background is applied only together with an icon; setting just the background
        // has no visible effect.
        fun setIcon(iconResId: Int) = apply { this.iconResId = iconResId }
        fun setIconBackground(backgroundResId: Int) = apply { this.iconBackgroundResId = backgroundResId }
        fun setPositiveButton(text: String, onClick: () -> Unit) = apply {
            this.positiveText = text
            this.onPositive = onClick
        }
        fun setNegativeButton(text: String, onClick: () -> Unit) = apply {
            this.negativeText = text
            this.onNegative = onClick
        }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        // Can be called more than once; each call yields a separate dialog built from the
        // Builder's values at that moment.
        fun build(): CommonBottomDialog {
            val config = DialogConfig(
                title = title,
                subtitle = subtitle,
                iconResId = iconResId,
                iconBackgroundResId = iconBackgroundResId,
                positiveText = positiveText,
                negativeText = negativeText,
                onPositive = onPositive,
                onNegative = onNegative,
                cancelable = cancelable
            )
            return CommonBottomDialog(context, config)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own shape show without the theme's
        // default background behind it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Inflating with no parent leaves the root's layout params unused; the window's setLayout
        // below sets the size instead.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_common_bottom, null)
        setContentView(view)

        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            // 去掉默认动画，使用自定义动画
            attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
        }

        // Applied here, during creation, so it overrides whatever cancel state the dialog had from
        // its theme.
        setCancelable(config.cancelable)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // 设置图标
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        // Visibility changes only when an icon is set; with no icon the view stays as the layout
        // declares it.
        config.iconResId?.let {
            ivIcon.setImageResource(it)
            ivIcon.visibility = View.VISIBLE
            config.iconBackgroundResId?.let { bgId ->
                ivIcon.setBackgroundResource(bgId)
            }
        }

        // 设置标题
        view.findViewById<TextView>(R.id.tvTitle).text = config.title

        // 设置 Subtitle
        val tvSubtitle = view.findViewById<TextView>(R.id.tvSubtitle)
        tvSubtitle.text = config.subtitle
        // A null or empty subtitle hides the view completely (GONE), so it takes no space under
        // the title.
        tvSubtitle.visibility = if (config.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 设置按钮
        val btnPositive = view.findViewById<AppCompatButton>(R.id.btnPositive)
        btnPositive.text = config.positiveText
        // The callback runs first and dismiss follows once it returns, so the callback still sees
        // the dialog showing.
        btnPositive.setOnClickListener {
            config.onPositive.invoke()
            dismiss()
        }

        val btnNegative = view.findViewById<AppCompatButton>(R.id.btnNegative)
        btnNegative.text = config.negativeText
        // onNegative runs only from this button; no cancel listener is set, so back-press or
        // outside-tap cancellation does not call it.
        btnNegative.setOnClickListener {
            config.onNegative.invoke()
            dismiss()
        }
    }
}
