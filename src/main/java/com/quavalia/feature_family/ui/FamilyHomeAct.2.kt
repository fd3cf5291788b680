package com.quavalia.feature_family.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_family.R
import com.quavalia.feature_family.component.CareSuccessDialog
import com.quavalia.feature_family.component.FamilyCreateDialog
import com.quavalia.feature_family.component.FamilyInviteDialog
import com.quavalia.feature_family.component.FamilyMemberEdtDialog
import com.quavalia.feature_family.model.FamilyItemRes
import com.quavalia.feature_family.model.FamilyMemberRes
import com.quavalia.feature_family.viewmodel.FamilyHomeVM
import kotlinx.coroutines.launch

/**
 * 我的家庭主界面
 */
@Route(path = "/family/family_home_act")
class FamilyHomeAct : BaseComposeAct() {

    companion object {
        /**
         * Lets onActivityResult tell the edit screen's result apart from others.
         */
        private const val REQUEST_CODE_EDIT_FAMILY = 1001
    }

    private val viewModel by viewModels<FamilyHomeVM>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLoadingObserver()
        setContent {

            // 弹窗状态管理
            var showCreateDialog by remember { mutableStateOf(false) }  // 创建家庭弹窗
            var showEditDialog by remember { mutableStateOf(false) }  // 编辑成员弹窗
            var selectedMember: FamilyMemberRes? by remember { mutableStateOf(null) }
            var showInviteDialog by remember { mutableStateOf(false) }  // 邀请弹窗
            var showCareSuccess by remember { mutableStateOf(false) }  // 关爱成功弹窗

            val familyList by viewModel.familyList.collectAsState()
            val selectedFamily by viewModel.selectedFamily.collectAsState()
            val curUserId = viewModel.curUserId
            val loading by viewModel.loading.collectAsState()

            // 创建家庭弹窗
            if (showCreateDialog) {
                // After a family is created, the dialog closes and the list is fetched again so
                // the new family shows up.
                FamilyCreateDialog(
                    onDismiss = { showCreateDialog = false },
                    onCreated = {
                        showCreateDialog = false
                        viewModel.fetchFamilyList()
                    }
                )
            }

            // 编辑成员弹窗
            if (showEditDialog && selectedMember != null) {
                FamilyMemberEdtDialog(
                    member = selectedMember!!,
                    onDismiss = { showEditDialog = false },
                    onSaved = {
                        showEditDialog = false
                        viewModel.fetchFamilyList()
                    }
                )
            }

            // 邀请弹窗
            if (showInviteDialog && selectedFamily != null) {
                // The invite dialog needs a selected family for its id, so it stays hidden while
                // none is selected.
                FamilyInviteDialog(
                    id = selectedFamily!!.id,
                    onDismiss = { showInviteDialog = false },
                    onWeChatInvite = { wechatInvite(it) },
                )
            }

            // 关爱成功弹窗
            if (showCareSuccess) {
                CareSuccessDialog(
                    onDismiss = { showCareSuccess = false }
                )
            }

            FamilyHomeScreen(
                curUserId = curUserId,
                // 家庭数据
                familyList = familyList,
                selectedFamily = selectedFamily,
                onSelectFamily = viewModel::selectFamily,

                // 点击返回键
                onBackClick = {
                    finish()
                },

                // 创建家庭按钮点击
                onCreateFamily = {
                    showCreateDialog = true
                },

                // 编辑家庭信息
                onEditFamily = ::edtFamilyClick,

                // 编辑成员信息
                onEditMember = {
                    selectedMember = it
                    showEditDialog = true
                },

                // 邀请成员按钮点击
                onInviteClick = {
                    showInviteDialog = true
                },

                // 关爱按钮点击
                onCareClick = {
                    if (it.redHeartDisabled == false) {
                        // Only an explicit false reaches here; a null redHeartDisabled falls
                        // through to the toast below, the same as true.
                        onCareTap(it)
                        // Set right after the update call, without waiting for its result.
                        showCareSuccess = true
                    } else {
                        // Shown when redHeartDisabled is true or null.
                        ToastUtil.showShort("今日爱意已表达，明天再来哦！")
                    }
                },

                // 刷新列表
                onRefresh = {
                    viewModel.fetchFamilyList()
                },
                loading = loading

            )
        }
    }

    private fun onCareTap(member: FamilyMemberRes) {
        // Null and false both give true, so calls from onCareClick always send true.
        val updated = member.redHeartDisabled != true
        viewModel.updateMemberCareStatus(member.id, updated)
    }

    private fun wechatInvite(inviteCode: String) {
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.family_invite_wachat_conver, theme)
        // Mini program page path with the invite code as its query parameter.
        val path = "/subpages/family/family-invite/family-invite?inviteCode=${inviteCode}"
        // If the cover drawable cannot be loaded, nothing is shared and no message is shown.
        drawable?.let {
            WeChatProvider.shareMiniProgram(
                path,
                "加入家庭联动，共享健康、共享爱、也共享每天的小惊喜！",
                it.toBitmap()
            )
        }
    }

    /**
     * Sends the family as a Parcelable under "family", and expects a "refresh" flag back.
     */
    fun edtFamilyClick(family: FamilyItemRes) {
        ARouter.getInstance()
            .build("/family/family_edt_act")
            .withParcelable("family", family)
            .navigation(this, REQUEST_CODE_EDIT_FAMILY)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refresh only when this request code, RESULT_OK and a data Intent all match. A missing
        // "refresh" extra counts as false.
        if (requestCode == REQUEST_CODE_EDIT_FAMILY && resultCode == RESULT_OK && data != null) {
            val refresh = data.getBooleanExtra("refresh", false)
            if (refresh) {
                viewModel.fetchFamilyList()
            }
        }
    }


    // 监听loading状态变化
    private fun setupLoadingObserver() {
        // Collects for the whole Activity lifetime. The same loading flow is also passed to
        // FamilyHomeScreen.
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                if (isLoading) {
                    // 直接在这里显示loading，不在Composable中
                    LoadingDialog.show(this@FamilyHomeAct, "加载中...", false)
                } else {
                    LoadingDialog.hide()
                }
            }
        }
    }

}
