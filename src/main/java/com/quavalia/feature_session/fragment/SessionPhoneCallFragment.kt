/*
 * Hosts a phone-call style voice session: it shows the role canvas, live speech indicators and a
 * chat list, and starts the call by fetching an RTC token. onCreate marks the shared
 * RoleRepository scene as PHONE_CALL, and onDestroy hangs up, stops the keep-alive service and
 * sets the scene back to SESSION_CALL. setupView wires the views first, then setupData registers
 * the observers and starts the call. LiveData and Flow observers push view model state into the
 * views. The AI call state starts or stops a foreground service, and hasStartForeService records
 * whether that service is running.
 */
package com.quavalia.feature_session.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.audio.FloatingWindowManager
import com.quavalia.commom.base.BaseAct
import com.quavalia.commom.ext.sparse
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.BR
import com.quavalia.feature_session.R
import com.quavalia.feature_session.adapter.PhoneChatAdapter
import com.quavalia.feature_session.aliyun.ARTCAICallController
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.databinding.ActSessionPhoneCallBinding
import com.quavalia.feature_session.fragment.base.BaseCmdFragment
import com.quavalia.feature_session.repository.RoleRepository
import com.quavalia.feature_session.service.ForegroundAliveService
import com.quavalia.feature_session.utils.NotificationPermissionHelper
import com.quavalia.feature_session.viewmodel.SessionPhoneCallVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class SessionPhoneCallFragment : BaseCmdFragment<ActSessionPhoneCallBinding>() {
    /**
     * Scoped to this fragment and exposed to the layout as BR.phoneCallVM through variables().
     */
    internal val viewModel: SessionPhoneCallVM by viewModels()
    internal val phoneChatAdapter = PhoneChatAdapter()
    /**
     * Stays null until setupView calls initGestureDetector, so the list touch listener reaches it
     * only through a safe call.
     */
    private var gestureDetector: GestureDetector? = null

    /**
     * 权限检查和前台服务启动助手
     */
    private val permissionHelper: NotificationPermissionHelper by lazy {
        // Built on first use, so that first use must happen while attached; the cast throws
        // ClassCastException if the host activity is not a BaseAct.
        NotificationPermissionHelper(requireActivity() as BaseAct)
    }

    override val layoutId: Int = R.layout.act_session_phone_call
    override fun variables(): SparseArray<ViewModel> = sparse(BR.phoneCallVM to viewModel)


    override fun getSceneType(): SessionSceneType {
        return SessionSceneType.PHONE_CALL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        FloatingWindowManager.release()
        // Stays PHONE_CALL until onDestroy resets it, so it reflects this fragment for its whole
        // life.
        RoleRepository.getInstance().scene = SessionSceneType.PHONE_CALL
        
        JLog.e("SessionPhoneCallFragment", "=== SessionPhoneCallFragment onCreate ===")
    }

    override fun setupView() {
        super.setupView()
        initGestureDetector()
        initView()
        initRecycleView()

        val fragment = this
        // Reports the bottom navigation bar inset to the view model, for example
        // setBottomBarHeight(48) for a 48px bar, and returns the insets unconsumed so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { v, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            fragment.viewModel.setBottomBarHeight(bottomInset)
            insets
        }
    }

    override fun setupData() {
        super.setupData()
        // Observers are attached before the call starts, so state produced by the call reaches the
        // views.
        obvData()
        startCall()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, this tells the view model whether the UI is visible.
        viewModel.setActivityAlive(true)
    }

    override fun onStop() {
        super.onStop()
        // 标记Activity处于后台
        viewModel.setActivityAlive(false)
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // Returning true here is what lets GestureDetector go on to report onSingleTapUp;
                // with false the rest of the gesture would be ignored.
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                try {
                    // 检查 Fragment 是否仍然可用
                    if (isAdded && !isDetached) {
                        viewModel.toggleControlBar()
                    }
                } catch (e: Exception) {
                    JLog.e("SessionPhoneCallFragment", "GestureDetector 异常: ${e.message}")
                }
                return true
            }
        })
    }

    private fun initView() {
        mBinding.phoneCanvas.bindTTSRunning(viewLifecycleOwner, viewModel.ttsRunning)
        mBinding.phoneCanvas.setOnClickListener {
            viewModel.toggleControlBar()
        }
        mBinding.phoneModelCloseButton.setOnClickListener {
            requireActivity().finish()
        }
        mBinding.phoneBar.setOnMoreClickListener {
            val intent = Intent()
            // Hands the route back to the calling activity as a RESULT_OK extra, then closes; the
            // caller decides what to open.
            intent.putExtra("routeUrl", "/login/setting_act")
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
        mBinding.phoneSubTitleButton.setOnClickListener {
            viewModel.toggleShowFullList()
        }
        mBinding.rebackRoleTv.setOnClickListener {
            roleDialogHelper.showRoleChangeDialog()
        }
    }

    private fun initRecycleView() {
        mBinding.phoneChatListView.layoutManager = LinearLayoutManager(mBinding.phoneChatListView.context)
        mBinding.phoneChatListView.adapter = phoneChatAdapter
        mBinding.phoneChatListView.addItemDecoration(phoneChatItemDecoration())
        mBinding.phoneChatListView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                try {
                    // Every list touch event is shown to the detector, so a tap on the list
                    // toggles the control bar like a tap on the canvas does. Returning false
                    // leaves scrolling and item touches to the RecyclerView.
                    gestureDetector?.onTouchEvent(e)
                } catch (ex: Exception) {
                    JLog.e("SessionPhoneCallFragment", "RecyclerView 触摸异常: ${ex.message}")
                }
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        })
    }

    private fun obvData() {
        val fragment = this
        viewModel.curRole.observe(viewLifecycleOwner) {
            // roleChangeHandler runs in its own coroutine for each emission, while the background
            // URL is set at once and passes null when the role is null.
            viewLifecycleOwner.lifecycleScope.launch {
                roleChangeHandler(it, fragment)
            }
            mBinding.phoneCanvas.setRoleBgUrl(it?.staticImageUrl)
        }
        viewModel.tipMessage.observe(viewLifecycleOwner) { it ->
            mBinding.replyRunningView.setText(it)
        }
        viewModel.sttVolume.observe(viewLifecycleOwner) { it ->
            if (viewModel.sttRunning.value == true) {
                mBinding.sttRunningView.setVolume(it)
            }
        }
        viewModel.sttRunning.observe(viewLifecycleOwner) {
            if (it == false) {
                mBinding.sttRunningView.hide()
            }
        }

        // 监听AI对端通话状态，控制前台服务
        viewModel.aiCallState.observe(viewLifecycleOwner) { state ->
            updateForegroundAliveService(state == ARTCAICallController.AICallState.Connected)
        }

        viewModel.showFullList.observe(viewLifecycleOwner) { it ->
            phoneChatAdapter.isAttached = it
            if (it == true) {
                phoneChatAdapter.notifyDataSetChanged()
                phoneChatAdapter.processPendingUpdates() // 处理暂存的消息
                autoScrollToBottom()
            }
        }

        // Each flow gets its own coroutine because collect suspends for as long as its flow runs;
        // all three are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.preCommandLine.collect(preCommandCollector(this@SessionPhoneCallFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.streamTextFlow
                .distinctUntilChanged { old, new -> old?.text == new?.text }
                .collect(streamTextCollector(this@SessionPhoneCallFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            showBackSelectRole.collect(showBackSelectRoleCollector(this@SessionPhoneCallFragment))
        }
    }

    internal fun autoScrollToBottom() {
        // Requires more than one item: with 5 items it scrolls to position 4. Inside post,
        // itemCount is read again when the runnable runs.
        if (mBinding.phoneChatListView.visibility == View.VISIBLE && phoneChatAdapter.itemCount > 1) {
            mBinding.phoneChatListView.post {
                mBinding.phoneChatListView.smoothScrollToPosition(phoneChatAdapter.itemCount - 1)
            }
        }
    }

    private fun startCall() {
        // The token is fetched on IO. The result is moved to Main in the fragment's own lifecycle
        // scope, so the handler can still run after the view is destroyed, as long as the fragment
        // is not.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.fetchRtcAuthToken { res ->
                this@SessionPhoneCallFragment.lifecycleScope.launch(Dispatchers.Main) {
                    startCallResultHandler(res, this@SessionPhoneCallFragment)
                }
            }
        }
    }

    /**
     * Guards against starting the service twice and lets the stop branch act only after a start.
     */
    var hasStartForeService = false

    /**
     * 根据通话状态更新前台保活服务
     */
    private fun updateForegroundAliveService(connected: Boolean) {
        // Context is still present in onDestroy, because detaching happens after it, so the stop
        // call from onDestroy still runs.
        val context = context ?: return
        if (connected) {
            // 通话已连接，检查权限并启动前台服务
            permissionHelper.checkAndRequestPermission {
                // The start happens only inside the permission callback; if the helper never calls
                // back, the flag stays false and nothing is stopped later.
                if (!hasStartForeService) {
                    context.startService(Intent(context, ForegroundAliveService::class.java))
                    hasStartForeService = true
                }
            }
        } else if (hasStartForeService) {
            context.stopService(Intent(context, ForegroundAliveService::class.java))
            hasStartForeService = false
        }
    }

    override fun sendMessage(data: SessionRequest) {
        // Only COMMAND requests are forwarded; all other message types are dropped.
        if (data.msgType == SessionType.COMMAND) {
            viewModel.sendCustomMessage(data)
        }
    }

    override fun onDestroy() {
        JLog.e("SessionPhoneCallFragment", "=== SessionPhoneCallFragment onDestroy ===")
        
        // The hang-up, the service stop and the scene reset all run before super.onDestroy, while
        // the view model and context are still available.
        viewModel.handUp()
        updateForegroundAliveService(false)
        RoleRepository.getInstance().scene = SessionSceneType.SESSION_CALL
        
        super.onDestroy()
    }
}
