/*
 * Shows a bottom-sheet dialog that collects gender and birth date, checks both are set and passes
 * them back to the host. The DialogFragment styles its window as a transparent, full-width sheet
 * pinned to the screen bottom and hosts a ComposeView. UserInputBottomSheet and its child
 * composables read state flows from UserInputFragmentViewModel and send the user's picks back to
 * it. Pressing continue runs the fragment's check, which either prompts by toast and speech or
 * asks the view model to submit. When pageState becomes Submitted, the fragment passes
 * getUserInputData() to onUserInputCompleted and dismisses; callbacks left null are skipped.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.model.MedicalEnumItem

class UserInputFragmentDialog : DialogFragment() {

    companion object {
        fun newInstance(): UserInputFragmentDialog {
            return UserInputFragmentDialog()
        }
    }

    /**
     * Value handed to onUserInputCompleted; onContinue treats an empty string in either field as
     * not chosen yet.
     */
    data class UserInputData(
        val gender: String,
        val birthDate: String
    )

    private val viewModel: UserInputFragmentViewModel by viewModels()

    /**
     * Called from onDismiss, so it runs on every close path: the close icon, back, an outside tap,
     * and the automatic dismiss after submission.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Invoked with the view model's data when pageState becomes Submitted, before dismiss(), so it
     * runs ahead of onDismissCallback.
     */
    var onUserInputCompleted: ((UserInputData) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog is used and the sheet look comes entirely from the window settings below
        // plus the Compose content.
        val dialog = Dialog(requireContext())

        // The transparent background and zero decor padding let the Column's rounded top corners
        // reach the screen edges, and bottom gravity anchors the sheet to the bottom of the
        // screen.
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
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
        // Full width and content height are applied again here, once the Compose view is attached
        // to the dialog, so the sheet keeps these window dimensions.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onStop() {
        // Speech is stopped before super.onStop so a validation prompt does not keep talking once
        // the sheet is no longer visible.
        viewModel.stopTTS()
        super.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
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
                // This LaunchedEffect and UserInputBottomSheet each collect pageState separately;
                // both follow the same view model flow.
                val pageState by viewModel.pageState.collectAsStateWithLifecycle()

                // Once the input is submitted, hand the data back and close the sheet
                LaunchedEffect(pageState) {
                    // The effect restarts on each pageState change, and only the Submitted value
                    // acts; Loading and Submitting do nothing here.
                    if (pageState == UserInputFragmentViewModel.PageState.Submitted) {
                        onUserInputCompleted?.invoke(viewModel.getUserInputData())
                        dismiss()
                    }
                }

                // The remembered lambdas are keyed on this fragment instance, so recompositions
                // reuse the same callback objects instead of creating new ones.
                UserInputBottomSheet(
                    viewModel = viewModel,
                    onDismiss = remember(this@UserInputFragmentDialog) {
                        {
                            dismiss()
                        }
                    },
                    onContinue = remember(this@UserInputFragmentDialog) {
                        { data: UserInputFragmentDialog.UserInputData ->
                            when {
                                // Gender is checked before birth date, so only one prompt is shown
                                // at a time; for example, gender "" with birthDate "1990-01-01"
                                // prompts for gender, while a set gender with birthDate "" prompts
                                // for the date.
                                data.gender.isEmpty() -> {
                                    ToastUtil.showShort("请选择性别")
                                    viewModel.startTTS("请选择性别")
                                }
                                data.birthDate.isEmpty() -> {
                                    ToastUtil.showShort( "请选择出生日期")
                                    viewModel.startTTS("请选择出生日期")
                                }
                                else -> {
                                    // Submission only starts when both fields are non-empty;
                                    // closing the sheet afterwards is driven by the pageState
                                    // effect above, not by this call.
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

/**
 * 底部弹窗主组件
 */
@Composable
fun UserInputBottomSheet(
    viewModel: UserInputFragmentViewModel,
    onDismiss: () -> Unit,
    onContinue: (UserInputFragmentDialog.UserInputData) -> Unit
) {
    // Each flow is collected with the lifecycle, so the sheet redraws whenever the view model
    // changes a selection, the picker flag or the page state.
    val selectedGender by viewModel.selectedGender.collectAsStateWithLifecycle()
    val selectedBirthDate by viewModel.selectedBirthDate.collectAsStateWithLifecycle()
    val showDatePicker by viewModel.showDatePicker.collectAsStateWithLifecycle()
    val pageState by viewModel.pageState.collectAsStateWithLifecycle()

    // Only the top corners are rounded, because the window's bottom gravity places the sheet
    // against the bottom of the screen.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    RoundedCornerShape(topStart = UIConstants.cornerRadius, topEnd = UIConstants.cornerRadius)
                )
                .padding(UIConstants.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 头部区域
        HeaderSection(onDismiss = onDismiss)

        Spacer(modifier = Modifier.height(UIConstants.sectionSpacing))

        // 主要内容区域 - 根据状态显示不同内容
        if (pageState == UserInputFragmentViewModel.PageState.Loading) {
            // 初始加载状态
            LoadingContent()
        } else {
            // 正常内容状态（包括所有子状态）
            MainContent(
                selectedGender = selectedGender,
                selectedBirthDate = selectedBirthDate,
                pageState = pageState,
                viewModel = viewModel,
                onContinue = onContinue
            )
        }
    }

    // 日期选择对话框
    if (showDatePicker) {
        // 将年份转换为毫秒时间戳用于比较
        val minDateMillis = getDateByYear(1950) // 最小可选1950
        // Both bounds are recomputed on each composition while the picker is showing, so the upper
        // limit follows the current day.
        val maxDateMillis = getTodayMillis() // 最大可选当前日期

        // A picked date is saved before the picker is hidden; cancelling only hides it and leaves
        // the earlier selection unchanged.
        DatePickerDialog(
            selectedDate = selectedBirthDate,
            minDateMillis = minDateMillis,
            maxDateMillis = maxDateMillis,
            onDateSelected = { dateString ->
                viewModel.selectBirthDate(dateString)
                viewModel.hideDatePicker()
            },
            onDismiss = { viewModel.hideDatePicker() }
        )
    }
}

/**
 * 头部区域
 */
@Composable
private fun HeaderSection(onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The weight gives the text all width left over after the icon, so long text wraps instead
        // of pushing the close icon off the row.
        Text(
            "为给您最合适的健康建议，需要您提供基础信息哦～",
            modifier = Modifier.weight(1f), // 占据剩余空间，允许换行
            color = UIConstants.textPrimary,
            fontSize = UIConstants.titleTextSize,
            fontWeight = FontWeight.W700
        )
        // Passing null as the indication removes the press ripple; the tap still calls onDismiss,
        // which the fragment turns into dismiss().
        Icon(
            painter = painterResource(id = android.R.drawable.ic_menu_close_clear_cancel),
            contentDescription = "关闭",
            modifier =
                Modifier
                    .size(UIConstants.iconSize)
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        onDismiss()
                    },
            tint = UIConstants.textPrimary
        )
    }
}

/**
 * Loading状态内容
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(UIConstants.loadingHeight),
        contentAlignment = Alignment.Center
    ) {
        Column(
            //设置物品间距和对齐方式
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = UIConstants.primaryBlue,
                strokeWidth = 4.dp
            )
            Spacer(modifier = Modifier.height(UIConstants.largeSpacing))
            // The font size reuses the numeric value of largeSpacing as sp; for example, 16.dp
            // spacing gives 16.sp text.
            Text(
                text = "正在加载数据...",
                color = UIConstants.textSecondary,
                fontSize = UIConstants.largeSpacing.value.sp
            )
        }
    }
}

/**
 * 主要内容区域（初始状态）
 */
@Composable
private fun MainContent(
    selectedGender: String,
    selectedBirthDate: String,
    pageState: UserInputFragmentViewModel.PageState,
    viewModel: UserInputFragmentViewModel,
    onContinue: (UserInputFragmentDialog.UserInputData) -> Unit
) {
    // While a submission is running, taps on the gender buttons and the date card are ignored even
    // though they still look enabled; only the continue button is visibly disabled.
    val isSubmitting = pageState == UserInputFragmentViewModel.PageState.Submitting

    // 性别选择
    SectionTitle("您的性别是？")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = UIConstants.sectionSpacing),
        horizontalArrangement = Arrangement.spacedBy(UIConstants.largeSpacing)
    ) {
        // Selection is decided by comparing the view model's gender string to each button's label,
        // so exactly one of the two buttons is highlighted only when the stored value matches that
        // label.
        SelectableButton(
            text = "男",
            selected = selectedGender == "男",
            onClick = { if (!isSubmitting) viewModel.selectGender("男") },
            modifier = Modifier.weight(1f),
            height = UIConstants.buttonHeight
        )
        SelectableButton(
            text = "女",
            selected = selectedGender == "女",
            onClick = { if (!isSubmitting) viewModel.selectGender("女") },
            modifier = Modifier.weight(1f),
            height = UIConstants.buttonHeight
        )
    }

    // 出生日期选择
    SectionTitle("您的出生日期是？")
    // The card shows selectedBirthDate exactly as the view model holds it; tapping it only raises
    // the picker flag, and the dialog itself is drawn by UserInputBottomSheet.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(UIConstants.buttonHeight)
            .clickable { if (!isSubmitting) viewModel.showDatePicker() },
        shape = RoundedCornerShape(UIConstants.smallCornerRadius),
        colors = CardDefaults.cardColors(containerColor = UIConstants.lightBlue)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = UIConstants.largeSpacing),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = selectedBirthDate,
                color = UIConstants.primaryBlue,
                fontSize = UIConstants.buttonTextSize
            )
        }
    }


    // 继续按钮区域
    Spacer(modifier = Modifier.height(UIConstants.sectionSpacing))

    // Data is read from the view model at click time rather than from the collected states passed
    // into this composable.
    ContinueButton(
        pageState = pageState,
        onContinue = { onContinue(viewModel.getUserInputData()) }
    )
}

/**
 * 区域标题组件
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(bottom = UIConstants.itemSpacing),
        color = UIConstants.textPrimary,
        fontSize = UIConstants.sectionTextSize
    )
}

/**
 * 空疾病数据状态
 */
@Composable
private fun EmptyDiseaseState() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(UIConstants.emptyStateHeight),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "暂无疾病数据",
            color = UIConstants.textTertiary,
            fontSize = UIConstants.buttonTextSize
        )
    }
}

/**
 * 疾病标签网格
 */
@Composable
private fun DiseaseGrid(
    diseases: List<MedicalEnumItem>,
    selectedDiseases: Set<MedicalEnumItem>,
    onDiseaseSelected: (MedicalEnumItem) -> Unit
) {

    // 按每行3个标签分组
    val rows = diseases.chunked(3) // 每行3个标签

    // chunked(3) splits the list into rows of up to three; for example, seven items give rows of
    // 3, 3 and 1.
    rows.forEach { rowDiseases ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = UIConstants.itemSpacing),
            horizontalArrangement = Arrangement.spacedBy(UIConstants.smallSpacing)
        ) {
            // An item counts as selected when any selected item shares its id, so matching uses
            // ids and not full object equality.
            rowDiseases.forEach { disease ->
                SelectableButton(
                    text = disease.name,
                    selected = selectedDiseases.any { it.id == disease.id },
                    onClick = { onDiseaseSelected(disease) },
                    modifier = Modifier.weight(1f),
                    height = UIConstants.buttonHeight
                )
            }
            // 为每行填充空位以保持对齐
            repeat(3 - rowDiseases.size) { Spacer(modifier = Modifier.weight(1f)) }
        }
    }
}

/**
 * 继续按钮组件
 */
@Composable
private fun ContinueButton(
    pageState: UserInputFragmentViewModel.PageState,
    onContinue: () -> Unit
) {

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Zero content padding lets the 36.dp progress indicator or the arrow sit centred inside
        // the circle of continueButtonSize.
        Button(
            onClick = onContinue,
            modifier = Modifier.size(UIConstants.continueButtonSize),
            enabled = pageState != UserInputFragmentViewModel.PageState.Submitting,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = UIConstants.primaryBlue
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                if (pageState == UserInputFragmentViewModel.PageState.Submitting) {
                    // 显示Loading状态
                    CircularProgressIndicator(
                        modifier = Modifier.size(36.dp),
                        color = Color.White,
                        strokeWidth = 4.dp
                    )
                } else {
                    Text(
                        text = ">",
                        color = Color.White,
                        fontSize = UIConstants.continueButtonTextSize
                    )
                }
            }
        }
    }
}

/**
 * 可选择的按钮组件
 */
@Composable
fun SelectableButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = UIConstants.buttonHeight
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        shape = RoundedCornerShape(height / 2),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = if (selected) UIConstants.primaryBlue else UIConstants.lightBlue,
                contentColor = if (selected) Color.White else UIConstants.textDark
            )
    ) {
        Text(
            text = text,
            fontSize = UIConstants.buttonTextSize
        )
    }
}

/**
 * 预览组件
 */
@Preview(showBackground = true, name = "DeepSeek UserInputBottomSheet v3")
@Composable
fun UserInputBottomSheetPreview() {
    // 使用一个临时的ViewModel实例进行预览
    val previewViewModel = UserInputFragmentViewModel()

    UserInputBottomSheet(
        viewModel = previewViewModel,
        onDismiss = {},
        onContinue = {}
    )
}
