/*
 * Shows a non-cancelable, full-width dialog pinned to the bottom of the screen, whose content is a
 * Compose tree built around RoleListBottomSheet2 and RoleListViewModel. onCreate reads the guide
 * flag and title from the arguments, and onCreateView uses them to decide whether a blurred
 * backdrop is drawn behind the sheet. Sheet callbacks pass the chosen role on to recordListener or
 * open an assistant-creation screen through launcher. An OK result from that screen updates the
 * view model's page state, and text-to-speech is stopped on pause and released on destroy.
 */
package com.quavalia.feature_login.ui.dialog.role

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.service.IRoleSelectedControl
import com.quavalia.common.R
import com.quavalia.feature_login.data.model.RoleChangeEventBean
import com.quavalia.feature_login.ui.CreateAssistantActivity
import com.quavalia.feature_login.ui.MyCreateAssistantActivity
import com.quavalia.feature_login.ui.viewmodel.RoleListViewModel
import eightbitlab.com.blurview.BlurView

class RoleListFragmentDialog2 : DialogFragment(), IRoleSelectedControl {
    /**
     * Nullable because it is read with arguments?. When there are no arguments it becomes null,
     * and the code below treats null the same as true.
     */
    private var isGuide: Boolean? = true //是否是向导模式
    private var pageTitle: String? = null //页面标题


    private val viewModel by viewModels<RoleListViewModel>()
    var recordListener: ILoginService.OnRoleSelectedListener? = null

    companion object {
        const val IS_GUIDE = "isGuide"
        const val PAGE_TITLE = "pageTitle"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isGuide = arguments?.getBoolean(IS_GUIDE, true)
        pageTitle = arguments?.getString(PAGE_TITLE, null)
        // Together with the dialog-level setCancelable, setCanceledOnTouchOutside and the key
        // listener, this keeps both back and outside taps from closing the sheet.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.apply {
            // 设置对话框在底部显示
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // 设置对话框的背景透明
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomSheetDialogAnimation) // 可以设置自定义动画
        }

        dialog.setCancelable(false)

        dialog.setCanceledOnTouchOutside(false)
        // 拦截返回键抬起事件
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                return@setOnKeyListener true
            }
            false
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Repeats the full-width, wrap-height size from onCreateDialog once the fragment
            // starts, so the content view the fragment attaches still spans the whole screen
            // width.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // The blur backdrop appears only in guide mode or when the flag is missing, so a
            // caller that passes isGuide = false gets the sheet alone.
            if (isGuide == null || isGuide == true) {
                AndroidView(
                    factory = { context ->
                        BlurView(context).apply {
                            val radius = 20f
                            // BlurView samples the activity's decor view and redraws it blurred at
                            // radius 20. It uses the window background to clear its frame before
                            // each draw.
                            val decorView =
                                requireActivity().window.decorView as ViewGroup
                            val windowBackground =
                                requireActivity().window.decorView.background
                            setupWith(decorView)
                                .setFrameClearDrawable(windowBackground)
                                .setBlurRadius(radius)
                        }
                    },
                    modifier = Modifier
                        .padding(start = 15.dp, top = 100.dp, end = 15.dp, bottom = 15.dp)
                        .fillMaxSize()
                        .clip(RoundedCornerShape(32.dp))
                )
            }

            // On dismiss the dialog closes first, and the listener is told only when a role was
            // actually picked. A null role closes the dialog silently.
            RoleListBottomSheet2(
                viewModel = viewModel,
                onDismiss = { role, isGuide ->
                    dismiss()
                    role?.let { recordListener?.onDialogDismiss(it, isGuide) }
                },
                subTitle = """你好！选择一个小助手形象吧！如果没有满意的，可以点击下方「创建新形象」进行自定义哦！""",
                title = buildAnnotatedString { append(pageTitle ?: "换形象") },
                showOverlay = isGuide ?: true,
                onSetRoleSuccess = { role ->
                    role?.let { recordListener?.onSetRoleSuccess(it) }

                },
                onMyCreateRole = {
                    launcher.launch(
                        Intent(
                            requireContext(),
                            MyCreateAssistantActivity::class.java
                        )
                    )
                },
                onCreateRole = {
                    launcher.launch(
                        Intent(
                            requireContext(),
                            CreateAssistantActivity::class.java
                        )
                    )
                }


            )
        }
        return composeView
    }

    /**
     * Registered as a property initializer so the registration runs while the fragment is being
     * constructed, before it reaches the created state, which registerForActivityResult requires.
     */
    val launcher = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let {
                it.getParcelableExtra<RoleChangeEventBean>("refresh")?.apply {
                    when (type) {
                        // Types 1 and 2 both mean a user role was created. Any other type, a
                        // missing extra or a non-OK result leaves the page state unchanged.
                        2, 1 -> { viewModel.setPageState(RoleListViewModel.PageState.CreateUserRoleSuccess) }
                    }
                }

            }
        }
    }

    override fun setVolume(volume: Int) {
    }

    override fun dismissDialog() {
        // Called through IRoleSelectedControl, so outside code can close the sheet without holding
        // a DialogFragment reference.
        super.dismiss()
    }

    override fun onPause() {
        super.onPause()

        // Stops speech whenever the dialog leaves the foreground. The TTS resources themselves are
        // only freed in onDestroy.
        viewModel.stopTTS()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.releaseTTS()
    }

}
