/*
 * Renders a full-screen placeholder for a loading, error, empty or success state: a centered icon
 * or spinner, a line of hint text and an optional action button. CommonStatePage does all the
 * drawing. getHintMsg and getButtonText supply default text whenever the caller passes none.
 * CommonStatePageForUiState maps a UiState onto State and forwards every other argument unchanged.
 * The default colors are read from LocalQuavaLiaColors during composition, so these functions must
 * be called inside a theme that provides that local.
 */
package com.quavalia.commom.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.common.R

/**
 * 通用状态页面组件
 * @param modifier 修饰符
 * @param state 状态
 * @param hint 提示语
 * @param backgroundColor 背景色
 * @param buttonText 按钮文字
 * @param primaryColor 主色调
 * @param onButtonClick 按钮点击回调
 * @param showButton 是否显示按钮
 * @param showOnSuccess 是否在成功状态下也显示页面
 * @param loadingIcon 加载图标资源ID
 * @param errorIcon 错误图标资源ID
 * @param emptyIcon 空状态图标资源ID
 * @param successIcon 成功图标资源ID
 */
@Composable
fun CommonStatePage(
    modifier: Modifier = Modifier,
    state: State,
    hint :String? = null,
    backgroundColor: Color = LocalQuavaLiaColors.current.basic_color_bg_ffffff_000000,
    buttonText: String? = null,
    primaryColor: Color = LocalQuavaLiaColors.current.basic_color_primary_355cff,
    onButtonClick: (() -> Unit)? = null,
    showButton: Boolean? = null,
    showOnSuccess: Boolean = false,
    loadingIcon: Int = R.drawable.basic_ic_success,
    errorIcon: Int = R.drawable.basic_ic_error,
    emptyIcon: Int = R.drawable.basic_ic_empty,
    successIcon: Int = R.drawable.basic_ic_success
) {
    // 如果是成功状态且不展示成功状态，直接返回空
    if (state == State.SUCCESS && !showOnSuccess) {
        // With the default showOnSuccess of false, a SUCCESS state emits nothing, so the caller's
        // own content is not covered by this page's background.
        return
    }
    // fillMaxSize with centered arrangement keeps the icon, hint and button together as one group
    // in the middle of the space the modifier allows.
    Column(
        modifier = modifier.fillMaxSize().background(backgroundColor),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 图标/动画
        when (state) {
            State.LOADING -> {
                // The spinner takes the theme's primary color directly, so the primaryColor
                // argument only changes the button's color.
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp),
                    color = LocalQuavaLiaColors.current.basic_color_primary_355cff
                )
            }
            State.ERROR -> {
                Image(painter = painterResource(errorIcon), contentDescription = "错误",
                    modifier = Modifier.size(48.dp))
            }
            State.EMPTY -> {
                Image(painter = painterResource(emptyIcon), contentDescription = "空状态",
                    modifier = Modifier.size(48.dp))
            }
            State.SUCCESS -> {
                Image(painter = painterResource(successIcon), contentDescription = "成功",
                    modifier = Modifier.size(48.dp))
            }
        }
        Spacer(Modifier.height(16.dp))
        // Only a null hint falls back to the state's default text from getHintMsg.
        Text(
            text = hint ?: getHintMsg(state),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center
        )
        // Because && binds tighter than ||, the button shows when showButton is true in any
        // rendered state, or when showButton is null and the state is ERROR. For example, null
        // with EMPTY hides it, and false hides it in every state.
        if(showButton == null && state == State.ERROR || showButton == true ){
            Spacer(Modifier.height(16.dp))
            // A null onButtonClick becomes a no-op lambda, so the button still renders and can be
            // clicked but does nothing. A null buttonText falls back to getButtonText.
            Button(onClick = onButtonClick?: {}, colors = ButtonDefaults.buttonColors(containerColor = primaryColor)) {
                Text(buttonText?: getButtonText(state))
            }
        }
    }
}

/**
 * Default hint for each state, used when the caller passes a null hint. LOADING is handled by the
 * else branch.
 */
fun getHintMsg(state:State):String{
    return when(state){
        State.ERROR -> "页面加载失败"
        State.EMPTY -> "暂无数据"
        State.SUCCESS -> "操作成功"
        else -> "页面加载中"
    }
}

/**
 * Default button label for each state, used only when buttonText is null. LOADING again falls to
 * the else branch.
 */
fun getButtonText(state:State):String{
    return when(state){
        State.ERROR -> "重新加载"
        State.EMPTY -> "暂无数据"
        State.SUCCESS -> "确定"
        else -> "页面加载中"
    }
}

/**
 * 使用 UiState 提供默认显示状态，展示外部使用起来更方便
 * @param state 状态
 * @param hint 提示语
 * @param backgroundColor 背景色
 * @param buttonText 按钮文字
 * @param primaryColor 主色调
 * @param onButtonClick 按钮点击回调
 * @param showButton 是否显示按钮
 * @param showOnSuccess 是否在成功状态下也显示页面
 * @param loadingIcon 加载图标资源ID
 * @param errorIcon 错误图标资源ID
 * @param emptyIcon 空状态图标资源ID
 * @param successIcon 成功图标资源ID
 */
@Composable
fun CommonStatePageForUiState(
    state: UiState<*>,
    hint: String?,
    backgroundColor: Color = LocalQuavaLiaColors.current.basic_color_bg_ffffff_000000,
    buttonText: String? = null,
    primaryColor: Color = LocalQuavaLiaColors.current.basic_color_primary_355cff,
    onButtonClick: (() -> Unit)? = null,
    showButton: Boolean? = null,
    showOnSuccess: Boolean = false,
    loadingIcon: Int = R.drawable.basic_ic_success,
    errorIcon: Int = R.drawable.basic_ic_error,
    emptyIcon: Int = R.drawable.basic_ic_empty,
    successIcon: Int = R.drawable.basic_ic_success
) {
    // Loading, Error and Empty map one-to-one. Every other UiState subtype counts as SUCCESS,
    // which renders nothing under the default showOnSuccess.
    var defaultState = when(state) {
                is UiState.Loading -> State.LOADING
                is UiState.Error -> State.ERROR
                is UiState.Empty -> State.EMPTY
                else -> State.SUCCESS
        }
   // hint has no default in this function, so callers must pass it explicitly. Passing null is
   // allowed, and the state's default text is then used.
   CommonStatePage(state = defaultState,
                    hint=hint,
       backgroundColor = backgroundColor,
       buttonText = buttonText,
       primaryColor = primaryColor,
       onButtonClick = onButtonClick,
       showButton = showButton,
       showOnSuccess = showOnSuccess,
       loadingIcon = loadingIcon,
       errorIcon = errorIcon,
       emptyIcon = emptyIcon,
       successIcon = successIcon
   )
}

// 预览示例
@Preview
@Composable
fun CommonStatePagePreview() {
    // The preview forces the button on and supplies its own hint and label, so it shows the ERROR
    // layout with caller-supplied text rather than the defaults.
    CommonStatePage(
        state = State.ERROR,
        hint = "页面加载失败",
        buttonText = "重试",
        onButtonClick = {},
        showButton = true,
        showOnSuccess = true
    )
}
