/*
 * Renders the role-picker sheet and drives it from RoleListViewModel's state flows. On entry it
 * pushes the title and subtitle into the ViewModel, loads the role list and, for a non-empty
 * subtitle, starts speech for it. uiState picks a loading, error, empty or avatar-grid view.
 * pageState triggers side effects: after a user role is created the list reloads and the state
 * returns to Idle, and after a role change the sheet dismisses and reports the role. In the
 * no-video case a success dialog comes first, and closing it moves the state on to
 * ChangeRoleSuccess.
 */
package com.quavalia.feature_login.ui.dialog.role

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.CommonStatePage
import com.quavalia.commom.ui.State
import com.quavalia.commom.ui.UiState
import com.quavalia.commom.ui.components.TopBarNavigateWithBack
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.commom.ui.theme.basic_color_000000
import com.quavalia.feature_login.ui.components.common.SpanGifText
import com.quavalia.feature_login.ui.components.role.RoleAvatarGrid2
import com.quavalia.feature_login.ui.dialog.common.SuccessDialog
import com.quavalia.feature_login.ui.viewmodel.RoleListViewModel

/**
 * 选择角色弹窗
 */
@Composable
fun RoleListBottomSheet2(
    role: Role? = null,
    viewModel: RoleListViewModel,                              // 传入ViewModel
    onDismiss: (Role?, Boolean) -> Unit,                          // 关闭回调
    subTitle: String? = null,                            // 分标题
    title: AnnotatedString? = null,                            // 标题
    showOverlay: Boolean = false,            // 控制是否使用半透明背景
    onSetRoleSuccess: (Role?) -> Unit = {},
    onMyCreateRole: () -> Unit,
    onCreateRole: () -> Unit = {}
) {
    // 离开时取消角色列表任务
    DisposableEffect(Unit) {
        // Runs when the sheet leaves composition, so a pending list load does not keep running for
        // a sheet that is gone.
        onDispose {
            viewModel.cancelRoleListJob()
        }
    }
    // This runs during composition, once for each distinct non-null role passed in.
    // It sits before initRole so the remembered starting value is read after this call.
    remember(role) {
        role?.let {
            viewModel.selectRole(it)
        }
    }
    // Has no remember key, so it captures the ViewModel's selection only once, after the
    // selectRole call above. Later picks do not change it, which makes it the baseline for
    // handleDismiss. Example: the sheet opens on role "2", the user picks "3" and closes, and the
    // flag is false.
    val initRole = remember { mutableStateOf(viewModel.selectedRole.value) }
    // 获取状态
    val uiState by viewModel.uiState.collectAsState()
    // Each collectAsState value triggers recomposition when its flow emits, so the layout below
    // always reflects current ViewModel state.
    val selectedRole by viewModel.selectedRole.collectAsState()
    val curTitle by viewModel.title.collectAsState()
    val curSubTitle by viewModel.subTitle.collectAsState()
    val pageState by viewModel.pageState.collectAsState()
    val adapterScope = rememberCoroutineScope()
    // The current and maximum counts gate the create-role action and fill the bottom button label.
    val assistantCount by viewModel.assistantCount.collectAsState()
    val maxAssistantCount by viewModel.maxAssistantCount.collectAsState()
    // Only the value 1 animates the subtitle; every other value shows it still.
    val ttsState by viewModel.ttsState.collectAsState()

    // 第二个参数表示选中的角色是否与打开时相同
    fun handleDismiss() {
        // The roles are compared by id only, so two null roles count as unchanged (null == null is
        // true). selectedRole is whatever value the calling composition saw.
        onDismiss(
            selectedRole,
            selectedRole?.id == initRole.value?.id
        )
    }

    // Restarts whenever pageState changes; states other than the two handled here do nothing.
    // Resetting to Idle after the reload means a later CreateUserRoleSuccess is a new value and
    // fires again. For ChangeRoleSuccess the sheet is dismissed first, and then the success
    // callback gets the same role.
    LaunchedEffect(pageState) {
        if (pageState == RoleListViewModel.PageState.CreateUserRoleSuccess) {
            viewModel.getRoleList()
            viewModel.setPageState(RoleListViewModel.PageState.Idle)
        } else if (pageState == RoleListViewModel.PageState.ChangeRoleSuccess) {
            handleDismiss()
            onSetRoleSuccess(selectedRole)
        }
    }
    // 设置标题和分标题
    LaunchedEffect(Unit) {
        // The Unit key runs this once per entry into composition. Title and subtitle go to the
        // ViewModel before the list load so overlay mode can read them back from its flows.
        title?.let { viewModel.updateTitle(it) }
        subTitle?.let { viewModel.updateSubTitle(it) }
        viewModel.getRoleList()
        if (!subTitle.isNullOrEmpty()) {
            viewModel.startTTS(subTitle)
        }
    }

    // The 100dp top inset leaves space above the sheet. Clipping to 32dp corners makes the inner
    // background follow the rounded shape.
    Box(
        modifier = Modifier
            .padding(start = 15.dp, top = 100.dp, end = 15.dp, bottom = 15.dp)
            .clip(RoundedCornerShape(32.dp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(if (showOverlay) Color(0x80FFFFFF) else Color.White)
                .padding(top = 10.dp, bottom = 20.dp)
        ) {
            // Overlay mode reads the title from the ViewModel flow, and other modes use the
            // parameter. A null result falls back to the fixed text. Example: showOverlay is false
            // and title is null, so the fallback is shown.
            val getTitle = (if (showOverlay) {
                curTitle
            } else {
                title
            }) ?: buildAnnotatedString { append("换形象") }
            TopBarNavigateWithBack(
                title = getTitle,
                background = Color.Transparent,
                iconColor = LocalQuavaLiaColors.current.basic_color_txt_000000_ffffff,
                onBackClick = { handleDismiss() },
                textSize = 16
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Chosen the same way as the title but with no fallback, so a null or empty subtitle
            // hides the whole text block and its spacer.
            val getSubTitle = if (showOverlay) {
                curSubTitle
            } else {
                subTitle
            }
            if (!getSubTitle.isNullOrEmpty()) {
                SpanGifText(
                    animated = ttsState == 1,
                    text = getSubTitle,
                    color = basic_color_000000,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            // weight(1f) gives this box all height left between the header and the bottom spacer
            // and button, so the state pages and the grid fill that gap.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // Both the error and empty pages retry through getRoleList, which feeds a new
                // state back into uiState.
                when (uiState) {
                    is UiState.Loading -> {
                        CommonStatePage(
                            state = State.LOADING,
                            backgroundColor = Color.Transparent,
                            hint = "加载中..."
                        )
                    }

                    is UiState.Error -> {
                        CommonStatePage(
                            state = State.ERROR,
                            backgroundColor = Color.Transparent,
                            hint = (uiState as UiState.Error).message,
                            buttonText = "重试",
                            onButtonClick = { viewModel.getRoleList() }
                        )
                    }

                    is UiState.Empty -> {
                        CommonStatePage(
                            state = State.EMPTY,
                            backgroundColor = Color.Transparent,
                            hint = "暂无数据",
                            buttonText = "刷新",
                            onButtonClick = { viewModel.getRoleList() }
                        )
                    }

                    is UiState.Success -> {
                        // 获取角色列表UI
                        val list = (uiState as UiState.Success<List<Role>>).data

                        // 设置选中的角色
                        fun onRoleSelect(selected: Role) {
                            // Both ViewModel updates run on every tap, in this order, before the
                            // collected selectedRole recomposes the grid.
                            viewModel.updateOrChangeSelectedRole(selected)
                            viewModel.setSelectedRole(selected)
                        }
                        // The enabled flag is false only during ChangeRoleLoading, which blocks
                        // another pick while a change is in progress.
                        RoleAvatarGrid2(
                            list, selectedRole, ::onRoleSelect,
                            pageState != RoleListViewModel.PageState.ChangeRoleLoading,
                            onCreateNewRole = {
                                if (assistantCount < maxAssistantCount) {
                                    onCreateRole()
                                } else {
                                    ToastUtil.showShort("最多创建${maxAssistantCount}个角色)")
                                }
                            }, lightBackground = showOverlay
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
            // 角色弹窗底部的“我创建的角色”按钮
            if (!showOverlay) {
                // Shown only outside overlay mode and only after the list has loaded, so it never
                // appears over loading or error pages.
                if (uiState is UiState.Success) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp)
                    ) {
                        Button(
                            onClick = {
                                onMyCreateRole()
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = LocalQuavaLiaColors.current.basic_color_bg_f7f7f7_000000,
                                contentColor = LocalQuavaLiaColors.current.basic_color_txt_636363_ffffff
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .background(
                                    Color(0xFFF5F5F5),
                                    shape = RoundedCornerShape(13.dp)
                                )
                        ) {
                            // The label embeds the live assistant count, so it updates when the
                            // count flow emits.
                            Text(
                                text = "我创建的角色（${assistantCount}）",
                                style = TextStyle(
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight(500)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
    // Drawn after the sheet's Box so it sits on top. Closing it sets ChangeRoleSuccess, which the
    // pageState effect turns into dismissal and the success callback.
    if (pageState == RoleListViewModel.PageState.ChangeRoleSuccessNoVideo) {
        SuccessDialog(onClose = {
            viewModel.setPageState(RoleListViewModel.PageState.ChangeRoleSuccess)
        })
    }
}

/**
 * Builds subtitle text preceded by an inline slot with id "volumeIcon" and a space. The slot
 * reserves 24sp by 24sp, centred vertically. Its content lambda is empty, so the space stays
 * blank.
 */
@Composable
private fun SubTitle2(subTitle: String) {
    val iconId = "volumeIcon"
    val annotatedText = buildAnnotatedString {
        // The "[icon]" text stands in for the slot when the inline content map lacks a matching
        // id.
        appendInlineContent(iconId, "[icon]")
        append(" ")
        append(subTitle)
    }
    val inlineContentMap = mapOf(
        iconId to InlineTextContent(
            Placeholder(
                width = 24.sp,
                height = 24.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
        }
    )
    Text(
        text = annotatedText,
        modifier = Modifier
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        inlineContent = inlineContentMap, // 必须配置
        style = TextStyle(
            color = LocalQuavaLiaColors.current.basic_color_txt_000000_ffffff,
            fontSize = 19.sp,
            fontWeight = FontWeight(300)
        )
    )
}

/**
 * Preview that shows a styled empty button above RoleAvatarGrid2, using four sample roles with the
 * second one selected and no-op callbacks.
 */
@Preview
@Composable
fun RoleAvatarGridPreview22() {
    // 示例数据
    val sampleUsers = listOf(
        Role(
            id = "1",
            name = "家家",
            staticImageUrl = "https://www.bugela.com/cjpic/frombd/2/253/3542458841/1523541730.jpg"
        ),
        Role(
            "2",
            "乐乐",
            "https://img1.baidu.com/it/u=3160375666,3667332027&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500"
        ),
        Role(
            "3",
            "家宝",
            "https://img2.woyaogexing.com/2020/09/10/42b5d4d0a35044a1b67fda163523970c%21400x400.jpeg"
        ),
        Role(
            "4",
            "乐宝",
            "https://img0.baidu.com/it/u=372248993,548485730&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500"
        )
    )
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Button(
            onClick = { },
            colors = ButtonDefaults.buttonColors(
                containerColor = LocalQuavaLiaColors.current.basic_color_bg_f7f7f7_000000,
                contentColor = LocalQuavaLiaColors.current.basic_color_txt_636363_ffffff
            ),
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .background(Color(0xFFF5F5F5), shape = RoundedCornerShape(13.dp))
                .align(Alignment.CenterHorizontally)
        ) {

        }


        RoleAvatarGrid2(
            sampleUsers,
            sampleUsers[1],
            { },
            onCreateNewRole = { }
        )
    }

}
