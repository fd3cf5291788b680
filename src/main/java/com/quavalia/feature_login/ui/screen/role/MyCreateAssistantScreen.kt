/*
 * Shows the roles the user has created as swipeable cards, with edit, delete and enable actions,
 * using data and actions from RoleCreateViewModel. MyCreateAssistantScreen starts the role load,
 * then picks a page from the view model's uiState: loading, error with retry, empty, or the pager.
 * RolePageView owns the pager position and the delete-dialog flag, and turns card clicks into
 * view-model calls. RoleCard draws one role and only reports clicks through its callbacks. The
 * pager uses lerp to shrink and fade cards as they move away from the centre.
 */
package com.quavalia.feature_login.ui.screen.role

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.quavalia.commom.model.Role
import com.quavalia.commom.ui.CommonStatePage
import com.quavalia.commom.ui.State
import com.quavalia.commom.ui.UiState
import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.components.LoadingView
import com.quavalia.commom.ui.components.TopBarNavigate
import com.quavalia.commom.ui.dialog.CommonConfirmDialog
import com.quavalia.commom.ui.theme.basic_color_000000
import com.quavalia.commom.ui.theme.basic_color_636363
import com.quavalia.commom.ui.theme.basic_color_9A9A9A
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.feature_login.R
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel
import kotlin.math.abs

@Composable
fun MyCreateAssistantScreen(
    onClose: () -> Unit,
    onUpdateClick: (Role) -> Unit,
    viewModel: RoleCreateViewModel,
) {
    // collectAsState recomposes the screen on every new uiState. The load below is keyed on Unit,
    // so it runs once when the screen enters composition, not on each recomposition.
    val uiState by viewModel.uiState.collectAsState()
    // 加载数据
    LaunchedEffect(Unit) { viewModel.getRoleList() }

    // The top bar is declared after the when block, so the Box draws it over whichever state page
    // is shown, including the card list.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        when (uiState) {
            is UiState.Loading -> {
                CommonStatePage(state = State.LOADING, hint = "加载中...")
            }
            is UiState.Error -> {
                // uiState is a delegated property, so Kotlin cannot smart-cast it after the
                // is-check, and the explicit cast is needed.
                val errorMsg = (uiState as UiState.Error).message
                // The retry button reruns the same getRoleList call that the launched effect made.
                CommonStatePage(
                    state = State.ERROR,
                    hint = errorMsg,
                    buttonText = "重试",
                    onButtonClick = { viewModel.getRoleList() },
                )
            }
            is UiState.Empty -> {
                // This branch is reached when the view model reports UiState.Empty rather than a
                // Success with an empty list.
                emptyView(onClose)
            }
            is UiState.Success -> {
                // The List<Role> type argument is erased at runtime, so this cast relies on the
                // view model emitting Success with a role list.
                RolePageView(
                    roleList = (uiState as UiState.Success<List<Role>>).data,
                    onClose = onClose,
                    onUpdateClick = onUpdateClick,
                    viewModel = viewModel,
                )
            }
        }

        // 标题
        TopBarNavigate(
            title = "我创建的角色",
            backgroundColor = Color.Transparent,
            titleColor = Color.White,
            iconTint = Color.White,
            onBackClick = onClose,
        )
    }
}

/**
 * Holds its own pager state and dialog flag, so both reset whenever this composable leaves
 * composition, for example when uiState goes back to Loading.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun RolePageView(
    roleList: List<Role>,
    onClose: () -> Unit,
    onUpdateClick: (Role) -> Unit,
    viewModel: RoleCreateViewModel,
) {
    val pagerState = rememberPagerState()
    // Only records whether the dialog is open, not which role it is for. Confirm later uses the
    // pager's current page to pick the role.
    var showDeleteDialog by remember { mutableStateOf(false) }
    val isLoading by viewModel.isLoading.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // 顶部留白
        Spacer(modifier = Modifier.height(130.dp))

        // 角色卡片
        BoxWithConstraints(modifier = Modifier.weight(1f)) {
            // Each card is 85% of the available width, and the content padding centres it. For
            // example, with maxWidth 400dp the card is 340dp and each side gets 30dp + 1dp, so the
            // neighbouring cards show at the edges.
            val cardWidth = maxWidth * 0.85f
            val sidePadding = (maxWidth - cardWidth) / 2
            var padding = PaddingValues(horizontal = sidePadding + 1.dp)

            HorizontalPager(
                count = roleList.size,
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                state = pagerState,
                contentPadding = padding,
            ) { page ->
                val pageOffset = abs(pagerState.currentPage - page + pagerState.currentPageOffset)
                // pageOffset is this page's distance from the current scroll position. With
                // currentPage 2, currentPageOffset 0.3 and page 3, it is |2 - 3 + 0.3| = 0.7, the
                // fraction is 0.3 and the scale is 0.95 + 0.3 × 0.05 = 0.965. The centred page
                // gets 1.0, and any page one or more pages away stays at 0.95.
                val scale = lerp(0.95f, 1f, 1f - pageOffset.coerceIn(0f, 1f))
                // Alpha uses the same formula as scale, so cards dim in step with their shrinking.
                val alpha = lerp(0.95f, 1f, 1f - pageOffset.coerceIn(0f, 1f))

                Box(
                    modifier =
                        Modifier
                            .width(cardWidth)
                            .padding(horizontal = 1.dp)
                            .graphicsLayer {
                                // graphicsLayer scales only the drawing, not the layout, so card
                                // spacing in the pager stays the same while cards shrink.
                                scaleX = scale
                                scaleY = scale
                                this.alpha = alpha
                            },
                ) {
                    // page always lies in 0 until roleList.size, because the pager count is
                    // roleList.size.
                    val role = roleList[page]
                    RoleCard(
                        role = role,
                        onUpdateClick = { onUpdateClick(role) },
                        onUserChange = {
                            viewModel.updateOrChangeSelectedRole(role) {
                                // onClose runs only inside the completion lambda handed to
                                // updateOrChangeSelectedRole, so the screen closes when the view
                                // model invokes it, not when the button is tapped.
                                onClose()
                            }
                        },
                        onDeleteClick = {
                            showDeleteDialog = true
                        },
                        onPlayVoice = {},
                    )
                }
            }

            // 分页指示器
            if (roleList.size > 1) {
                // 只有多于1页时才显示
                // 安全处理当前页码和总页数，避免除以零
                val safeCurrentPage = pagerState.currentPage + pagerState.currentPageOffset
                // The bar fills (position + 1) / pages of the width. For example, with 4 roles and
                // a scroll position of 1.5, it fills 2.5 / 4 = 62.5%, the first page shows 25%,
                // and the last page fills it completely.
                val safeTotalPages = roleList.size.coerceAtLeast(1) // 确保至少为1

                // 计算当前页码比例 (0.0-1.0)
                val normalizedPage = (safeCurrentPage + 1f) / safeTotalPages.toFloat()

                // 指示器背景
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .height(6.dp)
                            .background(
                                color = Color(0xFF535353),
                                shape = RoundedCornerShape(3.dp),
                            ),
                ) {
                    // 指示器前景(当前页码)
                    Box(
                        modifier =
                            Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(normalizedPage)
                                .background(
                                    color = Color(0xFF2D6BFF),
                                    shape = RoundedCornerShape(3.dp),
                                ),
                    )
                }
            }
        }
    }
    // The dialog sits outside the Column, so it composes over the pager instead of taking space in
    // the layout.
    if (showDeleteDialog) {
        CommonConfirmDialog(
            title = "确定删除该角色吗？",
            cancelText = "不删除",
            confirmText = "删除",
            onCancel = {
                showDeleteDialog = false
            },
            onConfirm = {
                showDeleteDialog = false
                if (roleList.isNotEmpty()) {
                    val numberOfPages = roleList.size
                    // This check keeps the index inside the list that this composition received,
                    // so roleList is never indexed with a page outside it.
                    if (pagerState.currentPage in 0 until numberOfPages) {
                        // The role deleted is the one on the pager's current page, not the card
                        // passed to onDeleteClick. The two are the same when the tapped card is
                        // the centred one.
                        viewModel.deleteRole(roleList[pagerState.currentPage])
                    }
                }
            },
            onDismiss = { showDeleteDialog = false },
        )
    }
    // LoadingView is composed last, so its overlay covers the pager and the dialog. It follows the
    // separate isLoading flow, not uiState.
    LoadingView(isLoading)
}

/**
 * A centred icon and message shown when the view model reports no roles.
 */
@Composable
fun emptyView(onClose: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Color.Unspecified turns off tinting, so the drawable keeps its own colours.
        Icon(
            painter = painterResource(id = R.drawable.create_role_empty_icon),
            contentDescription = "empty_role",
            modifier = Modifier.size(143.dp),
            tint = Color.Unspecified,
        )

        Text(
            text = "暂无角色\n您可以去「创建角色哦」",
            modifier =
                Modifier
                    .padding(top = 26.dp),
            color = basic_color_636363,
            fontSize = 19.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The image box takes weight(1f), so it fills whatever height is left after the fixed-height
 * buttons and spacers below it.
 */
@Composable
fun RoleCard(
    role: Role,
    modifier: Modifier = Modifier,
    onUpdateClick: (Role) -> Unit, // 点击编辑按钮的回调
    onUserChange: (Role) -> Unit, // 点击启用该角色
    onDeleteClick: (Role) -> Unit, // 点击删除该角色
    onPlayVoice: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 角色卡片
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .weight(1f),
        ) {
            // 背景图片
            AsyncImage(
                model = role.staticImageUrl,
                contentDescription = "角色头像",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // 半透明遮罩
            Spacer(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(basic_color_000000.copy(alpha = 0.3f)),
            )

            // 角色信息
            Column(
                modifier =
                    Modifier
                        .padding(start = 20.dp, bottom = 16.dp)
                        .align(Alignment.BottomStart),
            ) {
                // 小助手称呼
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "小助手称呼：",
                        color = basic_color_FFFFFF,
                    )
                    // A null name shows as an empty label, so the row still lays out.
                    Text(
                        role.name ?: "",
                        color = basic_color_FFFFFF,
                        fontWeight = FontWeight.Bold,
                    )
                }

                Spacer(modifier = Modifier.height(11.dp))

                // 我的称呼
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("我的称呼：", color = basic_color_FFFFFF)
                    // A null userNickName also shows as an empty label.
                    Text(
                        role.userNickName ?: "",
                        color = basic_color_FFFFFF,
                        fontWeight = FontWeight.Bold,
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // 小助手声音
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "小助手声音：",
                        color = basic_color_FFFFFF,
                    )
                    // Only shows whether a voice pack is set: blank when voicePack is null or
                    // empty, otherwise a fixed "set" label.
                    Text(
                        if (role.voicePack.isNullOrEmpty()) "" else "已设置",
                        color = basic_color_FFFFFF,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            // 右下角编辑按钮
            Box(
                modifier =
                    Modifier
                        .width(55.dp)
                        .height(42.dp)
                        .align(Alignment.BottomEnd)
                        .clickable {
                            // clickable comes before background in the chain, so the whole 55×42dp
                            // corner box reacts to taps, not just the icon.
                            onUpdateClick(role)
                        }.background(
                            color = basic_color_000000.copy(alpha = 0.4f),
                            shape =
                                RoundedCornerShape(
                                    topStart = 14.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 14.dp,
                                    bottomStart = 0.dp,
                                ),
                        ),
            ) {
                // The edit icon is centred in the tap box at 18dp, so the tap target is larger
                // than the drawn icon.
                Image(
                    painter = painterResource(id = R.drawable.create_role_edit),
                    contentDescription = "编辑图标",
                    modifier =
                        Modifier
                            .align(
                                Alignment.Center,
                            ).size(18.dp),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        Spacer(modifier = Modifier.height(23.dp))

        // 删除该角色按钮
        Box(
            modifier =
                Modifier
                    .clickable {
                        // clickable comes before clip and border, so its press ripple is drawn
                        // without the 44dp rounded clip applied to the later modifiers.
                        onDeleteClick(role)
                    }.clip(RoundedCornerShape(44.dp))
                    .border(0.25.dp, basic_color_9A9A9A, RoundedCornerShape(44.dp))
                    .width(193.dp)
                    .height(51.dp),
        ) {
            // The label is centred in the fixed 193×51dp outline, matching the size of the enable
            // button below.
            Text(
                "删除该角色",
                modifier =
                    Modifier
                        .align(Alignment.Center),
                color = basic_color_FFFFFF,
                fontSize = 19.sp,
            )
        }

        // Separates the delete and enable buttons, which share the same 193×51dp size.
        Spacer(modifier = Modifier.height(15.dp))

        // 启用该角色按钮
        GradientButton(
            modifier = Modifier.width(193.dp).height(51.dp),
            text = "启用该角色",
            onClick = { onUserChange(role) },
            height = 51,
            fontSize = 19,
        )

        // Bottom gap below the enable button. The gradient button gets both a modifier size and
        // explicit height and font values.
        Spacer(modifier = Modifier.height(37.dp))
    }
}

/** 计算线性插值的辅助函数 */
fun lerp(
    start: Float,
    stop: Float,
    fraction: Float,
): Float = start + fraction * (stop - start)
