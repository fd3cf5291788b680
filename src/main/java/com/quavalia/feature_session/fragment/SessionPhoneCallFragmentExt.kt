/*
 * Top-level helpers that SessionPhoneCallFragment plugs into its call screen. They are a spacing
 * decoration for the chat list, handlers for a role change and for the start-call result, and
 * FlowCollector factories for commands, streamed subtitles and the back-to-role entry. Each helper
 * that touches the views first checks fragment.isAdded, or for the start result a non-null
 * activity, so emissions that arrive after the fragment is detached are dropped. The start handler
 * decides whether the call goes ahead: a missing response or an empty token finishes the activity
 * instead of starting the call.
 */
package com.quavalia.feature_session.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.feature_session.data.PhoneCallRes
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.utils.CmdResult
import kotlinx.coroutines.flow.FlowCollector

/** 消息列表条目间距 */
internal fun phoneChatItemDecoration(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets 12dp below it, including the last one, and the other sides stay at 0.
        outRect.bottom = ScreenUtil.dip2px(12f)
    }
}

/** 角色变更：更新通话栏上的角色名 */
internal suspend fun roleChangeHandler(role: Role?, fragment: SessionPhoneCallFragment) {
    if (!fragment.isAdded) return
    // A null role or a null name shows an empty string rather than leaving the old name.
    fragment.mBinding.phoneBar.setName(role?.name.orEmpty())
}

/** 拿到 RTC 凭证后开始通话；拿不到则提示并退出 */
internal fun startCallResultHandler(res: PhoneCallRes?, fragment: SessionPhoneCallFragment) {
    val activity = fragment.activity ?: return
    // A null response and an empty token are both treated as a failed connection: a toast is shown
    // and then the activity is finished.
    if (res == null || res.token.isEmpty()) {
        ToastUtil.showShort("通话连接失败，请稍后再试")
        activity.finish()
        return
    }
    // The token is known to be non-empty here. A missing agentId is passed as an empty string.
    fragment.viewModel.startPhoneCall(activity, res.agentId.orEmpty(), res.token, res.volume, res.sampleRate)
}

/** 后置指令：跳过清空用的 null，其余交给指令处理 */
internal fun preCommandCollector(fragment: SessionPhoneCallFragment) = FlowCollector<CmdResult?> { cmd ->
    if (cmd != null && fragment.isAdded) fragment.handleCommand(cmd)
}

/** 流式字幕：同一句更新，新句追加 */
internal fun streamTextCollector(fragment: SessionPhoneCallFragment) = FlowCollector<SessionData.TextSession?> { text ->
    if (text == null || !fragment.isAdded) return@FlowCollector
    fragment.phoneChatAdapter.updateItem(text)
    // Scrolls after the adapter update, so that an appended sentence is brought into view.
    fragment.autoScrollToBottom()
}

/** 选过角色后显示“返回选择角色”入口 */
internal fun showBackSelectRoleCollector(fragment: SessionPhoneCallFragment) = FlowCollector<Boolean> { show ->
    if (!fragment.isAdded) return@FlowCollector
    // GONE rather than INVISIBLE, so the hidden entry takes no space.
    fragment.mBinding.rebackRoleTv.visibility = if (show) View.VISIBLE else View.GONE
}
