/*
 * Hosts the Compose screen listing roles the user has created, opens another activity to edit a
 * role and feeds the role it returns into the view model. On leaving, it hands the accumulated
 * changes back to its own caller. The view model's changeRoleInfoList is the shared state: when it
 * is non-empty, both close paths set RESULT_OK with a RoleChangeEventBean under "refresh" before
 * finishing.
 */
package com.quavalia.feature_login.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.safe
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_login.data.model.RoleChangeEventBean
import com.quavalia.feature_login.ui.screen.role.MyCreateAssistantScreen
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel

/** 我的创建页 */
class MyCreateAssistantActivity : BaseComposeAct() {

    val viewModel: RoleCreateViewModel by viewModels()
    /**
     * Matched in onActivityResult so that only results from the edit route launched below update
     * the view model.
     */
    val requestCode: Int = 10001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            QuavaLiaAppTheme {
                MyCreateAssistantScreen(
                    onClose = { finishWithResult() },
                    onUpdateClick = { role ->
                        try {
                            // The tapped role goes to the edit route as the "role" parcelable; any
                            // launch exception is printed and swallowed, so this screen stays
                            // open.
                            ARouterUtils.openActivityForResult(
                                this@MyCreateAssistantActivity,
                                "/user/create_assistant_act",
                                requestCode
                            ) {
                                withParcelable("role", role.safe())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    },
                    viewModel = viewModel
                )
            }
        }
    }

    override fun onBackPressed() {
        // With pending changes, back goes through finishWithResult so the caller still receives
        // them; otherwise the default back handling runs and no result is set here.
        if (viewModel.changeRoleInfoList.isNotEmpty()) {
            finishWithResult()
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The edit screen replies under the same "refresh" key; null data or a bean without a
            // role leaves the view model unchanged.
            val res = data?.getParcelableExtra<RoleChangeEventBean>("refresh")
            if (res?.role != null) {
                res.role?.let { viewModel.updateRole(it) }
            }
        }
    }

    private fun finishWithResult() {
        // With an empty list no result is set, so the caller only sees the default result of a
        // finished activity.
        if (viewModel.changeRoleInfoList.isNotEmpty()) {
            val intent = Intent()
            // type 2 marks this payload, and assistantSize is the current count from
            // getRoleValueList(), not the number of changed roles.
            val data = RoleChangeEventBean(
                type = 2,
                list = viewModel.changeRoleInfoList,
                assistantSize = viewModel.getRoleValueList().size
            )
            intent.putExtra("refresh", data)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }
}
