/*
 * Registers the login module's member service under an ARouter path so other modules can open the
 * user memo dialog. showUserMemoDialogFragment creates the dialog, forwards its hold-to-speak and
 * dismiss callbacks to the caller's lambdas, and shows it on the given FragmentManager.
 */
package com.quavalia.feature_login

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.quavalia.commom.service.IMemberService
import com.quavalia.feature_login.ui.dialog.memo.UserMemoFragmentDialog

@Route(path = "/login/member_service")
class MemServiceImpl : IMemberService {
    /**
     * No setup is needed, so the context is ignored.
     */
    override fun init(context: Context) {
    }

    override fun showUserMemoDialogFragment(
        fragmentManager: FragmentManager,
        onDialogDismiss: () -> Unit,
        onSpeakHoldClick: () -> Unit,
    ) {
        val completionDialog = UserMemoFragmentDialog.newInstance().apply {
            onSpeakHoldCallback = {
                onSpeakHoldClick.invoke()
            }

            onDismissCallback = {
                onDialogDismiss.invoke()
            }
        }
        completionDialog.show(fragmentManager, "UserMemoFragmentDialog")
    }
}
