/*
 * Runs a session screen hosted in a tab and plugs its binding, adapter, view model and scene type
 * into BaseSessionFragment. It then wires the record button, pull-to-refresh history, operation
 * panel and long-press popup. Tab activation is tracked as a requested flag and an applied flag,
 * and syncTabActiveState reconciles them from onResume, setupView and onTabActiveChanged.
 * Activation sends CS_INIT and deactivation sends CS_EXIT. Route and return extras from the
 * arguments or a new intent become commands or health calendar data. Sending text with attached
 * images uploads them first in the view lifecycle scope, and Compose state carries the upload
 * progress to the record button.
 */
package com.quavalia.feature_session.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.ext.dp
import com.quavalia.commom.ext.sparse
import com.quavalia.commom.ext.toJson
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.ImagePicker
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.media.MediaCacheUtils
import com.quavalia.commom.tools.requestPermission
import com.quavalia.commom.ui.tab.TabActiveAware
import com.quavalia.feature_session.BR
import com.quavalia.feature_session.R
import com.quavalia.feature_session.SessionPhoneCallAct
import com.quavalia.feature_session.adapter.SessionHomeAdapter
import com.quavalia.feature_session.data.MediaControlEnum
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType
import com.quavalia.feature_session.databinding.ActSessionHomeBinding
import com.quavalia.feature_session.fragment.base.BaseSessionFragment
import com.quavalia.feature_session.helper.FingerHelper
import com.quavalia.feature_session.helper.GalleryPickerHelper
import com.quavalia.feature_session.helper.SessionControlPop
import com.quavalia.feature_session.i.BaseSessionAdapter
import com.quavalia.feature_session.i.BaseSessionViewModel
import com.quavalia.feature_session.repository.SessionWebRepository
import com.quavalia.feature_session.utils.CmdUrlParser
import com.quavalia.feature_session.utils.SessionHapticHelper
import com.quavalia.feature_session.utils.SessionImgUploadTool
import com.quavalia.feature_session.view.component.SessionHistoryRefreshHeader
import com.quavalia.feature_session.view.component.compose.record.SessionRecordButtonController
import com.quavalia.feature_session.view.component.compose.record.SessionRecordMenuAction
import com.quavalia.feature_session.viewmodel.SessionHomeVM
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements TabActiveAware so the tab container can report visibility through onTabActiveChanged,
 * instead of relying only on the fragment's own lifecycle.
 */
class SessionHomeFragment : BaseSessionFragment<ActSessionHomeBinding>(),
    TabActiveAware {

    private val viewModel: SessionHomeVM by viewModels()
    /**
     * Assigned through the onControllerReady callback in setupRecordButtonCompose and cleared in
     * onDestroyView. Every use is null-safe, so calls before binding or after the view is gone do
     * nothing.
     */
    private var recordButtonController: SessionRecordButtonController? = null
    /**
     * Initialised in onCreate with the camera result callback and released in onDestroy, so it
     * lives as long as the fragment rather than its view.
     */
    private val imagePicker = ImagePicker()
    /**
     * Created on the first long press and reused after that; onDestroyView nulls it so it does not
     * hold the old view's context.
     */
    private var sessionControlPop: SessionControlPop? = null
    /**
     * Last activation state the tab container asked for; it may arrive before the view exists.
     */
    private var requestedTabActive = false
    /**
     * State actually acted on. It is reset to false in onDestroyView, so a rebuilt view whose tab
     * is still requested active runs the start event again.
     */
    private var appliedTabActive = false
    /**
     * Compose state pushed to the record button; while true, sendTextMessage refuses new sends, so
     * only one upload runs at a time.
     */
    private var showUploadLoading by mutableStateOf(false)
    private var uploadLoadingText by mutableStateOf(DEFAULT_UPLOAD_LOADING_TEXT)
    /**
     * The current-count lambda reports images already attached to the record button, or 0 when no
     * controller is bound; picked URIs are appended through handleRecordMenuGallerySelected.
     */
    private val galleryPickerHelper = GalleryPickerHelper(
        fragment = this,
        getCurrentSelectedCount = { recordButtonController?.imageUris?.size ?: 0 },
        onImagesPicked = { uris -> handleRecordMenuGallerySelected(uris) }
    )
    /**
     * Registered as a field initializer so registration happens before the fragment is started,
     * which the Activity Result API requires.
     */
    private val sessionPhoneLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handlePhoneCallResult(result)
    }

    companion object {
        /**
         * Shown at the start of an upload and restored after it ends.
         */
        private const val DEFAULT_UPLOAD_LOADING_TEXT = "正在上传..."
    }

    override val layoutId: Int
        get() = R.layout.act_session_home

    override fun getSessionListView(): RecyclerView {
        return mBinding.sessionList
    }

    override fun variables(): SparseArray<ViewModel> {
        return sparse(
            BR.sessionHomeVM to viewModel
        )
    }

    override fun createSessionAdapter(): BaseSessionAdapter<out RecyclerView.ViewHolder> {
        return SessionHomeAdapter()
    }

    override fun getSessionVM(): BaseSessionViewModel {
        return viewModel
    }

    override fun getSceneType(): SessionSceneType {
        return SessionSceneType.SESSION_CALL
    }

    /**
     * The bottom bar is the view the base class positions against the IME inset.
     */
    override fun imeInsetBottomTarget(): View {
        return mBinding.sessionBottomBar
    }

    /**
     * View the base class hides while the keyboard is shown.
     */
    override fun imeInsetHideWhenKeyboardShown(): View {
        return mBinding.phoneBottomView
    }

    override fun imeInsetBaseBottomMargin(): Int {
        return 20.dp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A camera capture reaches handleRecordMenuImageSelected; a null URI is ignored there.
        imagePicker.init(this) { uri -> handleRecordMenuImageSelected(uri) }
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes interaction data and marks the screen resumed before tab state is
        // reconciled, so a pending activation runs once the screen is visible again.
        viewModel.fetchInteractionData()
        viewModel.setActResumeStatus(true)
        syncTabActiveState()
    }

    override fun onStop() {
        // The popup is dismissed before super.onStop so it does not stay attached while the
        // fragment is stopped.
        sessionControlPop?.dismiss()
        viewModel.setActResumeStatus(false)
        super.onStop()
    }

    override fun onDestroyView() {
        // The scroll-to-bottom view is detached from the RecyclerView while the binding is still
        // valid.
        mBinding.sessionScrollToBottomView.detachFromRecyclerView()
        sessionControlPop?.dismiss()
        sessionControlPop = null
        // Resetting the applied flag lets a recreated view start the session again when the tab is
        // still active.
        appliedTabActive = false
        super.onDestroyView()
        // Cleared after super.onDestroyView; helper teardown, adapter clearing and repository
        // teardown follow.
        recordButtonController = null
        fingerHelper.destroy()
        clearSessionList()
        SessionWebRepository.getInstance().destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        imagePicker.release()
    }

    /**
     * Public entry for a new intent; it uses the same extra handling as the initial arguments.
     */
    fun onNewIntent(intent: Intent) {
        handleIntentExtra(intent)
    }

    override fun setupView() {
        super.setupView()
        setupGestureDetector()
        setupHistoryRefresh()
        setupViewEvents()
        mBinding.sessionScrollToBottomView.setBlurRoot(mBinding.sessionRootView)
        mBinding.sessionOperationPanel.setBlurRoot(mBinding.sessionRootView)
        // Connects the scroll-to-bottom view to the list and adapter set up by super.setupView.
        mBinding.sessionScrollToBottomView.attachToRecyclerView(getSessionListView(), sessionAdapter)
        // Arguments are handled only after views and events are wired, so any resulting command
        // can reach bound views.
        handleInitialArguments()
        syncTabActiveState()
    }

    override fun setupData() {
        super.setupData()
        observeData()
    }

    override fun onTabActiveChanged(active: Boolean) {
        // Only the request is recorded here; syncTabActiveState decides whether it can be applied
        // now.
        requestedTabActive = active
        syncTabActiveState()
    }

    private fun handleInitialArguments() {
        // The arguments bundle is wrapped in an Intent so both entry points share
        // handleIntentExtra.
        arguments?.let { bundle ->
            handleIntentExtra(Intent().putExtras(bundle))
        }
    }

    private fun handleStartEvent() {
        // STT is initialised first. The INIT command and an automatic location fetch without a
        // forced permission request run in the fragment's lifecycleScope, not the view's.
        initSTT()
        lifecycleScope.launch {
            viewModel.sendCommandMessage(SessionSendCommandType.CS_INIT)
            locationHelper.fetchLocationAndSend(forcePermission = false, auto = true)
        }
        // Restores the bottom bar immediately, undoing any earlier hide animation.
        toggleBottomBar(true)
    }

    private fun handleTabInactive() {
        sessionControlPop?.dismiss()
        viewModel.stopCurTTS()
        viewModel.sendCommandMessage(SessionSendCommandType.CS_EXIT)
    }

    private fun syncTabActiveState() {
        // Example: requested becomes true before the view exists, so this returns; the later
        // setupView call applies it. A repeated true after it is applied also returns here.
        if (view == null || requestedTabActive == appliedTabActive) {
            return
        }

        // The applied flag is updated before the handlers run, so a re-entrant sync during them
        // finds nothing to do.
        appliedTabActive = requestedTabActive
        if (requestedTabActive) {
            handleStartEvent()
            return
        }

        handleTabInactive()
    }

    private fun handleIntentExtra(intent: Intent?) {
        // Logs every extra as JSON before dispatching.
        JLog.i("SessionHomeAct", "onNewIntent 接收 extra: ${intent?.extras?.let { b -> b.keySet().associateWith { b.get(it) } }?.toJson()}")
        // A routeUrl takes precedence; returnType is not examined when one is present.
        if (handleRouteUrl(intent)) return

        handleReturnType(intent)
    }

    private fun handleRouteUrl(intent: Intent?): Boolean {
        // Returns false only when there is no routeUrl. Otherwise the extra is removed so the same
        // intent is not replayed, and true is returned even when parsing yields no command.
        val routeUrl = intent?.getStringExtra("routeUrl") ?: return false
        val cmdType = CmdUrlParser.parse(routeUrl)
        intent?.removeExtra("routeUrl")
        cmdType?.let { handleCommand(it) }
        return true
    }

    private fun handleReturnType(intent: Intent?) {
        val returnType = intent?.getStringExtra("returnType")
        // Only a blank returnType is removed; a non-blank value stays on the intent.
        if (returnType.isNullOrBlank()) {
            intent?.removeExtra("returnType")
        }
        // Only "healthCalendar" is acted on; every other value is ignored.
        when (returnType) {
            "healthCalendar" -> {
                handleHealthCalendarReturn(intent)
            }

            else -> {
            }
        }
    }

    private fun handleHealthCalendarReturn(intent: Intent?) {
        // Without extraData nothing happens; otherwise the JSON goes to the view model and the
        // extra is then removed.
        val extraDataJson = intent?.getStringExtra("extraData") ?: return
        viewModel.dealWithHealthCalendarExtra(extraDataJson)
        intent.removeExtra("extraData")
    }

    /**
     * Hiding slides the bar down by its own height while fading it out over 300 ms, then runs
     * block. For a bar 120 px tall, translationY animates to 120. Showing snaps it back without
     * animation and never calls block.
     */
    private fun toggleBottomBar(show: Boolean, block: () -> Unit = {}) {
        if (!show) {
            mBinding.sessionBottomBar.apply {
                animate()
                    .translationY(this.height.toFloat())
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction { block.invoke() }
                    .start()
            }
        } else {
            mBinding.sessionBottomBar.apply {
                alpha = 1f
                translationY = 0f
            }
        }
    }

    /**
     * Created on first access, which is setupGestureDetector during setupView. The first two
     * callbacks report finger down and up to the view model.
     */
    private val fingerHelper: FingerHelper by lazy {
        FingerHelper(requireActivity(), {
            viewModel.setFingerOnScreen(true)
        }, {
            viewModel.setFingerOnScreen(false)
        }, { isAdded && isDetached })
    }
    /**
     * Forwards touch events to the finger helper.
     */
    fun handleActivityDispatchTouchEvent(event: MotionEvent?) {
        fingerHelper.handle(event)
    }

    private fun setupGestureDetector() {
        fingerHelper.initGestureDetector()
    }

    private fun setupViewEvents() {
        setupCanvasEvents()
        setupRecordButtonCompose()
    }

    private fun setupHistoryRefresh() {
        val refreshHeader = SessionHistoryRefreshHeader(requireContext()).apply {
            setBlurRoot(mBinding.sessionRootView)
        }
        mBinding.historyRefreshLayout.apply {
            // Only pull-to-refresh is enabled; load more, content translation, nested scroll and
            // overscroll are off. A pull dismisses the keyboard and loads older history, and the
            // outcome returns through historyLoadResult.
            setRefreshHeader(refreshHeader)
            setEnableLoadMore(false)
            setEnableRefresh(true)
            setEnableHeaderTranslationContent(false)
            setEnableScrollContentWhenRefreshed(false)
            setEnableNestedScroll(false)
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(false)
            resetNoMoreData()
            setOnRefreshListener {
                recordButtonController?.dismissKeyboard()
                onSessionListPreLoad()
            }
        }
    }

    private fun setupCanvasEvents() {
        mBinding.sessionCanvas.apply {
            // Ties the canvas to ttsRealRunning for the view's lifetime.
            bindTTSRunning(viewLifecycleOwner, viewModel.ttsRealRunning)
            setOnClickListener {
            }
        }
    }

    private fun setupRecordButtonCompose() {
        mBinding.sessionRecordButtonCompose.apply {
            setBlurRoot(mBinding.sessionRootView)
            // Connects each record-button event to a handler in this fragment; the controller is
            // stored once ready.
            bind(
                onControllerReady = { recordButtonController = it },
                onLeftClick = { handlePhoneCallClick() },
                onMenuItemClick = { action -> handleRecordMenuItemClick(action) },
                onPreSendClick = { handleRecordPreSendClick() },
                hasRecordPermission = { hasRecordAudioPermission() },
                onRecordPermissionRequired = { handleRecordPermissionRequired() },
                onStartRecord = { handleStartRecord() },
                onFinishRecord = { credible -> handleFinishRecord(credible) },
            )
            // Pushes the current upload state so a recreated view reflects an upload that is still
            // running.
            updateUploadLoading(showUploadLoading, uploadLoadingText)
        }
    }

    private fun handlePhoneCallClick() {
        // STT permission comes first; the call screen opens only after the bottom bar finishes
        // hiding.
        requestSTTPermission {
            toggleBottomBar(false) {
                val intent = Intent(requireContext(), SessionPhoneCallAct::class.java)
                sessionPhoneLauncher.launch(intent)
                viewModel.setPhoneBtnClick()
            }
        }
    }

    /**
     * 处理电话通话结束后的回调。
     *
     * 当 [SessionPhoneCallAct]（通话页）关闭并返回 `Activity.RESULT_OK` 时会走到这里：
     * 从 Intent 中取出 `"routeUrl"`，延迟 300ms 后使用 ARouter 打开对应页面。
     */
    private fun handlePhoneCallResult(result: ActivityResult) {
        // The bottom bar is restored whatever the result code; the delayed navigation uses the
        // view lifecycle scope, so it is cancelled if the view is destroyed within 300 ms.
        toggleBottomBar(true)
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val routeUrl = data?.getStringExtra("routeUrl")
            routeUrl?.let {
                viewLifecycleOwner.lifecycleScope.launch {
                    // 延迟 300ms 执行
                    delay(300)
                    ARouterUtils.openActivity(routeUrl)
                }
            }
        }
    }

    private fun handleStartRecord() {
        startRecordFlow()
    }

    private fun hasRecordAudioPermission(): Boolean {
        return isPermissionGranted(requireActivity(), Manifest.permission.RECORD_AUDIO)
    }

    private fun handleRecordPermissionRequired() {
        // Requests the permission only; the empty callback takes no follow-up action.
        requestSTTPermission { }
    }

    private fun handleFinishRecord(credible: Boolean) {
        finishRecordFlow(credible)
    }

    override fun onBeforeStartRecord() {
        // Before recording, speech playback stops and media is paused with no extra parameters.
        viewModel.stopCurTTS()
        mediaControlHelper.controlMedia(MediaControlEnum.MEDIA_PAUSE, emptyMap()) {
        }
    }

    override fun onAfterStartRecord() {
        viewModel.setSessionBtnClick()
    }

    private fun observeData() {
        observeRoleState()
        observeDialogState()
        observeShareState()
        observeHistoryLoadState()
        observeOperations()
    }


    /**
     * 绑定运营位数据到 SessionOperationPanel。
     *
     * 点击时解析运营位的 routerLink，解析成功则交给 handleCommand 处理。
     */
    private fun observeOperations() {
        mBinding.sessionOperationPanel.bindOperations(
            viewLifecycleOwner,
            viewModel.operations
        )
        mBinding.sessionOperationPanel.setOnOperationClick { item ->
            item.routerLink?.let { raw ->
                CmdUrlParser.parse(raw)?.let { handleCommand(it) }
            }
        }
    }

    private fun observeRoleState() {
        // Runs on every role change. The video URL is resolved through the cache proxy in a
        // coroutine, with an empty string when the role or URL is null, while the static
        // background is set at once.
        viewModel.curRole.observe(viewLifecycleOwner) { currentRole ->
            viewLifecycleOwner.lifecycleScope.launch {
                mBinding.sessionCanvas.setRole(
                    MediaCacheUtils.getProxyUrlSuspend(currentRole?.role?.videoUrl ?: "")
                )
            }
            mBinding.sessionCanvas.setRoleBgUrl(currentRole?.role?.staticImageUrl)
        }
    }

    private fun observeDialogState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Value 1 stops TTS and marks the screen not resumed; 2 marks it resumed again; other
            // values are ignored.
            showDialogWindow.collect {
                when (it) {
                    1 -> {
                        viewModel.stopCurTTS()
                        viewModel.setActResumeStatus(false)
                    }

                    2 -> viewModel.setActResumeStatus(true)
                    else -> {}
                }
            }
        }
    }

    private fun observeShareState() {
        viewModel.isShareMode.observe(viewLifecycleOwner) { isShare ->
            (sessionAdapter as SessionHomeAdapter).apply {
                setIsShareModel(isShare)
            }
        }
    }

    private fun observeHistoryLoadState() {
        viewModel.historyLoadResult.observe(viewLifecycleOwner) {
            syncHistoryRefreshState(
                success = it.success,
                hasMore = it.hasMore
            )
        }
    }

    override fun loadInitialSessionData() {
        // The initial load passes no anchor, while onSessionListPreLoad passes the first item's id
        // to fetch entries before it.
        viewModel.fetchLocalSession()
    }

    private fun clearSessionList() {
        sessionAdapter.clear()
    }

    override fun onSessionListFingerTouch(e: MotionEvent) {
        // The keyboard is dismissed only on drag moves while the IME is visible; every event still
        // goes to the gesture detector.
        if (e.actionMasked == MotionEvent.ACTION_MOVE && isImeVisible()) {
            recordButtonController?.dismissKeyboard()
        }
        fingerHelper.gestureDetector?.onTouchEvent(e)
    }

    override fun onSessionListPreLoad() {
        viewModel.fetchLocalSession(sessionAdapter.getFirstItemId())
    }

    private fun syncHistoryRefreshState(success: Boolean, hasMore: Boolean) {
        mBinding.historyRefreshLayout.run {
            // The no-more-data flag is cleared first when more history exists. Examples:
            // success=false finishes as failed whatever hasMore is; success=true with
            // hasMore=false shows no more data.
            if (hasMore) {
                resetNoMoreData()
            }
            when {
                !success -> finishRefresh(false)
                !hasMore -> finishRefreshWithNoMoreData()
                else -> finishRefresh()
            }
        }
    }

    override fun sendMessage(data: SessionRequest) {
        viewModel.sendMessage(data)
    }

    override fun handleSTTResult(result: String, completed: Boolean) {
        // Partial results are ignored; only a completed result is sent, together with any attached
        // images.
        if (completed) {
            sendTextMessage(result)
        }
    }

    override fun handleSTTVolume(volume: Int) {
        // Negative volumes are clamped, so -5 reaches both the base class and the record button as
        // 0.
        val normalizedVolume = volume.coerceAtLeast(0)
        super.handleSTTVolume(normalizedVolume)
        recordButtonController?.setVolume(normalizedVolume)
    }

    private fun sendTextMessage(text: String) {
        // toList takes a copy of the attached URIs, so later changes to the controller's list do
        // not alter this send.
        val currentImages = recordButtonController?.imageUris?.toList().orEmpty()
        // Example: an empty text with no images returns here, and so does any send while an upload
        // is in progress.
        if ((text.isEmpty() && currentImages.isEmpty()) || showUploadLoading) {
            return
        }

        if (currentImages.isNotEmpty()) {
            sendTextWithImages(text, currentImages)
        } else {
            viewModel.sendTextMessage(text)
            recordButtonController?.clearInputText()
        }
    }

    private fun handleRecordMenuItemClick(action: SessionRecordMenuAction) {
        when (action) {
            SessionRecordMenuAction.Camera -> openSystemCamera()
            SessionRecordMenuAction.Gallery -> openSystemGalleryPicker()
        }
    }

    private fun openSystemCamera() {
        val launchCamera = {
            imagePicker.openCamera(requireContext())
        }
        // Without the camera permission it is requested first; a denial leaves the camera closed.
        if (isPermissionGranted(requireActivity(), Manifest.permission.CAMERA)) {
            launchCamera()
        } else {
            requestPermission(requireActivity(), Manifest.permission.CAMERA) { granted, _, _ ->
                if (granted) {
                    launchCamera()
                }
            }
        }
    }

    private fun openSystemGalleryPicker() {
        galleryPickerHelper.launch()
    }

    private fun handleRecordMenuImageSelected(uri: android.net.Uri?) {
        uri?.let { recordButtonController?.addImageUri(it) }
    }

    private fun handleRecordMenuGallerySelected(uris: List<android.net.Uri>) {
        recordButtonController?.addImageUris(uris)
    }

    private fun handleRecordPreSendClick() {
        sendTextMessage(recordButtonController?.inputText.orEmpty())
    }

    private fun sendTextWithImages(text: String, images: List<android.net.Uri>) {
        // The loading state starts at 0/N. The finally block resets it even when the upload throws
        // or the coroutine is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            showUploadLoading = true
            uploadLoadingText = buildUploadLoadingText(0, images.size)
            syncRecordButtonLoading()
            try {
                val imgUrlList = uploadImagesWithProgress(images)
                // An empty URL list counts as failure: a toast is shown and the text and images
                // stay in place for another try.
                if (imgUrlList.isEmpty()) {
                    ToastUtil.showShort("图片上传失败")
                } else {
                    viewModel.sendTextMessage(text, imgUrlList)
                    recordButtonController?.clearImageUris()
                    recordButtonController?.clearInputText()
                }
            } finally {
                showUploadLoading = false
                uploadLoadingText = DEFAULT_UPLOAD_LOADING_TEXT
                syncRecordButtonLoading()
            }
        }
    }

    private suspend fun uploadImagesWithProgress(images: List<android.net.Uri>): List<String> {
        return SessionImgUploadTool.uploadImages(
            context = requireContext(),
            imageUris = images
        ) { current, total, msg ->
            uploadLoadingText = "$msg... $current/$total"
            syncRecordButtonLoading()
        }
    }

    private fun syncRecordButtonLoading() {
        mBinding.sessionRecordButtonCompose.updateUploadLoading(showUploadLoading, uploadLoadingText)
    }

    private fun buildUploadLoadingText(finished: Int, total: Int): String {
        // Returns the default loading text followed by finished/total, for example 0/3.
        return "正在上传... $finished/$total"
    }

    private fun isImeVisible(): Boolean {
        // Returns false when no root insets are available, such as before the view is attached.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(mBinding.root)
        return rootWindowInsets?.isVisible(WindowInsetsCompat.Type.ime()) == true
    }

    override fun requestChangeSessionFeedState(sessionData: SessionData, targetState: SessionFeedState) {
        viewModel.requestChangeSessionFeedState(sessionData, targetState)
    }

    override fun onSessionItemLongPress(item: SessionData.TextSession, anchorView: View) {
        // Ignored once the fragment is detached or its view is gone.
        if (!isAdded || view == null) {
            return
        }
        SessionHapticHelper.performLongPressHaptic(requireContext(), anchorView)
        val pop = sessionControlPop ?: SessionControlPop(requireContext()).also {
            sessionControlPop = it
        }
        // Each popup action is forwarded to the base class's sessionEventListener with the pressed
        // item.
        pop.show(
            anchorView = anchorView,
            parentView = mBinding.sessionRootView,
            safeAreaView = mBinding.sessionList,
            message = item,
            onCopyClick = { sessionEventListener.onSessionItemCopyTap(item) },
            onVoiceClick = { sessionEventListener.onPlayClick(item) },
            onShareClick = { sessionEventListener.onSessionItemShareTap(item) },
            onLikeClick = { sessionEventListener.onSessionItemLikeTap(item) },
            onDislikeClick = { sessionEventListener.onSessionItemDisLikeTap(item) },
        )
    }

    override fun onShareMenuShow(show: Boolean, item: SessionData) {
        // Any open popup is closed first. Hiding leaves share mode; showing preselects the item
        // before share mode is turned on.
        sessionControlPop?.dismiss()
        if (!show) {
            viewModel.setIsShareModel(false)
            return
        }
        viewModel.autoShareSelect(item)
        viewModel.setIsShareModel(true)
    }
}
