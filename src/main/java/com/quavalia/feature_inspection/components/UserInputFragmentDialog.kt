package com.quavalia.feature_inspection.components

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.common.R
import com.quavalia.feature_inspection.viewmodel.UserInputFragmentViewModel

class UserInputFragmentDialog : DialogFragment() {

    companion object {
        fun newInstance(): UserInputFragmentDialog {
            return UserInputFragmentDialog()
        }
    }

    data class UserInputData(
        val gender: String,
        val birthDate: String
    )

    private val viewModel: UserInputFragmentViewModel by viewModels()

    var onDismissCallback: (() -> Unit)? = null

    var onUserInputCompleted: ((UserInputData) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())

        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With no padding and a transparent background, the composable's own shape reaches the
            // screen edges.
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setGravity(android.view.Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomSheetDialogAnimation)
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The dialog's content view is attached after onCreateDialog, which can reset the window
        // size, so the full-width layout is applied again here.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onStop() {
        // Stops any spoken prompt when the sheet stops being visible, so speech does not continue
        // once it is backgrounded or closed.
        viewModel.stopTTS()
        super.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including the one that follows a submit, so after a submit the
        // completion callback fires first and then this one.
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val pageState by viewModel.pageState.collectAsStateWithLifecycle()

                // Once the input is submitted, hand the data back and close the sheet
                LaunchedEffect(pageState) {
                    if (pageState == UserInputFragmentViewModel.PageState.Submitted) {
                        // Passes the view model's copy of the input, not the value given to
                        // onSubmit.
                        onUserInputCompleted?.invoke(viewModel.userInputData)
                        dismiss()
                    }
                }

                UserInputBottomSheet(
                    viewModel = viewModel,
                    onDismiss = remember(this@UserInputFragmentDialog) {
                        {
                            dismiss()
                        }
                    },
                    onSubmit = remember(this@UserInputFragmentDialog) {
                        { data ->
                            when {
                                // Gender is checked before birth date, so only one prompt is shown
                                // and spoken per tap.
                                data.gender.isEmpty() -> {
                                    ToastUtil.showShort("请选择性别")
                                    viewModel.startTTS("请选择性别")
                                }
                                data.birthDate.isEmpty() -> {
                                    ToastUtil.showShort( "请选择出生日期")
                                    viewModel.startTTS("请选择出生日期")
                                }
                                else -> {
                                    viewModel.submitUserInput()
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}
