/*
 * Shows the user's memo reminders as a dialog anchored to the bottom of the screen, with its
 * content drawn in Compose. The DialogFragment shapes the window: full width, height following the
 * content, bottom gravity and a transparent background. Its view then hosts UserMemoBottomSheet,
 * which refreshes the view model once on entry and renders from five of its state flows. The
 * middle area switches between a spinner, an empty state and a paged list. Scrolling near the end
 * of the list asks the view model for the next page, and a long press on a row opens a confirm
 * prompt that cancels that memo. Both add buttons dismiss the dialog and then invoke
 * onSpeakHoldCallback.
 */
package com.quavalia.feature_login.ui.dialog.memo

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quavalia.common.R
import com.quavalia.feature_login.ui.viewmodel.UserMemoFragmentViewModel
import android.app.Activity
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavalia.commom.ui.dialog.CommonConfirmDialog
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_login.data.model.MemoItem
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.bottomButtonWidth
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.buttonHeight
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.contentPadding
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.cornerRadius
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.dividerColor
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.emptyIconBg
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.emptyIconSize
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.headerIconSize
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.itemSpacing
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.listBackground
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.loadingDotSize
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.loadingDotSpacing
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.primaryGreen
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.sectionSpacing
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.smallCornerRadius
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.textPrimary
import com.quavalia.feature_login.ui.dialog.memo.UIConstants.textSecondary
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 用户记忆列表底部弹窗
 * 使用 Compose 实现
 */
class UserMemoFragmentDialog : DialogFragment() {

    /**
     * Scoped to this fragment, so the memo list and paging state survive a configuration change
     * while the dialog is open. The screen still calls refresh each time its Compose content is
     * created.
     */
    private val viewModel: UserMemoFragmentViewModel by viewModels()

    // 关闭回调
    var onDismissCallback: (() -> Unit)? = null

    // 按住说话回调
    var onSpeakHoldCallback: (() -> Unit)? = null

    /**
     * Takes no arguments; the caller sets onDismissCallback and onSpeakHoldCallback on the
     * returned instance before showing it.
     */
    companion object {
        fun newInstance(): UserMemoFragmentDialog {
            return UserMemoFragmentDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragment-level flag. DialogFragment applies its own cancelable value to the dialog it
        // manages, so this flag governs back-press dismissal together with the dialog-level calls
        // in onCreateDialog.
        setCancelable(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog. The bottom-sheet look comes entirely from the window settings below plus
        // the rounded Column drawn in Compose.
        val dialog = Dialog(requireContext())
        dialog.window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // Clears the decor view's default padding so the Compose content reaches both screen
            // edges.
            decorView.setPadding(0, 0, 0, 0)
            // Transparent, so only the Compose Column's rounded top corners show and no
            // rectangular window background appears behind them.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // The enter and exit animation comes from a style resource in the common module's R.
            setWindowAnimations(R.style.BottomSheetDialogAnimation)
        }
        dialog.setCancelable(true)
        // Tapping the dimmed area above the sheet dismisses it, which also runs onDismiss below.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applies the same size as onCreateDialog again once the dialog has started and
        // DialogFragment has placed the fragment's view in it. This keeps the sheet full width,
        // with its height following its content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every kind of dismissal: the close icon, an outside tap, a back press and the
        // add buttons.
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // 弹窗显示时刷新数据
                LaunchedEffect(Unit) {
                    // Keyed on Unit, so it runs once each time this composition is created, which
                    // happens each time the fragment's view is built. It does not run on every
                    // recomposition.
                    viewModel.refresh()
                }
                // Closing only dismisses. Adding dismisses and then invokes onSpeakHoldCallback,
                // so the caller's action runs while the sheet is already closing.
                UserMemoBottomSheet(
                    model = viewModel,
                    onClose = {
                        dismiss()
                    },
                    onAdd = {
                        dismiss()
                        onSpeakHoldCallback?.invoke()
                    }
                )
            }
        }
    }

}

@Composable
private fun UserMemoBottomSheet(
    model: UserMemoFragmentViewModel,
    onClose: () -> Unit,
    onAdd: () -> Unit
) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the host
    // lifecycle is below started. Every new value recomposes this function.
    val pageState by model.pageState.collectAsStateWithLifecycle()
    val memoList by model.memoList.collectAsStateWithLifecycle()
    val hasNext by model.hasNext.collectAsStateWithLifecycle()
    val isLoading by model.isLoading.collectAsStateWithLifecycle()
    val isDeleting by model.isDeleting.collectAsStateWithLifecycle()

    // Created here rather than inside MemoList so the paging effect below can watch the same
    // scroll position the list uses.
    val listState = rememberLazyListState()
    val context = LocalContext.current
    
    // 监听删除状态，使用公共 LoadingDialog
    LaunchedEffect(isDeleting, context) {
        // LoadingDialog needs an Activity; with any other context nothing is shown or hidden. On
        // first composition isDeleting is false, so hide is called once even though nothing was
        // shown.
        val activity = context as? Activity
        if (activity != null) {
            if (isDeleting) {
                LoadingDialog.show(activity, "正在删除...")
            } else {
                LoadingDialog.hide()
            }
        }
    }

    // Keyed on hasNext and isLoading because the collect block reads them as captured values. When
    // either changes, the effect restarts with fresh values and the new snapshotFlow emits the
    // current pair at once. So a page can be requested right after the previous load ends if the
    // user is still near the end.
    LaunchedEffect(hasNext, isLoading, listState) {
        // Recomputed whenever layout info changes. distinctUntilChanged drops emissions where the
        // last visible index and the item count stay the same, so small scrolls within the same
        // rows do not re-check.
        snapshotFlow {
            val info = listState.layoutInfo
            // Falls back to -1 when no item is visible, for example while the list is empty or not
            // yet laid out.
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            val total = info.totalItemsCount
            lastVisible to total
        }
            .distinctUntilChanged()
            .collect { pair ->
                val (lastVisible, total) = pair
                // Fires when the last visible index is within the final two items. With 20 items,
                // index 18 or 19 loads the next page and index 17 does not. total > 0 blocks
                // loading for an empty list, and !isLoading stops a second request while one is
                // running.
                if (total > 0 && lastVisible >= total - 2 && hasNext && !isLoading) {
                    model.loadNextPage()
                }
            }
    }

    // Fixed at 500dp, so the sheet keeps one height whether it shows the spinner, the empty state
    // or a long list. The weighted middle Box takes whatever space the header and bottom area
    // leave.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(500.dp)
            .background(Color.White, RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius))
            .padding(contentPadding)
    ) {
        HeaderSection(onClose)
        Spacer(Modifier.height(sectionSpacing))

        // 中间内容区域（列表或空态）
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Only the Loading state shows the spinner. Every other state falls through to the
            // list-or-empty choice, which depends on memoList alone.
            when (pageState) {
                UserMemoFragmentViewModel.PageState.Loading -> {
                    LoadingContent()
                }

                else -> {
                    if (memoList.isEmpty()) {
                        EmptyMiddleAction(onAdd)
                    } else {
                        MemoList(
                            modifier = Modifier.fillMaxSize(),
                            state = listState,
                            list = memoList,
                        model = model
                    )
                    }
                }
            }
        }

        Spacer(Modifier.height(sectionSpacing))

        // 底部区域：空态展示分割线与提示；非空态展示按钮
        if (memoList.isEmpty()) {
            Divider(thickness = 0.8.dp, color = dividerColor)
            Spacer(Modifier.height(12.dp))
            BottomTips()
        } else {
            BottomAction(onAdd)
        }
    }
}

@Composable
private fun HeaderSection(onClose: () -> Unit) {
    // The title takes weight 1f, so the close icon stays at the right edge and a long title wraps
    // instead of overlapping it.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "备忘提醒",
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Uses a platform drawable; clicking it runs onClose, which dismisses the fragment.
        Icon(
            painter = painterResource(android.R.drawable.ic_menu_close_clear_cancel),
            contentDescription = "关闭",
            modifier = Modifier
                .size(headerIconSize)
                .clickable(onClick = onClose),
            tint = textPrimary
        )
    }
}

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = primaryGreen)
    }
}

@Composable
private fun EmptyMiddleAction(
    onAdd: () -> Unit
) {
    // Fills the weighted middle Box and centers the placeholder, button and hint vertically.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // 中间动画占位
        Box(
            modifier = Modifier
                .size(emptyIconSize)
                .clip(RoundedCornerShape(100.dp))
                .background(emptyIconBg),
            contentAlignment = Alignment.Center
        ) {
            LoadingDotsIndicator()
        }
        Spacer(Modifier.height(20.dp))
        // Passes tighter padding (10dp by 8dp) than SpeakHoldButton's default of 16dp horizontal.
        SpeakHoldButton(
            onClick = onAdd,
            modifier = Modifier
                .width(bottomButtonWidth)
                .height(buttonHeight),
            values = PaddingValues(10.dp, 8.dp)
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = "添加您的第一条备忘提醒",
            color = textSecondary,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun BottomAction(onAdd: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Uses the default padding; this is the button shown at the bottom once at least one memo
        // exists.
        SpeakHoldButton(
            onClick = onAdd,
            modifier = Modifier
                .width(bottomButtonWidth)
                .height(buttonHeight)
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = "添加您的备忘提醒",
            color = textSecondary,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun BottomTips() {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "使用技巧",
            color = textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .clip(RoundedCornerShape(100.dp))
                    .background(primaryGreen),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "1", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(8.dp))
            Text(text = "点击“按住说话”快速创建备忘提醒", color = textSecondary, fontSize = 12.sp)
        }
    }
}

@Composable
private fun MemoList(
    modifier: Modifier = Modifier,
    state: LazyListState,
    list: List<MemoItem>,
    model: UserMemoFragmentViewModel
) {
    // Rounded, tinted frame around the list. The 8dp padding keeps the item cards inside the
    // clipped corners.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(smallCornerRadius))
            .background(listBackground)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(itemSpacing)
        ) {
            // Keyed by item id, so each row's remembered delete-prompt flag stays with its memo
            // when pages are appended or an item is removed. Ids must be unique, because
            // LazyColumn rejects duplicate keys.
            items(
                items = list,
                key = { it.id }
            ) { item ->
                MemoListItem(item = item, model = model)
            }
        }
    }
}
@Composable
private fun MemoListItem(item: MemoItem, model: UserMemoFragmentViewModel) {
    // Per-row flag held with remember. It is reset if the row leaves composition and is not kept
    // across configuration changes.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // pointerInput keyed on Unit is never restarted, which works because the handler only sets
    // local state. Only a long press is detected; a plain tap on the card does nothing.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(Unit) {
                detectTapGestures(
                    onLongPress = { showDeleteDialog = true }
                )
            },
        shape = RoundedCornerShape(smallCornerRadius),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // IntrinsicSize.Min gives the row a definite height, so the 4dp bar's fillMaxHeight
        // matches the text column's height.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)) {
            // 左侧绿色竖条
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(primaryGreen)
            )
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)) {
                Text(
                    text = item.eventContent,
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = item.timeDesc,
                    color = textSecondary,
                    fontSize = 13.sp
                )
            }
        }
    }

    // Confirming asks the view model to cancel this memo and closes the prompt at once. Progress
    // then shows through isDeleting and the LoadingDialog effect in UserMemoBottomSheet.
    if (showDeleteDialog) {
        CommonConfirmDialog(
            title = "确定要删除这条提醒吗？",
            cancelText = "取消",
            confirmText = "确认",
            onCancel = { showDeleteDialog = false },
            onConfirm = {
                model.cancelMemo(item)
                showDeleteDialog = false
            },
            onDismiss = { showDeleteDialog = false }
        )
    }
}

@Composable
private fun LoadingDotsIndicator() {
    val transition = rememberInfiniteTransition(label = "loadingDots")
    // Each dot fades between alpha 0.4 and 1 over 800 ms and then reverses. Start delays of 0, 160
    // and 320 ms in the tweens keep the three dots from brightening together.
    val dot1Alpha = transition.animateFloat(0.4f, 1f, animationSpec = infiniteRepeatable(animation = tween(800, easing = LinearEasing), repeatMode = RepeatMode.Reverse), label = "dot1")
    val dot2Alpha = transition.animateFloat(0.4f, 1f, animationSpec = infiniteRepeatable(animation = tween(800, delayMillis = 160, easing = LinearEasing), repeatMode = RepeatMode.Reverse), label = "dot2")
    val dot3Alpha = transition.animateFloat(0.4f, 1f, animationSpec = infiniteRepeatable(animation = tween(800, delayMillis = 320, easing = LinearEasing), repeatMode = RepeatMode.Reverse), label = "dot3")

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The animated alpha is read during composition, so every animation frame recomposes this
        // Row.
        Box(Modifier.size(loadingDotSize).clip(RoundedCornerShape(100.dp)).background(textSecondary.copy(alpha = dot1Alpha.value)))
        Spacer(Modifier.width(loadingDotSpacing))
        Box(Modifier.size(loadingDotSize).clip(RoundedCornerShape(100.dp)).background(textSecondary.copy(alpha = dot2Alpha.value)))
        Spacer(Modifier.width(loadingDotSpacing))
        Box(Modifier.size(loadingDotSize).clip(RoundedCornerShape(100.dp)).background(textSecondary.copy(alpha = dot3Alpha.value)))
    }
}

@Composable
private fun SpeakHoldButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
) {
    // Responds only to a normal click through onClick; nothing here handles a press and hold. The
    // 100dp corner radius is more than half of any height used here, for example 22dp for the 44dp
    // button, so the button draws as a pill.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primaryGreen),
        contentPadding = values
    ) {
        Text(text = "按住说话", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

@Preview(showBackground = true, showSystemUi = false)
@Composable
fun UserMemoBottomSheetPreview() {
    // The preview creates the view model directly and fills it with two sample memos, so the list
    // branch renders. hasNext is true, so scrolling near the end would call loadNextPage.
    val model = UserMemoFragmentViewModel()
    model.injectPreviewData(
        listOf(
            MemoItem(
                id = "1",
                businessId = "b1",
                eventContent = "吃饭",
                timeDesc = "今天 17:00",
                repeatFrequency = "DAILY"
            ),
            MemoItem(
                id = "2",
                businessId = "b2",
                eventContent = "吃药",
                timeDesc = "明天 08:00",
                repeatFrequency = "DAILY"
            )
        ),
        hasNext = true
    )
    // The callbacks do nothing, so tapping either button in the preview changes nothing.
    UserMemoBottomSheet(model = model, onClose = {}, onAdd = {})
}
