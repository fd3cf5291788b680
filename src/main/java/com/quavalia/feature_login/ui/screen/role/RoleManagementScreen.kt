/*
 * Shows the role management page: a top bar, a body chosen by the view model's UiState, and the
 * flow that saves or switches the chosen role. RoleManagement reads uiState, pageState and the
 * showBackDialog holder from RoleManagementViewModel, and passes the loaded RoleInfo to
 * AssistantManagementContent, whose local showDialog opens the role picker and the name editors.
 * Edits go back through setSelectedRole, updateRoleName, updateUserNickName and setPageState. The
 * back-confirm dialog and the change button both call updateOrChangeSelectedRole and react to its
 * beginSave, beginChange and beginEmpty callbacks. Because showBackDialog lives in the view model,
 * the content can raise the SuccessDialog that RoleManagement draws.
 */
package com.quavalia.feature_login.ui.screen.role

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.ui.CommonStatePage
import com.quavalia.commom.ui.State
import com.quavalia.commom.ui.UiState
import com.quavalia.commom.ui.components.TopBarNavigate
import com.quavalia.commom.ui.dialog.CommonConfirmDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.ui.theme.localQuavaLiaColors
import com.quavalia.feature_login.data.model.RoleInfo
import com.quavalia.feature_login.ui.dialog.common.SuccessDialog
import com.quavalia.feature_login.ui.dialog.role.EditeNameBottomSheet
import com.quavalia.feature_login.ui.dialog.role.RoleListBottomSheet2
import com.quavalia.feature_login.ui.viewmodel.RoleListViewModel
import com.quavalia.feature_login.ui.viewmodel.RoleManagementViewModel

/**
 * Fills the screen with the theme's page background and passes every callback on unchanged, with
 * onCreateRole passed under the name onCreateAssistant. onClose gets 0 from the back and dismiss
 * paths and 1 once a switch has gone through beginChange.
 */
@Composable
fun RoleManagementScreen(
    onClose: (Int) -> Unit,
    onCreateRole: () -> Unit,
    onMyCreateRoles: () -> Unit,
    viewModel: RoleManagementViewModel
) {
    val quavaLiaColors = localQuavaLiaColors.current
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = quavaLiaColors.basic_color_bg_f7f7f7_000000
    ) {
        RoleManagement(
            onClose = onClose,
            onCreateAssistant = onCreateRole,
            onMyCreateRoles = onMyCreateRoles,
            viewModel = viewModel
        )
    }
}

/**
 * Owns the page chrome and the back-confirm flow. pageState decides what back does and uiState
 * decides which body is drawn. showBackDialog decides which overlay sits on top: 1 for the confirm
 * dialog, 3 for SuccessDialog, and anything else for none.
 */
@Composable
fun RoleManagement(
    onClose: (Int) -> Unit,
    onCreateAssistant: () -> Unit,
    onMyCreateRoles: () -> Unit,
    viewModel: RoleManagementViewModel
) {
    // Both flows are collected as Compose state, so the body recomposes on each emission. The back
    // lambda reads pageState through the delegate when it is clicked, so it acts on the latest
    // value.
    val uiState by viewModel.uiState.collectAsState()
    val pageState by viewModel.pageState.collectAsState()
    // This is a mutable int holder owned by the view model rather than remembered here.
    // AssistantManagementContent can therefore set it to 3 through viewModel.showBackDialog, and
    // the overlay at the end of this function reacts.
    val showBackDialog = viewModel.showBackDialog
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBarNavigate(
            title = "角色管理",
            Color.Transparent,
            onBackClick = {
                // 2: the role is still being updated; 0 and 3: nothing left to confirm
                when (pageState) {
                    2 -> {
                        ToastUtil.showShort("形象正在更新...")
                    }
                    0, 3 -> {
                        onClose(0)
                    }
                    else -> {
                        // Any other value, such as 1 after a role is picked in the list or 4 after
                        // beginEmpty, opens the confirm dialog instead of closing the page.
                        showBackDialog.intValue = 1
                    }
                }
            }
        )
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Binding uiState to a local val lets each branch smart-cast, so state.message and
            // state.data are typed.
            when (val state = uiState) {
                is UiState.Loading -> {
                    CommonStatePage(
                        state = State.LOADING,
                        message = "加载中...",
                        backgroundColor = localQuavaLiaColors.current.basic_color_bg_f7f7f7_000000
                    )
                }

                is UiState.Error -> {
                    // Retry here and refresh in the Empty branch both call getSelectedRole; the
                    // body changes only when the view model emits a new uiState.
                    CommonStatePage(
                        state = State.ERROR,
                        message = state.message,
                        buttonText = "重试",
                        onButtonClick = {
                            viewModel.getSelectedRole()
                        }
                    )
                }

                is UiState.Empty -> {
                    CommonStatePage(
                        state = State.EMPTY,
                        message = "暂无数据",
                        buttonText = "刷新",
                        onButtonClick = {
                            viewModel.getSelectedRole()
                        }
                    )
                }

                is UiState.Success -> {
                    // Only this branch receives the loaded RoleInfo, so the setting rows and their
                    // editors exist only once data has arrived.
                    AssistantManagementContent(
                        viewModel = viewModel,
                        onCreateRole = onCreateAssistant,
                        onMyCreateRoles = onMyCreateRoles,
                        onClose = onClose,
                        roleInfo = state.data,
                    )
                }
            }
        }
    }

    // The two non-confirm exits differ. onDismiss hides the dialog and also leaves the page with
    // 0, while onCancel only hides it and stays on the page.
    if (showBackDialog.intValue == 1) {
        CommonConfirmDialog(
            title = "确认要更换角色吗?",
            cancelText = "取消",
            confirmText = "确认",
            onDismiss = {
                showBackDialog.intValue = 0
                onClose(0)
            },
            onConfirm = {
                val assistant = (uiState as UiState.Success<RoleInfo>).data.assistant
                if(!assistant.name.isNullOrBlank() && !assistant.userNickName.isNullOrBlank()) {
                    // Both names are known to be filled here. pageState 2 (saving) or 3 (changed)
                    // skips the call, so confirming again does not start a second
                    // updateOrChangeSelectedRole.
                    if (viewModel.pageState.value != 2 && viewModel.pageState.value != 3) {
                        // The view model picks which callback runs. beginSave marks the page as
                        // saving and keeps the overlay at 1. beginChange marks it as changed and
                        // then either closes or shows the success dialog. beginEmpty sets state 4
                        // and hides the dialog.
                        viewModel.updateOrChangeSelectedRole(
                            assistant,
                            beginSave = {
                                viewModel.setPageState(2)
                                showBackDialog.intValue = 1
                            },
                            beginChange = {
                                viewModel.setPageState(3)
                                if (assistant.videoUrl?.isNotEmpty() == true) {
                                    // A role that already has a non-empty video URL finishes at
                                    // once: the toast confirms, the overlay is cleared and the
                                    // page closes with 1, without SuccessDialog.
                                    ToastUtil.showLong("形象更换成功！")
                                    showBackDialog.intValue = 0
                                    onClose(1)
                                }else{
                                    // With a null or empty video URL, the overlay switches from
                                    // the confirm dialog to SuccessDialog, and closing that dialog
                                    // later calls onClose(1).
                                    showBackDialog.intValue = 3
                                }
                            },
                            beginEmpty = {
                                viewModel.setPageState(4)
                                showBackDialog.intValue = 0
                            }
                        )
                    }
                }else{
                    // Picks the most specific prompt. Both names blank gives the combined message;
                    // otherwise only the blank one is named. For example, a filled name with a
                    // blank nickname lands in the last branch. Each branch hides the dialog so the
                    // user can go back to the fields.
                    if(assistant.name.isNullOrBlank() && assistant.userNickName.isNullOrBlank()){
                        ToastUtil.showShort("请填写角色称呼及我的称呼")
                        showBackDialog.intValue = 0
                    }else if(assistant.name.isNullOrBlank()){
                        ToastUtil.showShort("请填写角色称呼")
                        showBackDialog.intValue = 0
                    }else {
                        ToastUtil.showShort("请填写我的称呼")
                        showBackDialog.intValue = 0
                    }
                }
            },
            onCancel = {
                showBackDialog.intValue = 0
            },
            true,
            true
        )
    }else if(showBackDialog.intValue == 3){
         // Reached when beginChange finds no video URL, either from the confirm dialog or from the
         // change button through viewModel.showBackDialog. Closing it resets the holder to 0 and
         // leaves with 1.
         SuccessDialog(
            onClose = {
                showBackDialog.intValue = 0
                onClose(1)
            }
        )
    }
}

/**
 * Draws the role settings card, the change-role button and the two role-creation entries from one
 * RoleInfo. assistant is read once per composition, so the button and the sheets act on the role
 * as it stood when this frame was built.
 */
@Composable
fun AssistantManagementContent(
    viewModel: RoleManagementViewModel,
    onCreateRole: () -> Unit,
    onMyCreateRoles:()->Unit,
    onClose: (Int) -> Unit,
    roleInfo: RoleInfo,
) {
    val quavaLiaColors = localQuavaLiaColors.current
    
    val scrollState = rememberScrollState()

    // 1: role list, 2: role name editor, 3: nickname editor, 4: voice
    var showDialog = remember { mutableIntStateOf(0) }
    val assistant = roleInfo.assistant
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "角色设置",
            modifier = Modifier.padding(start = 20.dp, top = 12.dp, bottom = 8.dp),
            color = quavaLiaColors.basic_color_txt_000000_ffffff,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // Clipping before background and border makes the white fill follow the 14dp corners; the
        // border draws its own matching rounded shape on top.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(quavaLiaColors.basic_color_bg_ffffff_000000)
                .border(
                    0.25.dp,
                    quavaLiaColors.basic_color_bg_d1d1d1_eeeeee,
                    RoundedCornerShape(14.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Only avatarUrl is passed, so SettingRow shows the image. With a null or empty
                // URL it falls back to actionText, whose default is an empty string, leaving only
                // the arrow on the right.
                SettingRow(
                    title = "当前角色",
                    avatarUrl = assistant.avatarUrl,
                    onClick = {
                        showDialog.intValue = 1
                    }
                )
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = quavaLiaColors.basic_color_bg_e1e1e1_eeeeee
                )
                // Shows the saved role name. A null or blank name shows the 去填写 prompt instead,
                // and the nickname row below works the same way.
                SettingRow(
                    title = "角色称呼",
                    value = assistant.name,
                    onClick = {
                        showDialog.intValue = 2
                    },
                    actionText = "去填写"
                )
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = quavaLiaColors.basic_color_bg_e1e1e1_eeeeee
                )
                SettingRow(
                    title = "我的称呼",
                    value =  assistant.userNickName,
                    onClick = {
                        showDialog.intValue = 3
                    },
                    actionText = "去填写"
                )
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = quavaLiaColors.basic_color_bg_e1e1e1_eeeeee
                )

                // A system assistant always shows 系统声音, and enabled = false greys the row, hides
                // its arrow and drops its click. Otherwise a null or empty voicePack shows 去制作 and
                // any other value shows 已设置. For example, systemAssistant = false with voicePack =
                // null shows 去制作.
                SettingRow(
                    title = "角色声音",
                    value = if(assistant.systemAssistant) "系统声音" else if(assistant.voicePack.isNullOrEmpty()) "去制作" else "已设置",
                    onClick = {
                        showDialog.intValue = 4
                    },
                    actionText = "去制作",
                    enabled = !assistant.systemAssistant
                )
            }
        }
        // Runs the same name checks as the confirm dialog, with no overlay to hide. Once both
        // names are present, pageState 0 means nothing was changed, so only a toast is shown.
        Button(
            onClick = {
                if(assistant.name.isNullOrBlank() && assistant.userNickName.isNullOrBlank()){
                    ToastUtil.showShort("请填写角色称呼及我的称呼")
                }else if(assistant.name.isNullOrBlank()){
                    ToastUtil.showShort("请填写角色称呼")
                }else if(assistant.userNickName.isNullOrBlank()) {
                    ToastUtil.showShort("请填写我的称呼")
                }else {
                    if (viewModel.pageState.value == 0) {
                        ToastUtil.showShort("信息未更改")
                    } else{
                        // As in the confirm dialog, states 2 and 3 block another update call. Here
                        // beginChange without a video URL cannot draw SuccessDialog itself, so it
                        // sets the view model's showBackDialog to 3 and RoleManagement shows the
                        // dialog.
                        if (viewModel.pageState.value != 2 && viewModel.pageState.value != 3) {
                            viewModel.updateOrChangeSelectedRole(
                                assistant,
                                beginSave = {
                                    viewModel.setPageState(2)
                                },
                                beginChange = {
                                    viewModel.setPageState(3)
                                    if (assistant.videoUrl?.isNotEmpty() == true) {
                                        ToastUtil.showLong("形象更换成功！")
                                        onClose(1)
                                    }else{
                                        viewModel.showBackDialog.intValue = 3
                                    }
                                },
                                beginEmpty = {
                                    viewModel.setPageState(4)
                                }
                            )
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth()
                .padding(start = 12.dp, top = 8.dp, end = 12.dp)
                .border(
                    0.25.dp,
                    quavaLiaColors.basic_color_bg_d1d1d1_eeeeee,
                    RoundedCornerShape(14.dp)
                )
                .height(65.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = quavaLiaColors.basic_color_bg_ffffff_000000
            )
        ) {
            Text(
                text = "更换角色",
                color = quavaLiaColors.basic_color_primary_355cff,
                fontSize = 19.sp
            )
        }
        Text(
            text = "角色创建",
            modifier = Modifier.padding(start = 20.dp, top = 30.dp, bottom = 8.dp),
            color = quavaLiaColors.basic_color_txt_000000_ffffff,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // clickable comes before the 16dp vertical padding, so the whole card, padding included,
        // responds to taps. The tap only calls onCreateRole.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(quavaLiaColors.basic_color_bg_ffffff_000000)
                .border(
                    0.25.dp,
                    quavaLiaColors.basic_color_bg_d1d1d1_eeeeee,
                    RoundedCornerShape(14.dp)
                )
                .clickable {
                    onCreateRole()
                }
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(90.dp)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Shows the bundled head drawable whatever the current role is.
                    androidx.compose.foundation.Image(
                        painter = painterResource(com.quavalia.common.R.drawable.basic_ic_head),
                        contentDescription = null,
                        modifier = Modifier.size(90.dp)
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically ) {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = "添加",
                        modifier = Modifier.size(18.dp),
                        tint = quavaLiaColors.basic_color_primary_355cff
                    )
                    Text(
                        text = "创建新助手角色",
                        modifier = Modifier.padding(start = 4.dp),
                        color = quavaLiaColors.basic_color_txt_000000_ffffff,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 40.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(quavaLiaColors.basic_color_bg_ffffff_000000)
                .border(
                    0.25.dp,
                    quavaLiaColors.basic_color_bg_d1d1d1_eeeeee,
                    RoundedCornerShape(14.dp)
                )
                .height(65.dp),
        ) {
            // Here clickable comes after the 16dp horizontal padding, so taps in that side padding
            // do nothing. Taps inside the padding open the created-roles list through
            // onMyCreateRoles.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .clickable {
                        onMyCreateRoles()
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "我创建的助手角色",
                    color = quavaLiaColors.basic_color_txt_000000_ffffff, fontSize = 19.sp
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Prints assistantCount as it is, followed by the unit label; for example, 5
                    // renders as 5 个.
                    Text(
                        text = roleInfo.assistantCount.toString(),
                        color = quavaLiaColors.basic_color_txt_000000_ffffff,
                        fontSize = 19.sp, fontWeight = FontWeight.W500
                    )
                    Text(
                        text = "个",
                        color = quavaLiaColors.basic_color_txt_c0c0c0_ffffff, fontSize = 19.sp
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        painter = painterResource(com.quavalia.common.R.drawable.basic_ic_right),
                        contentDescription = "更多",
                        modifier = Modifier.size(16.dp),
                        tint = quavaLiaColors.basic_color_txt_c0c0c0_ffffff
                    )
                }
            }
        }
    }
    // Drawn after the column, so each sheet overlays the page. A value of 0 draws no sheet, and
    // each sheet sets it back to 0 when it closes.
    when(showDialog.intValue){
        1 -> {
            // Picking a role closes the sheet, stores the pick through setSelectedRole and sets
            // pageState to 1. After that, back asks for confirmation and the change button no
            // longer reports 信息未更改. onSelect, onCreateRole and onRefresh do nothing here.
            RoleListBottomSheet2(
                currentRoleInfo = assistant,
                model = RoleListViewModel(),
                onSelect = { role,bol->},
                tips = "你好！选择一个小助手形象吧！如果没有满意的，可以点击下方「创建新形象」进行自定义哦！",
                onRoleSelected = {
                    showDialog.intValue = 0
                    viewModel.setPageState(1)
                    viewModel.setSelectedRole(it)
                },
                onCreateRole = {},
                onRefresh = {}
            )
        }

        2,3 -> {
            // One editor serves both names. Code 2 loads the role name and shows it as the
            // role-name field; code 3 loads the user's nickname.
            EditeNameBottomSheet(
                initialName =if(showDialog.intValue == 2)  assistant.name else assistant.userNickName,
                isShowRoleName =showDialog.intValue == 2,
                false,
                onDismiss = { showDialog.intValue = 0 },
                onSubmit = {
                    name,edite->
                    showDialog.intValue = 0
                    if(edite){
                        // The sheet reports through its boolean which field was edited, and that
                        // decides between updateRoleName and updateUserNickName. The sheet is
                        // closed before either update is called.
                        viewModel.updateRoleName(name)
                    }else{
                        viewModel.updateUserNickName(name)
                    }
                    }
                ,
                onCancel = { showDialog.intValue = 0 }
            )
        }
    }
}

/**
 * Draws one settings line: the title on the left and, on the right, either a round avatar or a
 * text value followed by an arrow. enabled controls the click, the text colour and the arrow
 * together.
 */
@Composable
fun SettingRow(
    title: String,
    value: String? = null,
    avatarUrl: String? = null,
    onClick: () -> Unit,
    actionText: String? = "",
    enabled: Boolean = true
) {
    val quavaLiaColors = localQuavaLiaColors.current
    var modifier = Modifier
        .fillMaxWidth()
        .height(75.dp)
        .padding(horizontal = 20.dp)
    // clickable is added only when the row is enabled, so a disabled row has no ripple and ignores
    // taps. It comes after the 20dp side padding, so that padding is not part of the touch area.
    if(enabled){
        modifier = modifier.clickable(onClick = onClick)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = quavaLiaColors.basic_color_txt_000000_ffffff,
            fontSize = 19.sp
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Runs on every recomposition of every row, including rows that pass no avatar.
            JLog.e("avatarUrl","="+avatarUrl)
            // An avatar URL takes precedence over value; only a null or empty URL falls through to
            // the text.
            if (!avatarUrl.isNullOrEmpty()) {
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = "当前助手",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                // A null or blank value falls back to actionText, or to an empty string when
                // actionText is null. For example, value = "" with actionText = "去填写" shows 去填写. A
                // disabled row uses the grey text colour.
                Text(
                    text = if(!value.isNullOrBlank()) value else actionText.orEmpty(),
                    color = if(enabled) quavaLiaColors.basic_color_txt_000000_ffffff else quavaLiaColors.basic_color_txt_878787_ffffff,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.W500
                )
            }
            
            Spacer(modifier = Modifier.width(8.dp))
            
            // The arrow appears only on rows that respond to taps.
            if(enabled){
                Icon(
                    painter = painterResource(com.quavalia.common.R.drawable.basic_ic_right),
                    contentDescription = "更多",
                    modifier = Modifier.size(16.dp),
                    tint = quavaLiaColors.basic_color_txt_c0c0c0_ffffff
                )
            }
        }
    }
}


/**
 * Previews the content with a hand-built RoleInfo and a RoleManagementViewModel constructed
 * directly, so pageState and the dialogs start from whatever that view model holds initially. All
 * callbacks are empty.
 */
@PreviewLightDark
@Composable
fun AssistantManagementContentPreview() {
    val quavalia = RoleInfo(
        Role(
            id = "1",
            "孙子",
            "https://www.bugela.com/cjpic/frombd/2/253/3542458841/1523541730.jpg",
            systemAssistant = false,
            userNickName = "徐大爷"
        ),
        false,
        5,
        5
    )

    QuavaLiaAppTheme {
        val model = RoleManagementViewModel()

        AssistantManagementContent(
            viewModel = model,
            onCreateRole = {},
            onClose = {},
            roleInfo = quavalia,
            onMyCreateRoles = {}
        )
    }
}

/**
 * Renders only the theme wrapper, with no content inside.
 */
@PreviewLightDark
@Composable
fun AssistantManagementScreenPreview() {
    QuavaLiaAppTheme {
    }
}

/**
 * Same as the previous preview: the theme wrapper with no content.
 */
@PreviewLightDark
@Composable
fun AssistantManagementScreenPreview2() {
    QuavaLiaAppTheme {
    }
}
