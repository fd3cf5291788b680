package com.quavalia.feature_login.ui.dialog.memo

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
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

/**
 * 用户记忆列表底部弹窗
 * 使用 Compose 实现
 */
class UserMemoFragmentDialog : DialogFragment() {

    /**
     * Scoped to this fragment, so the list survives configuration changes while the dialog exists.
     */
    private val viewModel: UserMemoFragmentViewModel by viewModels()

    // 关闭回调
    var onDismissCallback: (() -> Unit)? = null

    // 按住说话回调
    var onSpeakHoldCallback: (() -> Unit)? = null

    companion object {
        fun newInstance(): UserMemoFragmentDialog {
            return UserMemoFragmentDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // With the decor padding removed and a transparent background, the sheet reaches the
            // screen edges.
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomSheetDialogAnimation)
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The size is applied again once the dialog is showing, keeping the sheet full width at
        // the bottom.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs on every dismissal, including back and outside taps. The callback is lost if
        // the fragment is recreated.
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
                    viewModel.refresh()
                }
                UserMemoBottomSheet(
                    viewModel = viewModel,
                    onClose = {
                        dismiss()
                    },
                    onSpeakHold = {
                        dismiss()
                        onSpeakHoldCallback?.invoke()
                    }
                )
            }
        }
    }

}
