package com.quavalia.feature_session.fragment

import android.os.Bundle
import android.util.SparseArray
import androidx.compose.ui.graphics.Color
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.ext.sparse
import com.quavalia.feature_session.BR
import com.quavalia.feature_session.R
import com.quavalia.feature_session.adapter.SessionHomeAdapter
import com.quavalia.feature_session.adapter.ViewAlignmentMode
import com.quavalia.feature_session.data.MediaControlEnum
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.databinding.ActSessionSingleBinding
import com.quavalia.feature_session.fragment.base.BaseSessionFragment
import com.quavalia.feature_session.i.BaseSessionAdapter
import com.quavalia.feature_session.i.BaseSessionViewModel
import com.quavalia.feature_session.view.sessionChat.SingleTitleBar
import com.quavalia.feature_session.viewmodel.SingleSessionVM

open class SingleSessionFragment : BaseSessionFragment<ActSessionSingleBinding>() {

    protected open val viewModel: SingleSessionVM by viewModels()

    private var sceneTypeArg: SessionSceneType = SessionSceneType.SESSION_CALL

    override val layoutId: Int = R.layout.act_session_single

    override fun getSessionListView(): RecyclerView = mBinding.sessionList

    override fun variables(): SparseArray<ViewModel> = sparse(BR.sessionVM to viewModel)

    override fun createSessionAdapter(): BaseSessionAdapter<out RecyclerView.ViewHolder> {
        return SessionHomeAdapter().apply {
            this.setViewAlignMode(ViewAlignmentMode.LeftRightAligned)
            this.setIsShowTime(false)
            this.setIsShowControlBar(false)
            this.setDotLoadColor(Color(0xFF0087FF))
        }
    }

    override fun getSessionVM(): BaseSessionViewModel = viewModel

    override fun reverseSessionList(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val typeName = arguments?.getString(EXTRA_SCENE_TYPE)
        // A missing or unrecognised name falls back to SESSION_CALL, so this never fails on bad
        // arguments.
        sceneTypeArg = SessionSceneType.fromString(typeName) ?: SessionSceneType.SESSION_CALL
        // Runs after sceneTypeArg is resolved, so the view model gets the final scene type.
        viewModel.init(sceneTypeArg)
    }

    override fun setupView() {
        super.setupView()
        fitWindow()
        initView()
        initViewEvent()
    }

    override fun sendMessage(data: SessionRequest) {
        viewModel.sendMessage(data)
    }

    override fun handleSTTVolume(volume: Int) {
        // Non-positive volumes are raised to 1, so 0 or -5 becomes 1, and the base class and the
        // record button always get the same value of at least 1.
        val safeVolume = if (volume <= 0) 1 else volume
        super.handleSTTVolume(safeVolume)
        mBinding.voiceRecordButton.setVolume(safeVolume)
    }

    override fun handleSTTResult(result: String, completed: Boolean) {
        // Partial and empty results are dropped; only a completed, non-empty transcript is sent as
        // a text message.
        if (!completed || result.isEmpty()) return
        sendMessage(
            SessionReqGenerator.generateText(
                text = result,
                scene = getSceneType()
            )
        )
    }

    /**
     * 将状态栏高度作为根布局的顶部内边距
     */
    protected open fun fitWindow() {
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top padding is replaced, and the insets are returned, not consumed, so
            // child views still receive them.
            view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, view.paddingBottom)
            insets
        }
    }

    protected open fun initTitleBar() {
        // Clears any earlier bar so a repeat call does not stack title bars.
        mBinding.sessionBar.removeAllViews()
        val singleTitleBar = SingleTitleBar(requireContext()).apply {
            setTitle(sceneTypeArg.pageTitle)
            setOnBackClick {
                // Back closes the whole activity, not just this fragment.
                requireActivity().finish()
            }
        }
        mBinding.sessionBar.addView(singleTitleBar)
    }

    protected open fun initView() {
        initTitleBar()
    }

    private fun initViewEvent() {
        mBinding.voiceRecordButton.apply {
            showPressText = true
            setOnPressListener { startRecordFlow() }
            setOnReleaseListener { isCancel -> finishRecordFlow(isCancel) }
        }
    }

    override fun onBeforeStartRecord() {
        viewModel.stopCurTTS()
        // The media control callback is a no-op, so recording does not wait on the pause result.
        mediaControlHelper.controlMedia(MediaControlEnum.MEDIA_PAUSE, emptyMap()) { }
    }

    override fun getSceneType(): SessionSceneType = sceneTypeArg

    override fun onDestroyView() {
        sessionAdapter.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Lives in onDestroy rather than onDestroyView, so the view model is torn down once per
        // fragment and not on each view rebuild.
        viewModel.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SCENE_TYPE = "extra_scene_type"

        fun newInstance(sceneType: SessionSceneType): SingleSessionFragment {
            return SingleSessionFragment().apply {
                arguments = Bundle().apply {
                    // The enum name is stored here and read back with fromString in onCreate.
                    putString(EXTRA_SCENE_TYPE, sceneType.name)
                }
            }
        }
    }
}
