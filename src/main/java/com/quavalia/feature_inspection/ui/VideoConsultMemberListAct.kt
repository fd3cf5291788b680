/*
 * Shows a list of consultation members. The user can pick one, delete one, add one, or start a
 * video consultation for the selected one. The activity reads the ViewModel's uiState and turns it
 * into side effects: a loading dialog, error toasts, a CallKit launch from confirmResult, and a
 * cashier launch from prePayResult. The cashier comes back through the intent extra
 * "videoConsultCashierStatus", which is read in both onCreate and onNewIntent, and a "SUCCESS"
 * status calls vm.onPaySuccess. When the add-member screen returns, the list reloads only if the
 * result is RESULT_OK and "refreshMemberList" is true.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.cashier.CashierGateway
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.requestPermission
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberListViewModel
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.model.CreateOrderAndCashierPayRes
import com.quavalia.feature_inspection.model.VideoConsultMemInfo
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberListUiState
import kotlinx.coroutines.launch
import me.garsavio.call_kit.CallKit

@Route(path = "/inspection/video_consult_member_list_act")
class VideoConsultMemberListAct : BaseComposeAct() {

    private val vm: VideoConsultMemberListViewModel by viewModels()

    /**
     * The launcher is registered as a property initializer, so it exists before the activity is
     * started, as the Activity Result API requires. A cancelled result, or one without
     * "refreshMemberList" set to true, leaves the list unchanged.
     */
    private val addMemberLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data?.getBooleanExtra("refreshMemberList", false) == true) {
                vm.refresh()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent so that an activity created fresh by the cashier exit still
        // handles the payment status.
        consumeCashierExit(intent)
        setContent {
            val uiState by vm.uiState.collectAsState()
            // 根据当前操作状态显示、更新或隐藏加载框
            LaunchedEffect(uiState.loading, uiState.deleting, uiState.confirming) {
                val message = when {
                    uiState.confirming -> "发起问诊中…"
                    uiState.deleting -> "删除中…"
                    uiState.loading -> "加载数据中…"
                    else -> null
                }
                if (message == null) LoadingDialog.hideAll()
                else if (LoadingDialog.isShowing()) LoadingDialog.updateMessage(message)
                else LoadingDialog.show(this@VideoConsultMemberListAct, message, false)
            }
            // After the toast, clearErrorMessage is called, so the same text emitted again can
            // change the key and show another toast.
            LaunchedEffect(uiState.errorMessage) {
                val msg = uiState.errorMessage
                if (!msg.isNullOrBlank()) {
                    ToastUtil.showShort(msg)
                    vm.clearErrorMessage()
                } else if (!uiState.loading && !uiState.deleting && !uiState.confirming) {
                    // A null or blank error message hides the loading dialog when no operation is in progress.
                    LoadingDialog.hideAll()
                }
            }
            LaunchedEffect(uiState.confirmResult) {
                // A null result returns here, so the effect does nothing until the ViewModel
                // publishes a confirm result. The result is consumed before the h5Url is passed to
                // CallKit.
                val result = uiState.confirmResult ?: return@LaunchedEffect
                vm.consumeConfirmResult()
                CallKit.startCallKitLogic(this@VideoConsultMemberListAct, result.h5Url)
            }
            QuavaLiaAppTheme {
                VideoConsultMemberListScreen(
                    uiState = uiState,
                    onBack = { finish() },
                    onAddMember = {
                        addMemberLauncher.launch(Intent(this@VideoConsultMemberListAct, VideoConsultMemberAddAct::class.java))
                    },
                    onSelectMember = { m -> vm.selectMember(m.id) },
                    onDeleteMember = { m -> vm.deleteMember(m.id) },
                    onConfirmMember = { m ->
                        val cameraGranted = isPermissionGranted(this@VideoConsultMemberListAct, Manifest.permission.CAMERA)
                        val recordGranted = isPermissionGranted(this@VideoConsultMemberListAct, Manifest.permission.RECORD_AUDIO)
                        if (cameraGranted && recordGranted) {
                            vm.confirm(m)
                        } else {
                            requestPermission(this@VideoConsultMemberListAct, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) { allGranted, _, alwaysDeniedPermissions ->
                                if (allGranted) {
                                    vm.confirm(m)
                                } else if (alwaysDeniedPermissions.isNotEmpty()) {
                                    ToastUtil.showShort("视频问诊需要相机和录音权限，请在设置中开启")
                                } else {
                                    ToastUtil.showShort("视频问诊需要相机和录音权限")
                                }
                            }
                        }
                    },
                    onPrePayResult = { prePayRes ->
                        vm.consumePrePayResult()
                        val orderId = prePayRes.cashierOrderId
                        if (orderId.isEmpty()) {
                            ToastUtil.showShort("支付参数不完整")
                        } else {
                            // The exit handler is registered before the cashier opens, and the
                            // string key passed to CashierGateway.open is the exit to use after
                            // payment.
                            VideoConsultCashierExit.ensureRegistered()
                            lifecycleScope.launch {
                                // CashierGateway.open runs inside lifecycleScope, so it is tied to
                                // this activity's lifecycle. A failed result shows the exception
                                // message, or a fallback text when the message is null.
                                CashierGateway.open(
                                    this@VideoConsultMemberListAct,
                                    orderId,
                                    "inspection.video_consult.exit.after_pay",
                                ).onFailure { e ->
                                    ToastUtil.showShort(e.message ?: "收银台打开失败，请重试")
                                }
                            }
                        }
                    },
                )
            }
        }
    }

    /**
     * setIntent replaces the stored intent, so later reads of intent see the cashier's extras when
     * an existing instance is brought back.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        consumeCashierExit(intent)
    }

    /**
     * 处理收银台退出时带回的支付状态，支付成功时提示用户并通知 ViewModel
     */
    private fun consumeCashierExit(intent: Intent) {
        // Intents without the status key are ignored. Both extras are removed from the activity's
        // intent before acting, so the same payment status is not handled twice, for example after
        // the activity is recreated. Any status other than "SUCCESS" is dropped silently.
        if (!intent.hasExtra("videoConsultCashierStatus")) return
        val status = intent.getStringExtra("videoConsultCashierStatus") ?: ""
        intent.removeExtra("videoConsultCashierStatus")
        intent.removeExtra("videoConsultCashierOrderId")
        if (status == "SUCCESS") {
            ToastUtil.showShort("支付成功")
            vm.onPaySuccess()
        }
    }
}

/**
 * 就诊人列表：选择、删除、添加新档案，「完成」以选中的就诊人发起问诊；需先支付时交回预支付结果。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoConsultMemberListScreen(
    uiState: VideoConsultMemberListUiState,
    onBack: () -> Unit,
    onAddMember: () -> Unit,
    onSelectMember: (VideoConsultMemInfo) -> Unit,
    onDeleteMember: (VideoConsultMemInfo) -> Unit,
    onConfirmMember: (VideoConsultMemInfo) -> Unit,
    onPrePayResult: (CreateOrderAndCashierPayRes) -> Unit,
) {
    // The effect is keyed on prePayResult, so it fires once each time the ViewModel publishes a
    // new value. The activity's callback consumes that value.
    LaunchedEffect(uiState.prePayResult) {
        uiState.prePayResult?.let(onPrePayResult)
    }
    // selected is null when selectedMemberId matches no item, for example after the selected
    // member is deleted. That disables the 完成 button and makes its click a no-op.
    val selected = uiState.items.firstOrNull { it.id == uiState.selectedMemberId }
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "健康档案", color = Color(0xFF222222), fontSize = 18.sp, fontWeight = FontWeight.Medium) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回", tint = Color(0xFF2F7CFF))
                    }
                }
            )
        },
        bottomBar = {
            Button(
                onClick = { selected?.let(onConfirmMember) },
                enabled = selected != null,
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(50.dp)
            ) {
                Text(text = "完成", fontSize = 18.sp, fontWeight = FontWeight.Medium)
            }
        },
        containerColor = Color(0xFFF5F7FA)
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Rows are keyed by member id so item identity survives list changes. LazyColumn
            // throws on duplicate keys, so ids must be unique within items.
            items(uiState.items, key = { it.id }) { m ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onSelectMember(m) },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    border = if (m.id == uiState.selectedMemberId) BorderStroke(1.dp, Color(0xFF2F7CFF)) else null
                ) {
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The radio button and the whole card both report the same member through
                        // onSelectMember, so tapping either one selects it.
                        RadioButton(selected = m.id == uiState.selectedMemberId, onClick = { onSelectMember(m) })
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = m.name, fontSize = 17.sp, fontWeight = FontWeight.Medium, color = Color(0xFF222222))
                            Text(text = "${m.gender} ${m.age}岁", fontSize = 14.sp, color = Color(0xFF666666))
                        }
                        // The delete label has its own clickable and passes the row's member
                        // straight to onDeleteMember.
                        Text(text = "删除", fontSize = 14.sp, color = Color(0xFFE53935), modifier = Modifier.clickable { onDeleteMember(m) })
                    }
                }
            }
            // The add card is a separate trailing item, so it always comes after the members and
            // still appears when the list is empty.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onAddMember),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 15.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFF2F7CFF))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = "添加新档案", color = Color(0xFF2F7CFF), fontSize = 15.sp)
                    }
                }
            }
        }
    }
}
