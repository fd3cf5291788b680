/*
 * Renders the edit-profile settings page in Compose from the EditUserInfoUiState that
 * EditUserInfoScreen collects from EditUserInfoViewModel. The screen turns that state into chip
 * sections and sends each user action to a viewModel method or to the caller's back, avatar or
 * save callback, so the composables here keep no profile data of their own. The page shows, in
 * order, a top bar, then a scrolling area with the avatar, profile rows and option cards, then a
 * save button fixed below the scroll area. A nickname dialog and a loading view appear when state
 * flags turn them on.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.quavalia.commom.model.UserAgeRangeOption
import com.quavalia.commom.model.UserDietPreference
import com.quavalia.commom.model.UserInterest
import com.quavalia.commom.ui.components.LoadingView
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.feature_login.ui.components.common.CenterTitleBackTopBar
import com.quavalia.feature_login.ui.viewmodel.EditGenderOption
import com.quavalia.feature_login.ui.viewmodel.EditUserInfoUiState
import com.quavalia.feature_login.ui.viewmodel.EditUserInfoViewModel

/**
 * Colors and shapes shared by the page, the cards, the chips and the save button; Accent marks
 * selection everywhere, including the chip border and the gender dot.
 */
private val PageBackground = Color(0xFFF7F8FA)
private val TitleColor = Color(0xFF1A1A1A)
private val HintColor = Color(0xFF9A9A9A)
private val DividerColor = Color(0xFFF0F0F0)
private val ChipBg = Color(0xFFF2F3F5)
private val Accent = Color.Red
private val SelectedBg = Color(0xFFFFEDEA)
private val ChipRadius = 12.dp
private val SaveBrush = Brush.horizontalGradient(listOf(Color(0xFFFF0000), Color(0xFFFE7D00)))

@Composable
fun EditUserInfoScreen(
    viewModel: EditUserInfoViewModel,
    onBackClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onSaveClick: () -> Unit,
) {
    // Each new uiState value recomposes the screen, and the sections below are rebuilt from it
    // each time.
    val state by viewModel.uiState.collectAsState()
    // remember(viewModel) keeps one function reference per viewModel, so children get the same
    // callback instance across recompositions and a new one only when the viewModel changes.
    val sections = state.optionSections(
        onAgeSelected = remember(viewModel) { viewModel::onAgeSelected },
        onInterestToggled = remember(viewModel) { viewModel::onInterestToggled },
        onDietToggled = remember(viewModel) { viewModel::onDietToggled },
    )
    // Back, avatar and save go to the caller, while nickname and gender actions go straight to the
    // viewModel, which owns the dialog visibility and the draft text.
    EditUserInfoPage(
        state = state,
        sections = sections,
        onBackClick = onBackClick,
        onAvatarClick = onAvatarClick,
        onNicknameClick = remember(viewModel) { viewModel::onNicknameClick },
        onNicknameDraftChange = remember(viewModel) { viewModel::onNicknameDraftChange },
        onConfirmNickname = remember(viewModel) { viewModel::confirmNickname },
        onDismissNicknameDialog = remember(viewModel) { viewModel::dismissNicknameDialog },
        onGenderSelected = remember(viewModel) { viewModel::onGenderSelected },
        onSaveClick = onSaveClick,
    )
}

@Composable
private fun EditUserInfoPage(
    state: EditUserInfoUiState,
    sections: List<OptionSection>,
    onBackClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onNicknameClick: () -> Unit,
    onNicknameDraftChange: (String) -> Unit,
    onConfirmNickname: () -> Unit,
    onDismissNicknameDialog: () -> Unit,
    onGenderSelected: (String) -> Unit,
    onSaveClick: () -> Unit,
) {
    // The outer column is not scrollable. It gives the inner column weight(1f), so the save button
    // stays at the bottom and only the content above it scrolls.
    Column(modifier = Modifier.fillMaxSize().background(PageBackground)) {
        CenterTitleBackTopBar(colors = LocalQuavaLiaColors.current, title = "编辑资料", onBackClick = onBackClick)
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        ) {
            AvatarBlock(state.avatarUrl, onAvatarClick)
            Spacer(Modifier.height(8.dp))
            // This modifier replaces WhiteCard's default all-side padding with horizontal padding
            // only, because each InfoRow already has a fixed 52dp height. The content ends up
            // inset 16dp from the card and the card 16dp from the screen.
            WhiteCard(Modifier.padding(horizontal = 16.dp)) {
                ProfileRows(state, onNicknameClick, onGenderSelected)
            }
            // Each section gets a 12dp gap before it, so the gap also separates the first section
            // from the profile card.
            sections.forEach { section ->
                Spacer(Modifier.height(12.dp))
                OptionCard(section)
            }
            Spacer(Modifier.height(24.dp))
        }
        SaveButton(onSaveClick)
    }
    // The dialog is composed only while the flag is true, so it is shown or hidden by state
    // changes and not by a call.
    if (state.nicknameDialogVisible) {
        NicknameDialog(state.nicknameDraft, onNicknameDraftChange, onConfirmNickname, onDismissNicknameDialog)
    }
    // Composed after the page content and driven only by state.saving.
    LoadingView(visible = state.saving, text = "保存中...")
}

/**
 * The caller's modifier is chained after clip and background, so padding passed in becomes inner
 * padding on the white surface and not an outer margin.
 */
@Composable
private fun WhiteCard(
    modifier: Modifier = Modifier.padding(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White).then(modifier),
        content = content,
    )
}

@Composable
private fun OptionCard(section: OptionSection) {
    WhiteCard {
        SectionTitle(section.title, section.hint)
        Spacer(Modifier.height(12.dp))
        OptionChips(section.chips, section.showMark, section.columns)
    }
}

/**
 * The circle and the caption below it both call the same onClick.
 */
@Composable
private fun AvatarBlock(avatarUrl: String?, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(72.dp).clip(CircleShape).background(ChipBg).noRippleClickable(onClick),
            contentAlignment = Alignment.Center,
        ) {
            // Null, empty or whitespace-only URLs skip the image request and show the placeholder.
            // A URL that fails to load also falls back to it through the error slot. While an
            // image loads, the ChipBg circle shows through.
            if (!avatarUrl.isNullOrBlank()) {
                SubcomposeAsyncImage(
                    model = avatarUrl,
                    contentDescription = "头像",
                    modifier = Modifier.fillMaxSize(),
                    error = { AvatarPlaceholder() },
                    contentScale = ContentScale.Crop,
                )
            } else {
                AvatarPlaceholder()
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = "更换头像",
            modifier = Modifier.noRippleClickable(onClick),
            color = Accent,
            fontSize = 14.sp,
        )
    }
}

@Composable
private fun AvatarPlaceholder() {
    Icon(
        imageVector = Icons.Outlined.Person,
        contentDescription = "头像",
        modifier = Modifier.size(36.dp),
        tint = Color(0xFFB0B4BA),
    )
}

/**
 * The three rows are separated by thin dividers. Only the nickname row is clickable as a whole;
 * gender choices take their own taps, and the phone row has no onClick.
 */
@Composable
private fun ProfileRows(
    state: EditUserInfoUiState,
    onNicknameClick: () -> Unit,
    onGenderSelected: (String) -> Unit,
) {
    InfoRow("昵称", onNicknameClick) {
        Text(
            text = state.nickname.ifBlank { "未设置" },
            color = TitleColor,
            fontSize = 15.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Icon(
            Icons.Outlined.KeyboardArrowRight,
            null,
            Modifier.size(18.dp),
            tint = Color(0xFFB0B4BA),
        )
    }
    HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
    InfoRow("性别") {
        // An option is selected when its code equals state.gender. If no code matches, every
        // option shows as unselected.
        state.genders.forEach { option ->
            GenderChoice(
                option,
                option.code == state.gender,
                remember(onGenderSelected, option) { { onGenderSelected(option.code) } },
            )
        }
    }
    HorizontalDivider(thickness = 0.5.dp, color = DividerColor)
    InfoRow("手机号") {
        // A blank displayPhone shows "未绑定" in its place.
        Text(state.displayPhone.ifBlank { "未绑定" }, color = TitleColor, fontSize = 15.sp)
    }
}

/**
 * The label has a fixed 72dp width so values start at the same place on every row. The content is
 * right-aligned in the remaining width. The whole row responds to taps only when onClick is not
 * null.
 */
@Composable
private fun InfoRow(
    label: String,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(52.dp)
            .let { m -> if (onClick != null) m.noRippleClickable(onClick) else m },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.width(72.dp), color = TitleColor, fontSize = 15.sp)
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }
    }
}

@Composable
private fun GenderChoice(option: EditGenderOption, selected: Boolean, onClick: () -> Unit) {
    // The start padding comes before noRippleClickable, so the 12dp gap between choices is not
    // part of the tap target.
    Row(
        modifier = Modifier.padding(start = 12.dp).noRippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A selected choice is a filled Accent circle with a white check; an unselected one is a
        // transparent circle with a gray outline.
        Box(
            modifier = Modifier.size(18.dp).clip(CircleShape)
                .background(if (selected) Accent else Color.Transparent)
                .border(1.5.dp, if (selected) Accent else Color(0xFFD0D0D0), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Icon(Icons.Filled.Check, null, Modifier.size(12.dp), tint = Color.White)
            }
        }
        Spacer(Modifier.width(4.dp))
        Text(option.name, color = TitleColor, fontSize = 15.sp)
    }
}

@Composable
private fun SectionTitle(title: String, hint: String? = null) {
    // Bottom alignment lines up the bottom edges of the bold title and the smaller hint text.
    Row(verticalAlignment = Alignment.Bottom) {
        Text(text = title, color = TitleColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        if (hint != null) {
            Text(text = hint, color = HintColor, fontSize = 13.sp)
        }
    }
}

@Composable
private fun OptionChips(chips: List<ChipItem>, showMark: Boolean, columns: Int) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Chips are laid out in rows of `columns`. For example, 10 interests in 4 columns give
        // rows of 4, 4 and 2. chunked throws if columns is zero or negative.
        chips.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                row.forEach { chip ->
                    ChoiceChip(
                        label = chip.name,
                        selected = chip.selected,
                        showMark = showMark && chip.selected,
                        onClick = chip.onClick,
                        modifier = Modifier.weight(1f),
                    )
                }
                // Pad the last row so chips keep the same width as in full rows
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun ChoiceChip(
    label: String,
    selected: Boolean,
    showMark: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The outer Box lets the 16dp mark overlap the chip's top-end corner without changing the
    // chip's size.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier.fillMaxWidth().height(36.dp).selectSurface(selected, onClick).padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                color = if (selected) Accent else TitleColor,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        if (showMark) {
            SelectedMark(Modifier.align(Alignment.TopEnd).size(16.dp))
        }
    }
}

/**
 * With indication set to null, taps give no visual feedback. The remembered interaction source is
 * kept per call site across recompositions.
 */
@Composable
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}

@Composable
private fun Modifier.selectSurface(selected: Boolean, onClick: () -> Unit): Modifier {
    val shape = RoundedCornerShape(ChipRadius)
    // clip comes first so the background, the selected border and the ripple all follow the
    // rounded corners. Only a selected chip gets the Accent border.
    val selectableModifier = clip(shape)
        .background(if (selected) SelectedBg else ChipBg)
        .then(if (selected) Modifier.border(1.dp, Accent, shape) else Modifier)
    val interactionSource = remember { MutableInteractionSource() }
    // Unlike noRippleClickable, chips show a ripple, and it is bounded by the clipped shape.
    return selectableModifier.clickable(interactionSource = interactionSource, indication = ripple(), onClick = onClick)
}

@Composable
private fun SelectedMark(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Path coordinates are multiplied by a unit taken from the smaller side of the canvas, so
        // the mark scales with whatever size the caller gives it.
        val unit = size.minDimension / 17.1454f
        fun sx(value: Float) = value * unit
        // sy uses the same unit as sx, so the shape keeps its proportions on a non-square canvas.
        fun sy(value: Float) = value * unit
        val bubble = Path().apply {
            moveTo(0f, 0f)
            lineTo(sx(5.517f), 0f)
            cubicTo(sx(12f), 0f, sx(18f), sy(4.5f), sx(18f), sy(12.5f))
            lineTo(sx(18f), sy(17f))
            lineTo(sx(9.5f), sy(17f))
            cubicTo(sx(3.05217f), sy(17f), 0f, sy(13.9215f), 0f, sy(7.47362f))
            close()
        }
        drawPath(bubble, Color.Red)
        // The check is drawn after the bubble so it sits on top of it.
        val checked = Path().apply {
            moveTo(sx(5f), sy(9.07737f))
            lineTo(sx(7.19812f), sy(11.2755f))
            lineTo(sx(12.4736f), sy(6f))
        }
        // The stroke width also scales with unit, so the check keeps its thickness relative to the
        // bubble at any size.
        drawPath(checked, Color.White, style = Stroke(width = unit * 1.53869f, cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

@Composable
private fun SaveButton(onClick: () -> Unit) {
    // navigationBarsPadding comes first, so the button sits above the system navigation bar. The
    // later padding is outside the clip, so the gradient fills only the 48dp rounded area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .height(48.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(SaveBrush)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text("保存", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun NicknameDialog(
    draft: String,
    onDraftChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The field is controlled: it shows the draft text held by the viewModel, and each keystroke
    // goes through onDraftChange. Tapping outside, pressing back and pressing Cancel all call
    // onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("编辑昵称") },
        text = {
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                placeholder = { Text("请输入昵称") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text("确定") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

@Preview
@Composable
private fun EditUserInfoPagePreview() {
    // Sample state for the preview. Age code "AGE_2" matches the option at index 2, so the third
    // age chip is selected, and interest ids 0 and 1 select the first two interest chips with
    // their marks.
    val state = EditUserInfoUiState(
        nickname = "示例用户",
        gender = "FEMALE",
        phone = "13000000000",
        ageOptions = listOf("18岁以下", "18岁-25岁", "25岁-36岁", "36岁-50岁", "50岁-64岁", "64岁以上")
            .mapIndexed { index, label -> UserAgeRangeOption("AGE_$index", label) },
        selectedAgeCode = "AGE_2",
        interests = listOf("舞蹈", "声乐", "园艺", "书画", "烹饪", "棋牌", "文玩", "旅行", "健身", "旅拍")
            .mapIndexed { index, label -> UserInterest(index, label) },
        selectedInterestIds = setOf(0, 1),
        dietPreferences = listOf("清淡为主", "高血压少盐", "喜欢甜食", "糖尿病饮食", "素食为主", "其他")
            .mapIndexed { index, label -> UserDietPreference(index, label) },
    )
    EditUserInfoPage(
        state = state,
        sections = state.optionSections({}, {}, {}),
        onBackClick = {},
        onAvatarClick = {},
        onNicknameClick = {},
        onNicknameDraftChange = {},
        onConfirmNickname = {},
        onDismissNicknameDialog = {},
        onGenderSelected = {},
        onSaveClick = {},
    )
}

/**
 * Builds the three chip cards in a fixed order: age, interests, diet. Each chip's onClick captures
 * its own code or id, so the viewModel receives the tapped item without needing indexes.
 */
private fun EditUserInfoUiState.optionSections(
    onAgeSelected: (String) -> Unit,
    onInterestToggled: (Int) -> Unit,
    onDietToggled: (Int) -> Unit,
): List<OptionSection> = listOf(
    OptionSection(
        title = "您的年龄",
        chips = ageOptions.map { option ->
            ChipItem(option.name, option.code == selectedAgeCode) { onAgeSelected(option.code) }
        },
    ),
    OptionSection(
        "兴趣爱好",
        "（可多选）",
        true,
        4,
        interests.map { interest ->
            ChipItem(interest.name, selectedInterestIds.contains(interest.id)) { onInterestToggled(interest.id) }
        },
    ),
    OptionSection(
        title = "饮食偏好",
        hint = "（可多选）",
        showMark = true,
        chips = dietPreferences.map { preference ->
            ChipItem(preference.name, selectedDietIds.contains(preference.id)) { onDietToggled(preference.id) }
        },
    ),
)
