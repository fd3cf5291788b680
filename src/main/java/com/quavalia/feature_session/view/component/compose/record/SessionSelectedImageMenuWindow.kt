/*
 * Shows a control menu for a selected image thumbnail inside a full-screen transparent dialog,
 * placed next to an anchor cell measured in another view. showOrUpdate stores the latest
 * callbacks, builds the dialog and its ComposeView through ensureDialog when none exists, shows
 * the dialog and then recomputes the menu offset. The offset and the callbacks live in Compose
 * state, so content that is already composed picks up changes without being rebuilt. Both dismiss
 * and the dialog's dismiss listener clear the dialog and view references, so the next showOrUpdate
 * builds a fresh pair.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect

/**
 * 已选照片菜单窗口。
 *
 * 在全屏透明 dialog 窗口中显示图片缩略图控制菜单，并按锚点位置定位菜单。
 */
class SessionSelectedImageMenuWindow(
    private val context: Context
) {

    /** 当前缩放系数。 */
    private val density = context.resources.displayMetrics.density

    /** 当前重复打开共用的承载 dialog。 */
    private var dialog: ComponentDialog? = null

    /** 当前 dialog 内承载的 Compose 根视图。 */
    private var composeView: ComposeView? = null

    /** 当前菜单宽度。 */
    private val menuWidthPx by lazy { (SessionSelectedImageStripSpec.ControlMenuWidth.value * density).toInt() }

    /** 当前菜单高度。 */
    private val menuHeightPx by lazy {
        ((SessionSelectedImageStripSpec.ControlMenuItemHeight.value * 2f + 1f) * density).toInt()
    }

    /** 菜单与气泡之间的距离。 */
    private val menuGapPx by lazy { (SessionSelectedImageStripSpec.ControlMenuGap.value * density).toInt() }

    /** 菜单与承载边界之间的安全边距。 */
    private val menuMarginPx by lazy { (SessionSelectedImageStripSpec.ControlMenuWindowMargin.value * density).toInt() }

    /** 当前菜单左边界。 */
    private var menuLeftPx by mutableIntStateOf(0)

    /** 当前菜单顶边界。 */
    private var menuTopPx by mutableIntStateOf(0)

    /** 当前外部点击命中后需要执行的关闭逻辑。 */
    private var onDismissRequestState by mutableStateOf<(() -> Unit)?>(null)

    /** 当前控制菜单点击后的回调。 */
    private var onControlTapState by mutableStateOf<((SessionRecordMenuAction) -> Unit)?>(null)

    /**
     * 显示或刷新当前菜单窗口。
     */
    fun showOrUpdate(
        anchorHostView: View,
        anchorBoundsInRoot: IntRect,
        onDismissRequest: () -> Unit,
        onControlTap: (SessionRecordMenuAction) -> Unit
    ) {
        // A detached host view has no usable screen location, so any open menu is closed instead
        // of being positioned.
        if (!anchorHostView.isAttachedToWindow) {
            dismiss()
            return
        }
        // The callbacks are written into state on every call, so the lambdas captured in the
        // composition forward to the most recent handlers.
        onDismissRequestState = onDismissRequest
        onControlTapState = onControlTap

        val currentDialog = ensureDialog()
        if (currentDialog.isShowing.not()) {
            currentDialog.show()
        }
        currentDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Positioning runs after show, because the decor view must be attached before it can
        // report its screen location.
        updateMenuPosition(anchorHostView, anchorBoundsInRoot, currentDialog)
    }

    /**
     * 关闭当前菜单窗口。
     */
    fun dismiss() {
        // The references are cleared here regardless of when the dismiss listener runs, so a later
        // showOrUpdate creates a new dialog and compose view.
        dialog?.dismiss()
        dialog = null
        composeView = null
    }

    /**
     * 释放当前菜单窗口。
     */
    fun release() {
        dismiss()
    }

    /**
     * 创建当前 dialog 内的 Compose 根视图。
     */
    private fun createComposeView(): ComposeView {
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // ComponentDialog provides the view tree lifecycle, so the composition is disposed
            // along with the dialog.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val dismissInteractionSource = remember { MutableInteractionSource() }
                val contentInteractionSource = remember { MutableInteractionSource() }
                // This full-size box catches every tap outside the menu and routes it to the
                // stored dismiss callback, with no ripple drawn across the screen.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = dismissInteractionSource,
                            indication = null,
                            onClick = { onDismissRequestState?.invoke() }
                        )
                ) {
                    SessionSelectedImageControlMenu(
                        modifier = Modifier
                            .offset {
                                // Both offsets are read inside the offset lambda, so a position
                                // change only redoes placement and does not recompose the menu.
                                IntOffset(
                                    x = menuLeftPx,
                                    y = menuTopPx
                                )
                            }
                            // 吞掉菜单区域内的点击，避免触发外层关闭
                            .clickable(
                                interactionSource = contentInteractionSource,
                                indication = null,
                                onClick = {}
                            ),
                        onControlTap = { action ->
                            onControlTapState?.invoke(action)
                        }
                    )
                }
            }
        }
    }

    /**
     * 创建当前菜单使用的 dialog。
     */
    private fun createDialog(contentView: ComposeView): ComponentDialog {
        return ComponentDialog(context).apply {
            // Back press still cancels the dialog. Because the window fills the screen, outside
            // taps are handled by the composed box and not by the dialog itself.
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(contentView)
            window?.apply {
                // A transparent background with no dimming keeps the screen underneath visible, so
                // only the menu is drawn.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            // The identity check stops the dismissal of an older dialog from clearing references
            // to a newer one created after it.
            setOnDismissListener { dismissedDialog ->
                if (dialog === dismissedDialog) {
                    dialog = null
                    composeView = null
                }
            }
        }
    }

    /**
     * 更新当前菜单在 window 坐标系中的位置。
     */
    private fun updateMenuPosition(
        anchorHostView: View,
        anchorBoundsInRoot: IntRect,
        dialog: ComponentDialog
    ) {
        // The anchor bounds are relative to the host view, so adding the host's screen position
        // gives screen coordinates. For example, a host at (0, 200) with bounds left 40 and top 10
        // gives a cell left of 40 and a cell top of 210.
        val hostPadding = IntArray(2).also { anchorHostView.getLocationOnScreen(it) }
        val cellLeft = hostPadding[0] + anchorBoundsInRoot.left
        val cellTop = hostPadding[1] + anchorBoundsInRoot.top
        val cellRight = hostPadding[0] + anchorBoundsInRoot.right
        val cellBottom = hostPadding[1] + anchorBoundsInRoot.bottom
        val decorView = dialog.window?.decorView ?: return
        val decorLocation = IntArray(2).also { decorView.getLocationOnScreen(it) }
        val decorLeftOffset = decorLocation[0]
        val decorTopOffset = decorLocation[1]
        val anchorLeftInDecor = cellLeft - decorLeftOffset
        val anchorTopInDecor = cellTop - decorTopOffset
        val anchorRightInDecor = cellRight - decorLeftOffset
        val anchorBottomInDecor = cellBottom - decorTopOffset
        // Before the decor view is laid out its size is 0, so the display size is used instead.
        val decorWidth = decorView.width.takeIf { it > 0 } ?: decorView.resources.displayMetrics.widthPixels
        val decorHeight = decorView.height.takeIf { it > 0 } ?: decorView.resources.displayMetrics.heightPixels

        // This centres the menu on the anchor. For an anchor spanning 40..120 and a 120 px menu:
        // 40 + (80 - 120) / 2 = 20.
        val fixedLeft = anchorLeftInDecor + ((anchorRightInDecor - anchorLeftInDecor) - menuWidthPx) / 2
        // Raising the bound to at least the margin keeps coerceIn valid when the window is
        // narrower than the menu plus two margins.
        val maxLeft = (decorWidth - menuWidthPx - menuMarginPx).coerceAtLeast(menuMarginPx)
        menuLeftPx = fixedLeft.coerceIn(menuMarginPx, maxLeft)

        // The menu goes above the anchor if that clears the top margin, otherwise below if it
        // fits, otherwise at the above position clamped into range. For example, with anchor top
        // 100, menu height 200, gap 8 and margin 16, aboveTop is -108, so an anchor bottom of 180
        // gives belowTop 188 whenever maxTop is at least 188.
        val aboveTop = anchorTopInDecor - menuHeightPx - menuGapPx
        val belowTop = anchorBottomInDecor + menuGapPx
        val maxTop = (decorHeight - menuHeightPx - menuMarginPx).coerceAtLeast(menuMarginPx)
        menuTopPx = when {
            aboveTop >= menuMarginPx -> aboveTop
            belowTop <= maxTop -> belowTop
            else -> aboveTop.coerceIn(menuMarginPx, maxTop)
        }
    }

    /**
     * 返回已存在或新建的 ComponentDialog。
     */
    private fun ensureDialog(): ComponentDialog {
        // Reusing the existing dialog means repeated calls only update state and position.
        dialog?.let { return it }

        val newComposeView = createComposeView()
        composeView = newComposeView
        return createDialog(newComposeView).also { dialog = it }
    }
}
