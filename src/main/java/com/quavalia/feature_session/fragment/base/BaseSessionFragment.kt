/*
 * Base fragment for a chat session screen that wires a message RecyclerView to a session view
 * model. setupView creates the adapter, builds the scroll controller, configures the list and
 * optionally moves a bottom view above the keyboard. setupData then subscribes to the view model's
 * LiveData and flows, so setupView must run first. Those subscriptions push TTS/STT state
 * commands, toggle the footer loading row and feed history, live and changed messages into the
 * adapter. A shared event listener turns card taps into routing, sharing, copying and feedback
 * actions, and subclasses supply the view model, adapter, list view and optional hooks.
 */
package com.quavalia.feature_session.fragment.base

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.dialog.ShareMenuAction
import com.quavalia.business_share_pay.tools.WeChatShareTool
import com.quavalia.commom.audio.FloatingWindowManager
import com.quavalia.commom.base.BaseAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.other.StringUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_session.data.ITTSData
import com.quavalia.feature_session.data.InspectionItem
import com.quavalia.feature_session.data.ProductItem
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionSendCommandType
import com.quavalia.feature_session.helper.SessionListScrollController
import com.quavalia.feature_session.i.BaseListItem
import com.quavalia.feature_session.i.BaseSessionAdapter
import com.quavalia.feature_session.i.BaseSessionViewModel
import com.quavalia.feature_session.provider.SessionEventListener
import com.quavalia.feature_session.repository.SessionShareRepository
import com.quavalia.feature_session.utils.CmdUrlParser
import com.quavalia.feature_session.utils.SessionHapticHelper
import com.quavalia.feature_session.utils.SessionShareImageRenderer
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Subclasses provide the view model, the adapter and the RecyclerView; every other hook has a
 * default.
 */
abstract class BaseSessionFragment<B : ViewDataBinding> : BaseSTTFragment<B>() {

    abstract fun getSessionVM(): BaseSessionViewModel

    /**
     * Public to read but set only by subclasses or initSessionAdapterIfNeeded; reading it before
     * either has run throws UninitializedPropertyAccessException.
     */
    lateinit var sessionAdapter: BaseSessionAdapter<*>
        protected set

    /**
     * Built in setupView from the list view and adapter; the scroll listener and updateSession
     * both use it, so updateSession must not be called before setupView.
     */
    private lateinit var sessionListScrollController: SessionListScrollController

    protected val gson: Gson = Gson()

    /**
     * Rechecks curSending when it actually runs, so if sending turned true again after the hide
     * was posted, the footer loading row stays visible.
     */
    private val hideFooterLoadingRunnable = Runnable {
        if (getSessionVM().curSending.value != true) {
            sessionAdapter.toggleFooterLoading(false)
        }
    }

    protected abstract fun createSessionAdapter(): BaseSessionAdapter<*>

    protected open fun imeInsetObserveView(): View? = mBinding.root

    protected open fun imeInsetBottomTarget(): View? = null

    protected open fun imeInsetHideWhenKeyboardShown(): View? = null

    protected open fun imeInsetBaseBottomMargin(): Int = 0

    /**
     * Falls back to 0 when the host activity is not a BaseAct or reports null.
     */
    protected open fun imeInsetBottomOccupiedHeight(): Int {
        return (activity as? BaseAct)?.getBottomOccupiedHeight().orEmpty()
    }

    protected abstract fun getSessionListView(): RecyclerView

    private fun performActionHaptic() {
        if (!isAdded) return
        SessionHapticHelper.performClickHaptic(requireContext(), view)
    }

    /**
     * Idempotent, so a subclass may create the adapter early (for example before super.setupView)
     * without it being replaced later.
     */
    protected fun initSessionAdapterIfNeeded() {
        if (!::sessionAdapter.isInitialized) {
            sessionAdapter = createSessionAdapter()
        }
    }

    /**
     * Releases any floating window already showing when the session page opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 先释放可能的PIP,在进入app打开会话页面时释放
        FloatingWindowManager.release()
    }

    /**
     * Order matters: the adapter must exist before the scroll controller is constructed, and both
     * must exist before initRecycleView attaches them to the list.
     */
    override fun setupView() {
        super.setupView()
        initSessionAdapterIfNeeded()
        sessionListScrollController = SessionListScrollController(getSessionListView(), sessionAdapter)
        initRecycleView()
        setupImeInsetsIfNeeded()
    }

    /**
     * All observers reference sessionAdapter and the scroll controller, so this relies on
     * setupView having already run.
     */
    override fun setupData() {
        super.setupData()
        observeTtsAndSttState()
        observeCommand()
        observeSendingState()
        observeSessionListData()
    }

    /**
     * Does nothing unless a subclass returns a target view; the observed view defaults to the
     * binding root.
     */
    private fun setupImeInsetsIfNeeded() {
        val targetView = imeInsetBottomTarget() ?: return
        val observeView = imeInsetObserveView() ?: return

        ViewCompat.setOnApplyWindowInsetsListener(observeView) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val bottomOccupiedHeight = imeInsetBottomOccupiedHeight()
            // The navigation bar is counted only while the keyboard is open. Example: ime 900, nav
            // 120, occupied 120, base 16 gives system 900, extra 780 and margin 796; with the
            // keyboard closed ime is 0, so the margin is just the base 16.
            val systemBottomInsetHeight = if (imeBottom > 0) maxOf(imeBottom, navigationBarBottom) else 0
            val bottomMargin = imeInsetBaseBottomMargin() +
                (systemBottomInsetHeight - bottomOccupiedHeight).coerceAtLeast(0)
            JLog.i(
                "BaseSessionFragment",
                "imeInsets target=${targetView.javaClass.simpleName} imeBottom=$imeBottom " +
                        "navBottom=$navigationBarBottom systemBottom=$systemBottomInsetHeight " +
                        "baseBottom=${imeInsetBaseBottomMargin()} occupiedBottom=$bottomOccupiedHeight " +
                        "extraBottom=${(systemBottomInsetHeight - bottomOccupiedHeight).coerceAtLeast(0)}"
            )
            updateBottomMargin(targetView, bottomMargin)
            imeInsetHideWhenKeyboardShown()?.visibility = if (imeBottom > 0) View.GONE else View.VISIBLE
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Forces an initial dispatch so the margin is applied right away, not only on the next
        // inset change.
        ViewCompat.requestApplyInsets(observeView)
    }

    private fun updateBottomMargin(view: View, bottomMargin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Skips reassigning layoutParams when nothing changed, avoiding a relayout on every inset
        // pass.
        if (params.bottomMargin == bottomMargin) return
        params.bottomMargin = bottomMargin
        view.layoutParams = params
    }

    private fun Int?.orEmpty(): Int = this ?: 0

    /**
     * A TTS change reports both the TTS state and the combined idle state, while an STT change
     * reports only the idle state.
     */
    private fun observeTtsAndSttState() {
        getSessionVM().ttsRunning.observe(viewLifecycleOwner) {
            sendTTSState()
            sendIdleState()
        }
        sttRunning.observe(viewLifecycleOwner) {
            sendIdleState()
        }
    }

    private fun observeCommand() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Null emissions are skipped; each non-null command goes straight to handleCommand.
            getSessionVM().preCommandLine.collect { it?.let { cmd -> handleCommand(cmd) } }
        }
    }

    /**
     * Any pending hide is cancelled first, so an earlier hide cannot remove the footer shown for a
     * new send. Hiding is deferred to the next animation frame.
     */
    private fun observeSendingState() {
        getSessionVM().curSending.observe(viewLifecycleOwner) { sending ->
            val recyclerView = getSessionListView()
            recyclerView.removeCallbacks(hideFooterLoadingRunnable)
            if (sending) {
                sessionAdapter.toggleFooterLoading(true)
            } else {
                recyclerView.postOnAnimation(hideFooterLoadingRunnable)
            }
        }
    }

    private fun observeSessionListData() {
        // Clears the adapter before loading so a recreated view does not keep items from the
        // previous view.
        sessionAdapter.clear()
        loadInitialSessionData()
        observePreSessionFlow()
        observeCurrentSessionMessage()
        observeChangedSessionData()
    }

    protected open fun loadInitialSessionData() {

    }

    private fun observePreSessionFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted batch is prepended while the visible content stays in place.
            getSessionVM().preSessionFlow.collect { addSessionsToTopKeepAnchor(it) }
        }
    }

    private fun observeCurrentSessionMessage() {
        viewLifecycleOwner.lifecycleScope.launch {
            getSessionVM().curSessionMessage.filterNotNull()
                .collect { updateSession(it) }
        }
    }

    private fun observeChangedSessionData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Changed items are updated without auto-scrolling, unlike curSessionMessage updates.
            getSessionVM().changeSessionData.filterNotNull()
                .collect { updateSession(it, false) }
        }
    }

    private fun initRecycleView() {
        sessionAdapter.setSessionEventListener(sessionEventListener)
        // 消息列表
        getSessionListView().apply {
            layoutManager = LinearLayoutManager(context)
            adapter = sessionAdapter
            // An empty decoration adds no offsets or drawing.
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    sessionListScrollController.onScrollStateChanged(newState)
                }
            })
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener { // 添加触摸监听器
                override fun onInterceptTouchEvent(
                    rv: RecyclerView, e: MotionEvent
                ): Boolean {
                    // Exceptions from the subclass touch hook are logged and swallowed, so touch
                    // dispatch continues. Returning false means the list never intercepts, and
                    // onTouchEvent is never reached.
                    try {
                        onSessionListFingerTouch(e)
                    } catch (e: Exception) {
                        JLog.e("SessionHomeAct", "RecyclerView 触摸异常: ${e.message}")
                    }
                    return false // 不拦截事件，让其他监听器正常处理
                }

                override fun onTouchEvent(
                    rv: RecyclerView, e: MotionEvent
                ) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            })
        }
    }

    open fun onSessionListFingerTouch(e: MotionEvent) {}

    protected val sessionEventListener = object : SessionEventListener {
        override fun onImageClick(
            imageUrl: List<String>,
            position: Int,
        ) {
            routerHelper.jumpToImagePreview(imageUrl, position)
        }
        override fun onProductItemClick(session: SessionData.ProductCardSession, item: ProductItem) {
            JLog.i("CardRouter", "onProductItemClick id=${item.id} spuId=${item.spuId} name=${item.name} router=[${item.router}]")
            // Resolution order: a parsable command URL, then the uni-app router, then the
            // recommend feed for video items with an id, then product detail, and finally a logged
            // no-op.
            val parsed = CmdUrlParser.parse(item.router)
            JLog.i("CardRouter", "CmdUrlParser result=$parsed")
            if (parsed != null) {
                handleCommand(parsed)
                return
            }

            val routerOpened = !item.router.orEmpty().isBlank() &&
                    routerHelper.tryOpenUniAppRoute(item.router.orEmpty())
            // router 打不开时按视频走推荐页打开，否则再兜底商品详情
            if (!routerOpened) {
                if (item.isVideoItem() && item.id.isNotBlank() && routerHelper.openUniRecommendFeed(item.id)) {
                    JLog.i("CardRouter", "fallback openUniRecommendFeed id=${item.id}")
                    return
                }
                // spuId wins when it is non-blank; otherwise the plain id is used.
                val productId = item.spuId?.takeIf { it.isNotBlank() } ?: item.id
                JLog.i("CardRouter", "fallback openUniProductDetail productId=$productId")
                if (productId.isNullOrBlank() || !routerHelper.openUniProductDetail(productId)) {
                    JLog.w("CardRouter", "product click no-op, router/id both invalid")
                    return
                }
            }
        }

        override fun onLinkCardClick(linkCard: SessionData.LinkCardSession) {
            linkCard?.let { dealWithLinkUrl(it.linkInfo.router) }
        }

        override fun onLinkUrlClick(linkUrl: String) {
            dealWithLinkUrl(linkUrl)
        }

        override fun onInspectionItemClick(item: InspectionItem) {
            routerHelper.jumpInspectionDetail(item.recordId)
        }

        override fun onPlayClick(sessionData: ITTSData) {
            getSessionVM().startTTS(sessionData)
        }

        override fun onSessionItemCopyTap(item: SessionData) {
            // Only text sessions are copied; other item types get no haptic, toast or clipboard
            // write.
            if (item is SessionData.TextSession) {
                performActionHaptic()
                ToastUtil.showSuccess("复制成功")
                StringUtils.copyToClipboard(requireContext().applicationContext, item.text)
            }
        }

        override fun onSessionItemShareTap(item: SessionData) {
            // The menu reports its visibility through onShareMenuShow so subclasses can react
            // while it is open.
            routerHelper.showShareMenu(
                onActionSelected = { action ->
                    when (action) {
                        ShareMenuAction.WeChat -> shareSessionToWeChat()
                        ShareMenuAction.SaveImage -> shareSessionToImgPreview()
                    }
                },
                onDismiss = {
                    onShareMenuShow(false,item)
                },
                onShow = {
                    onShareMenuShow(true,item)
                },
            )
        }

        override fun onSessionItemLikeTap(item: SessionData) {
            performActionHaptic()
            // Tapping toggles: LIKE goes back to NORMAL, and NORMAL or DISLIKE becomes LIKE. The
            // toast shows whatever the request hook does, and the default hook does nothing.
            val targetState = if (item.feedState != SessionFeedState.LIKE) {
                SessionFeedState.LIKE
            } else {
                SessionFeedState.NORMAL
            }
            requestChangeSessionFeedState(item,targetState)
            ToastUtil.showSuccess("感谢反馈")
        }

        override fun onSessionItemDisLikeTap(item: SessionData) {
            performActionHaptic()
            // Mirrors the like toggle: DISLIKE goes back to NORMAL, anything else becomes DISLIKE.
            val targetState = if (item.feedState != SessionFeedState.DISLIKE) {
                SessionFeedState.DISLIKE
            } else {
                SessionFeedState.NORMAL
            }
            requestChangeSessionFeedState(item,targetState)
            ToastUtil.showSuccess("感谢反馈")
        }

        override fun onSessionItemLongPress(
            item: SessionData.TextSession,
            anchorView: View
        ) {
            this@BaseSessionFragment.onSessionItemLongPress(item,anchorView)
        }

        override fun sendTextMessage(message: String) {
            // Only an empty string is rejected; whitespace-only text is still sent.
            if(message.isEmpty()) return
            val request = SessionReqGenerator.generateText(text = message, scene = getSceneType())
            sendMessage(request)
        }
    }

    /**
     * 会话卡片-长按回调
     */
    open fun onSessionItemLongPress(item: SessionData.TextSession, anchorView: View) {}

    open fun onShareMenuShow(show: Boolean, item: SessionData){}

    /**
     * 谨慎使用
     * 控制消息列表反转逻辑，开启反转时候，消息插入在第一条位置
     * 关闭反转逻辑时，消息则插入到最后一条，也就是日志列表那样
     */
    open fun reverseSessionList() : Boolean = true

    open fun onSessionListPreLoad(){}
    /**
     * 请求改变会话数据
     *
     * @param sessionData 需要改变的卡片数据
     * @param targetState 需要改变的卡片状态
     */
    open fun requestChangeSessionFeedState(sessionData: SessionData, targetState: SessionFeedState){}

    /**
     * The loading dialog is hidden inside the createShare callback. If that callback yields null,
     * nothing is shared and the dialog is still dismissed.
     */
    private fun shareSessionToWeChat() {
        // 会话分享到微信
        routerHelper.hideShareMenu()
        LoadingDialog.show(requireActivity(), "生成分享中...")
        viewLifecycleOwner.lifecycleScope.launch {
            val listData = SessionShareRepository.getInstance().getSharedData()
            // The cover is rendered from the same shared list before the share is created, so it
            // is ready when the callback fires.
            val shareImg = SessionShareImageRenderer.renderSessionShareCover(requireActivity(), listData)
            SessionShareRepository.getInstance().createShare {
                LoadingDialog.hide()
                it?.let {
                    WeChatProvider.shareMiniProgram(
                        WeChatShareTool.generateSessionSharePath(it),
                        "快来看看我和小禾聊了些啥",
                        shareImg
                    )
                }
            }
        }
    }

    private fun shareSessionToImgPreview() {
        // 会话分享到图片预览
        routerHelper.hideShareMenu()
        viewLifecycleOwner.lifecycleScope.launch {
            val listData = SessionShareRepository.getInstance().getSharedData()
            // Both callbacks receive the rendered bitmap; sending to friends writes it to a file
            // first and shares only if a path comes back.
            routerHelper.showShareImgPreview(listData,
                onSendToFriendsTap = {
                    FileUtils.bitmapToFile(requireContext(), it)?.let { imagePath ->
                        WeChatProvider.shareImagePath(imagePath=imagePath)
                    }
                },
                onSaveImageTap = {
                    FileUtils.saveBitmapToAlbum(requireContext(), it)
                    ToastUtil.showSuccess("保存成功")
                }
            )
        }
    }

    /**
     * Sends only once both TTS and STT states are known. Example payload:
     * {"tts":true,"stt":false}.
     */
    private fun sendIdleState() {
        val isTTSSpeaking = getSessionVM().ttsRunning.value?.isSpeaking()
        val isSTTSpeaking = sttRunning.value

        if (isTTSSpeaking != null && isSTTSpeaking != null) {
            val params = mapOf("tts" to isTTSSpeaking, "stt" to isSTTSpeaking)
            val request = SessionReqGenerator.generateCommand(
                scene = getSceneType(),
                commandType = SessionSendCommandType.IDLE_STATE.value,
                content = gson.toJson(params)
            )
            sendMessage(request)
        }
    }

    private fun sendTTSState() {
        // Falls back to an empty state string when no TTS value exists yet, and the command is
        // still sent.
        val state = getSessionVM().ttsRunning.value?.getStateString() ?: ""
        val params : Map<String, Any> = mapOf("state" to state)
        val request = SessionReqGenerator.generateCommand(
            scene = getSceneType(),
            commandType = SessionSendCommandType.TTS_STATE.value,
            content = gson.toJson(params)
        )
        sendMessage(request)
    }



    fun updateSession(item: BaseListItem,
        autoScroll: Boolean = true){
        // Captures the role of the last data item before the update, or null if it is not a
        // SessionData, so the scroll controller can compare it against the new item.
        val oldType = (sessionAdapter.getLastDataItem() as? SessionData)?.role
        sessionAdapter.update(item)
        sessionListScrollController.onSessionUpdated(item,oldType,autoScroll)
    }

    fun addSessionsToTop(data: List<BaseListItem>) {
        sessionAdapter.addAllToTop(data)
    }

    /**
     * Keeps the first visible row on screen while rows are prepended. Example: first visible
     * position 3 with top -40, add 10 items, then scroll to position 13 with offset -40. An empty
     * list does nothing, and a non-linear layout manager falls back to a plain prepend.
     */
    protected fun addSessionsToTopKeepAnchor(data: List<BaseListItem>) {
        if (data.isNotEmpty()) {
            val recyclerView = getSessionListView()
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: run {
                addSessionsToTop(data)
                return
            }
            val anchorPosition = layoutManager.findFirstVisibleItemPosition()
            val anchorView = layoutManager.findViewByPosition(anchorPosition)
            // A missing anchor view gives an offset of 0, so the anchor row is aligned to the top.
            val anchorOffset = anchorView?.top ?: 0

            addSessionsToTop(data)

            // NO_POSITION means the list was empty, so no restore scroll is needed.
            if (anchorPosition != RecyclerView.NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(anchorPosition + data.size, anchorOffset)
            }
        }
    }


    protected fun dealWithLinkUrl(linkUrl: String) {
        // Only URLs the parser recognizes do anything; all others are ignored.
        CmdUrlParser.parse(linkUrl)?.let {
            handleCommand(it)
        }
    }
    /**
     * The pending footer hide is removed before the view goes away, so it cannot touch the adapter
     * afterwards. The floating window is released again when leaving.
     */
    override fun onDestroyView() {
        getSessionListView().removeCallbacks(hideFooterLoadingRunnable)
        super.onDestroyView()
        FloatingWindowManager.release()
    }
}
