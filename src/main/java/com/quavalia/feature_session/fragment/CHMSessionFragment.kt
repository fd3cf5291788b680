/*
 * Hosts a chat session screen that adds Compose views (title bar, option list, tip actions,
 * brain-training popup) into a bound layout and sends user actions to CHMSessionVM. setupView
 * registers LiveData observers and runs the launch arguments through the same extra-handling path
 * used by onNewIntent. setupData watches initCompleted, and only once it turns true are the menu
 * helper and the menu card built. Incoming extras carry either a command URL, parsed by
 * CmdUrlParser, or a returnType with extra data, and each key is removed from the intent once it
 * is handled.
 */
package com.quavalia.feature_session.fragment

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.ext.toJson
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.fragment.helper.CHMMenuHelper
import com.quavalia.feature_session.utils.CmdUrlParser
import com.quavalia.feature_session.view.component.CHMCardData
import com.quavalia.feature_session.view.dialog.BrainTrainingDialog
import com.quavalia.feature_session.view.dialog.BrainTrainingType
import com.quavalia.feature_session.view.sessionChat.CHMOptionList
import com.quavalia.feature_session.view.sessionChat.CHMTitleBar
import com.quavalia.feature_session.viewmodel.CHMSessionVM
import kotlinx.coroutines.launch

class CHMSessionFragment : SingleSessionFragment() {

    /**
     * Assigned only in initMenuItems after initCompleted emits true, so the title bar's more
     * action expects initialization to have finished first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var menuHelper: CHMMenuHelper
    override val viewModel: CHMSessionVM by viewModels()

    companion object {
        // Stores the enum name under "extra_scene_type" in the arguments, which setupView later
        // wraps in an Intent and hands to dealWithIntentExtra.
        fun newInstance(sceneType: SessionSceneType): CHMSessionFragment {
            val f = CHMSessionFragment()
            val b = Bundle()
            b.putString("extra_scene_type", sceneType.name)
            f.arguments = b
            return f
        }
    }

    override fun setupView() {
        super.setupView()
        initAgentTipBar()
        initRefreshLayout()
        initOptionItems()
        // Copying the arguments into a fresh Intent lets launch arguments and onNewIntent
        // deliveries share one parsing path.
        arguments?.let {
            val intent = Intent().putExtras(it)
            dealWithIntentExtra(intent)
        }
    }

    override fun setupData() {
        super.setupData()
        obvInit()
    }

    override fun doAgentSwitchAction(agentType: String) {
        viewModel.doSwitchAgent(agentType)
    }

    override fun adapterSwitchAgent(agentType: String, agentTip: String, isEnter: Boolean) {
        // isEnter picks between publishing the (agentType, agentTip) pair and clearing the adapter
        // agent with null.
        if (isEnter) {
            viewModel.adapterSwitchAgent(Pair(agentType, agentTip))
        } else {
            viewModel.adapterSwitchAgent(null)
        }
    }

    override fun doBrainTrainingPop() {
        // Both callbacks remove this ComposeView from its parent to close the popup; confirm then
        // maps MEMORY and EAR_BRAIN to their scene agent types, while EYE_BRAIN only shows a
        // toast.
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                BrainTrainingDialog(
                    onDismiss = {
                        (this.parent as? ViewGroup)?.removeView(this)
                    },
                    onConfirm = { type ->
                        (this.parent as? ViewGroup)?.removeView(this)
                        when (type) {
                            BrainTrainingType.MEMORY -> {
                                viewModel.doSwitchAgent(SessionSceneType.MEMORY_TRAINING_CHAT.agentType)
                            }

                            BrainTrainingType.EAR_BRAIN -> {
                                viewModel.doSwitchAgent(SessionSceneType.LISTENING_TRAINING_CHAT.agentType)
                            }

                            BrainTrainingType.EYE_BRAIN -> {
                                ToastUtil.showShort("敬请期待")
                            }
                        }
                    }
                )
            }
        }
        // The popup is added at -1 by -1 (MATCH_PARENT both ways) so it covers the whole root;
        // nothing is added if the root is not a ViewGroup.
        val root = mBinding.root
        (root as? ViewGroup)?.addView(composeView, ViewGroup.LayoutParams(-1, -1))
    }

    private fun obvInit() {
        // Each true emission builds a new menuHelper and pushes a new menu card, so repeated true
        // values repeat that setup.
        viewModel.initCompleted.observe(viewLifecycleOwner) {
            if (!it) {
                activity?.let { act ->
                    LoadingDialog.show(act, "加载数据中…", false)
                }
            } else {
                LoadingDialog.hide()
                initMenuItems()
                initCustomData()
            }
        }
    }

    override fun initTitleBar() {
        // Clearing first keeps repeated calls from stacking title bars; -1 by -2 means full width,
        // wrapped height.
        mBinding.sessionBar.removeAllViews()
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                CHMTitleBar(
                    onMoreClick = { menuHelper.toggleMenu() }
                )
            }
        }
        mBinding.sessionBar.addView(composeView, FrameLayout.LayoutParams(-1, -2))
    }

    private fun initAgentTipBar() {
        // The Pair's second value is the tip text; tapping the exit action switches the agent to
        // null.
        viewModel.curAgent.observe(viewLifecycleOwner) {
            if (it == null) {
                mBinding.sessionAgentTipBar.hideTip()
            } else {
                mBinding.sessionAgentTipBar.showTip(it.second, "退出模式") {
                    viewModel.doSwitchAgent(null)
                }
            }
        }
    }

    private fun initRefreshLayout() {
        // Only pull-down refresh is enabled; it requests history before the adapter's first item
        // id, and the spinner stops when isLoadingMore turns false.
        mBinding.smartRefreshLayout.setEnableLoadMore(false)
        mBinding.smartRefreshLayout.setEnableRefresh(true)
        mBinding.smartRefreshLayout.setOnRefreshListener {
            lifecycleScope.launch {
                viewModel.fetchHistory(sessionAdapter.getFirstItemId())
            }
        }
        viewModel.isLoadingMore.observe(viewLifecycleOwner) {
            if (!it) mBinding.smartRefreshLayout.finishRefresh()
        }
    }

    fun onNewIntent(intent: Intent) {
        dealWithIntentExtra(intent)
    }

    private fun dealWithIntentExtra(intent: Intent?) {
        // routeUrl takes priority over returnType; the key is removed even when parsing returns
        // null, so the same command is not handled again.
        val routerUrl = intent?.getStringExtra("routeUrl")
        JLog.i("CHMSession", "onNewIntent 接收 extra: ${intent?.extras?.let { b -> b.keySet().associateWith { b.get(it) } }?.toJson()}")
        if (routerUrl != null) {
            val result = CmdUrlParser.parse(routerUrl)
            intent.removeExtra("routeUrl")
            if (result == null) return
            this.handleCommand(result)
        } else {
            val returnType = intent?.getStringExtra("returnType")
            // Only "healthCalendar" is acted on; its extraData is removed after being passed to
            // the view model, and any other value is left untouched.
            if (returnType.isNullOrBlank()) intent?.removeExtra("returnType")
            when (returnType) {
                "healthCalendar" -> {
                    intent.getStringExtra("extraData")?.let {
                        viewModel.dealWithHealthCalendarExtra(it)
                        intent.removeExtra("extraData")
                    }
                }
            }
        }
    }

    private fun initMenuItems() {
        // getMenuItems is a lambda, so the helper reads the current menuItems value each time it
        // asks, falling back to an empty list when it is null.
        menuHelper = CHMMenuHelper(
            fragment = this,
            rootView = mBinding.root as ViewGroup,
            topAnchorViewId = mBinding.sessionBar.id,
            getMenuItems = { viewModel.menuItems.value ?: emptyList() },
            onItemClick = { item ->
                item.routerLink?.let { dealWithLinkUrl(it) }
            }
        )
        menuHelper.initMenuOverlay()
    }

    private fun initOptionItems() {
        // A non-empty list replaces the block's content with a fresh option list; an empty one
        // just clears the block.
        viewModel.optionItems.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                val composeView = ComposeView(requireContext()).apply {
                    setContent {
                        CHMOptionList(
                            dataList = it,
                            onItemClick = { item ->
                                item.routerLink?.let { link -> dealWithLinkUrl(link) }
                                viewModel.clearOptionItems()
                            }
                        )
                    }
                }
                mBinding.sessionOptionBlock.removeAllViews()
                mBinding.sessionOptionBlock.addView(composeView, FrameLayout.LayoutParams(-1, -2))
            } else {
                mBinding.sessionOptionBlock.removeAllViews()
            }
        }
    }

    private fun initCustomData() {
        // A card is pushed only when the menu has items; it is keyed "menuCard" and carries the
        // current time in milliseconds.
        val menu = viewModel.menuItems.value ?: listOf()
        if (menu.isNotEmpty()) {
            val cardData = CHMCardData("menuCard", menu, System.currentTimeMillis())
            sessionAdapter.update(cardData)
        }
    }
}
