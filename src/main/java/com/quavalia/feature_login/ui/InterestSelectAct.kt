/*
 * Runs an onboarding page where the user picks a gender, an age range and interests from a
 * dictionary fetched through UserApi, then submits them. InterestSelectAct hosts
 * InterestSelectScreen, swallows the back key and supplies the submit function. That function
 * posts an InterestSaveRequest and, on success, opens the home page and finishes. The screen keeps
 * its loading, error and selection state in remembered Compose state and refetches whenever
 * reloadToken changes. It enables the explore button only when every non-empty section has a
 * selection. The private composables draw the header, the white form that overlaps it,
 * three-column option grids and the gradient button; a preview object can seed the state and skip
 * the network.
 */
package com.quavalia.feature_login.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.InterestSaveRequest
import com.quavalia.feature_login.data.api.UserApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quavalia.feature_login.data.model.InterestInfo
import com.quavalia.feature_login.data.model.ProfileDictionary
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.quavalia.feature_login.data.model.DictionaryOption
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.quavalia.feature_login.R
import androidx.compose.foundation.layout.size
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.Canvas
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity

/** 兴趣引导独立页：确认后提交兴趣资料，成功 openHomePage + finish */
@Route(path = "/login/interest_select_act")
class InterestSelectAct : BaseComposeAct() {

    /**
     * One instance per activity, used only by submitProfile; the screen creates its own UserApi
     * for fetching the dictionary.
     */
    private val userApi = UserApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window draws edge to edge, which is why the header applies statusBarsPadding and the
        // button adds its own bottom padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Light status-bar appearance gives dark icons over the light header image.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        // 屏蔽返回键
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // The callback stays enabled and does nothing, so back presses are consumed. In
                // this class, finish() is called only after a successful submit.
                override fun handleOnBackPressed() {
                }
            }
        )
        setContent {
            // Missing selections reach the request as empty strings rather than nulls.
            InterestSelectScreen(
                submit = { gender, ageRange, interestIds ->
                    submitProfile(gender.orEmpty(), ageRange.orEmpty(), interestIds)
                }
            )
        }
    }

    /**
     * The call suspends until the flow from saveInterest completes. Because of that, the screen's
     * isSubmitting stays true for the whole request, not just until the first emission. The fourth
     * request field is always an empty list here.
     */
    internal suspend fun submitProfile(gender: String, ageRange: String, interestIds: List<Int>) {
        userApi.saveInterest(
            InterestSaveRequest(gender, ageRange, interestIds, emptyList())
        ).collect { res ->
            when (res) {
                is ApiResult.Loading -> LoadingDialog.show(this@InterestSelectAct, "提交中…", false)
                is ApiResult.Success -> {
                    // The dialog is hidden before navigating, so it does not outlive the finished
                    // activity.
                    LoadingDialog.hide()
                    ARouterUtils.openHomePage()
                    finish()
                }
                is ApiResult.Error -> {
                    LoadingDialog.hide()
                    // On failure the page stays open and the selection is kept, so the user can
                    // press the button again.
                    ToastUtil.showShort(res.exception.message)
                }
            }
        }
    }
}

private val PageBg = Color.White
private val TitleColor = Color(0xFF1A1A1A)
private val HintColor = Color(0x801A1A1A)
private val ChipBg = Color(0xFFF2F3F5)
private val Accent = Color.Red
/**
 * The selected border uses the same colour as Accent.
 */
private val SelectedStroke = Accent
private val SelectedBg = Color(0xFFFFEDEA)
/**
 * selectSurface uses this radius for both the clip and the selected border, so the two outlines
 * match.
 */
private val ChipRadius = 12.dp
private val ButtonRadius = 6.dp
/**
 * InterestGrid picks a tint by cell index modulo the list size, so the colours repeat every 10
 * cards.
 */
private val InterestTints = listOf(
    Color(0xFFFCEEF5), Color(0xFFEAF3FF), Color(0xFFEFF5E8), Color(0xFFFFF5DF), Color(0xFFFDE8E6),
    Color(0xFFFBF2E8), Color(0xFFF8EDE3), Color(0xFFF2E9FF), Color(0xFFFFEEEE), Color(0xFFEAF3FF),
)

@Composable
fun InterestSelectScreen(
    submit: suspend (String?, String?, List<Int>) -> Unit,
    preview: InterestSelectPreview? = null,
) {
    // Remembered so that recomposition does not create a new API object.
    val userApi = remember { UserApi() }
    val scope = rememberCoroutineScope()
    // The fetch's LaunchedEffect is keyed on this counter. Each retry increments it, which cancels
    // any running collection and starts a fresh fetch.
    var reloadToken by remember { mutableIntStateOf(0) }
    // Starts true for a live page, so the spinner shows before the first Loading emission. In
    // preview mode it starts false.
    var isLoading by remember { mutableStateOf(preview == null) }
    var isSubmitting by remember { mutableStateOf(false) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // In preview mode, the dictionary and selections come from the preview object and are never
    // overwritten by a fetch.
    var dictionary by remember { mutableStateOf(preview?.dictionary) }
    var selectedGender by remember { mutableStateOf(preview?.selectedGender) }
    var selectedAge by remember { mutableStateOf(preview?.selectedAge) }
    var selectedInterestIds by remember { mutableStateOf(preview?.selectedInterestIds.orEmpty()) }

    // Only enabled options are shown, ordered by their sort value; the interest list is used in
    // the order it arrives.
    val genderOptions = dictionary?.genderOptions.orEmpty().visibleOptions()
    val ageOptions = dictionary?.ageRangeOptions.orEmpty().visibleOptions()
    val interests = dictionary?.interests.orEmpty()
    // A section with no options never blocks the button. For example, with no age options, a
    // gender plus at least one interest is enough. Any load error or an in-progress load disables
    // it.
    val canExplore = dictionary != null &&
        !isLoading &&
        loadError == null &&
        (genderOptions.isEmpty() || selectedGender != null) &&
        (ageOptions.isEmpty() || selectedAge != null) &&
        (interests.isEmpty() || selectedInterestIds.isNotEmpty())

    DisposableEffect(Unit) {
        onDispose { }
    }

    // The preview check runs inside the effect, so a preview never calls fetchInterestList.
    LaunchedEffect(reloadToken) {
        if (preview != null) return@LaunchedEffect
        userApi.fetchInterestList().collect { resultState ->
            when (resultState) {
                is ApiResult.Loading -> {
                    isLoading = true
                    loadError = null
                }

                is ApiResult.Success -> {
                    // Loading and error are cleared together with storing the data, so the form
                    // branch below is taken.
                    dictionary = resultState.data
                    isLoading = false
                    loadError = null
                }

                is ApiResult.Error -> {
                    // Clearing the dictionary is what lets the error branch show, because that
                    // branch also requires a null dictionary.
                    dictionary = null
                    isLoading = false
                    loadError = resultState.exception.message
                }
            }
        }
    }

    // The filter keeps the order of the interest list, not the order of tapping. Selected ids {3,
    // 9} against interests [1, 2, 3] submit [3]. If none of the selected ids match, for example
    // {9}, the whole selected set is sent unchanged.
    fun submitExplore() {
        scope.launch {
            isSubmitting = true
            // Only submit ids that are still present in the loaded interest list
            val interestIds = interests.map { it.id }.filter { it in selectedInterestIds }
            submit(
                selectedGender,
                selectedAge,
                if (interestIds.isNotEmpty()) interestIds else selectedInterestIds.toList(),
            )
            // This runs only after submit returns. With the activity's submit, that is after the
            // save flow finishes.
            isSubmitting = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg),
    ) {
        // The weighted, scrollable column takes the remaining height, so the explore button stays
        // pinned at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            InterestHeader()
            // The order matters. A spinner or error replaces the form only when no dictionary is
            // held. Otherwise the form renders, and sections for empty lists are omitted.
            when {
                isLoading && dictionary == null -> InterestLoading()
                loadError != null && dictionary == null -> InterestError(
                    message = loadError.orEmpty(),
                    onRetry = { reloadToken += 1 },
                )

                else -> InterestForm(
                    genders = genderOptions,
                    ages = ageOptions,
                    interests = interests,
                    selectedGender = selectedGender.orEmpty(),
                    selectedAge = selectedAge.orEmpty(),
                    selectedInterests = selectedInterestIds,
                    onGenderSelect = { selectedGender = it.key() },
                    onAgeSelect = { selectedAge = it.key() },
                    onInterestToggle = { selectedInterestIds = selectedInterestIds.toggle(it.id) },
                )
            }
        }
        // enabled and selectionState are separate. During a submit the button keeps its solid
        // colour but ignores taps.
        ExploreButton(
            enabled = canExplore && !isSubmitting,
            selectionState = canExplore,
            onClick = ::submitExplore,
        )
        Spacer(
            modifier = Modifier.height(15.dp),
        )
    }
}


private fun selectedIndex(state: MutableIntState): Int = state.intValue

private fun isLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setLoading(state: MutableState<Boolean>, loading: Boolean) {
    state.value = loading
}

private fun isSubmitting(state: MutableState<Boolean>): Boolean = state.value

private fun setSubmitting(state: MutableState<Boolean>, submitting: Boolean) {
    state.value = submitting
}

private fun errorMessage(state: MutableState<String>): String = state.value

private fun dictionary(state: MutableState<ProfileDictionary?>): ProfileDictionary? = state.value

private fun primaryText(state: MutableState<String>): String = state.value

private fun secondaryText(state: MutableState<String>): String = state.value

private fun selectedIds(state: MutableState<Set<Int>>): Set<Int> = state.value

// Collects the ids of the selected interests and submits them in a coroutine.
private fun confirmSelection(
    list: List<InterestInfo>,
    scope: CoroutineScope,
    state: MutableState<Set<Int>>,
    onSubmitSuccess: kotlin.jvm.functions.Function4<*, *, *, *, *>,
    submitting: MutableState<Boolean>,
    errorText: MutableState<String?>,
    messageState: MutableState<String?>
) {
    // Filtering the list rather than the set drops ids absent from the list and keeps the list's
    // order.
    val selectedTags: List<InterestInfo> = list
        .filter { it.id in selectedIds(state) }
    val topIds: List<Int> = selectedTags.map { it.id }
    scope.launch {
        submitInterests(onSubmitSuccess, topIds, submitting, errorText, messageState)
    }
}

// Runs the caller's submit (a suspend (gender, age, ids) function in its compiled form) with the ids;
// a failure is kept as the error text.
private suspend fun submitInterests(
    onSubmit: kotlin.jvm.functions.Function4<*, *, *, *, *>,
    ids: List<Int>,
    submitting: MutableState<Boolean>,
    errorText: MutableState<String?>,
    messageState: MutableState<String?>
) {
    // The flag is raised before the call and cleared in finally, so it returns to false whether
    // submit returns or throws.
    submitting.value = true
    try {
        @Suppress("UNCHECKED_CAST")
        (onSubmit as suspend (String?, String?, List<Int>) -> Unit)(null, null, ids)
    } catch (e: Exception) {
        // Only Exception subclasses are caught; the stored message may be null.
        errorText.value = e.message
    } finally {
        submitting.value = false
    }
}

@Composable
private fun InterestLoading() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(240.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = Accent)
    }
}

@Composable
private fun InterestError(
    message: String,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = Accent, fontSize = 14.sp)
        Spacer(
            modifier = Modifier.height(12.dp),
        )
        Text(
            "点击重试",
            color = TitleColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.clickable(onClick = onRetry),
        )
    }
}

/**
 * The distance the form is pulled up over the bottom of the header image.
 */
private val OverlapHeight = 40.dp

@Composable
private fun InterestForm(
    genders: List<DictionaryOption>,
    ages: List<DictionaryOption>,
    interests: List<InterestInfo>,
    selectedGender: String,
    selectedAge: String,
    selectedInterests: Set<Int>,
    onGenderSelect: (DictionaryOption) -> Unit,
    onAgeSelect: (DictionaryOption) -> Unit,
    onInterestToggle: (InterestInfo) -> Unit
) {
    // overlapHeader comes first in the chain, so the clip, white background and padding are all
    // shifted up together. The rounded white card therefore covers the header's faded lower edge.
    Column(
        modifier = Modifier
            .overlapHeader(OverlapHeight)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(Color.White)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each section renders only when its list is non-empty, matching the canExplore rule that
        // ignores empty sections.
        if (genders.isNotEmpty()) {
            FormSection(title = "性别") {
                GenderRow(
                    genders,
                    selectedGender,
                    onGenderSelect
                )
            }
        }
        if (ages.isNotEmpty()) {
            FormSection(title = "您的年龄") {
                OptionGrid(
                    ages,
                    selectedAge,
                    onAgeSelect
                )
            }
        }
        if (interests.isNotEmpty()) {
            FormSection(title = "兴趣爱好", subtitle = "（可多选）") {
                InterestGrid(
                    interests,
                    selectedInterests,
                    onInterestToggle
                )
            }
        }
    }
}

@Composable
private fun FormSection(
    title: String,
    subtitle: String? = null,
    content: @Composable () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle(title, subtitle)
        content()
    }
}


@Composable
private fun InterestHeader() {
    // The height follows the width at 375:250. For example, a 360dp-wide screen gives a 240dp-tall
    // header.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(375f / 250f)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop with top-centre alignment fills the box and trims the image from the bottom and
        // sides.
        Image(
            painter = painterResource(id = R.drawable.interest_select_header),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
        )
        // 底部渐变淡出到页面背景白色，画面自然融入
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(56.dp)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            PageBg,
                        )
                    )
                )
        )
        // The large end padding keeps the title text to the left part of the image. The status-bar
        // padding is needed because the activity draws edge to edge.
        Column(
            modifier = Modifier
                .statusBarsPadding()                       // 状态栏下方留出安全距离
                .padding(start = 24.dp, top = 12.dp, end = 150.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "找到热爱\n遇见同好",
                color = TitleColor,
                fontSize = 32.sp,
                fontWeight = FontWeight.Black,
                lineHeight = 40.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "选出你的兴趣，开启精彩生活。",
                color = TitleColor,
                fontSize = 14.sp,
                lineHeight = 16.sp,
            )
        }
    }
}

@Composable
private fun SectionTitle(title: String, hint: String? = null) {
    // The hint, when given, sits directly after the title at the same size but in the dimmer hint
    // colour.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier,
    ) {
        // 左侧主色竖条
        Box(
            modifier = Modifier
                .width(4.dp)
                .height(15.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Accent)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = title,
            color = TitleColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 28.sp,
        )
        if (hint != null) {
            Text(
                text = hint,
                color = HintColor,
                fontSize = 18.sp,
                lineHeight = 28.sp,
            )
        }
    }
}


@Composable
private fun GenderRow(
    list: List<DictionaryOption>,
    selectedKey: String,
    onSelect: (DictionaryOption) -> Unit
) {
    // Every option gets weight 1, so all options share the row width equally regardless of name
    // length.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        list.forEach { option ->
            val selected = option.key() == selectedKey
            // Selection is decided by comparing keys, the same value the screen stores when an
            // option is tapped.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp)
                    .selectSurface(selected, onClick = { onSelect(option) }),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon is only shown for genders that have a bundled drawable
                localGenderIcon(option.code, option.name)?.let { res ->
                    Image(
                        painter = painterResource(res),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        contentScale = ContentScale.Fit
                    )
                    // The spacer is inside the let block, so an option without an icon gets no
                    // leading gap.
                    Spacer(Modifier.width(6.dp))
                }
                Text(
                    text = option.name,
                    color = TitleColor,
                    fontSize = 16.sp,
                    lineHeight = 24.sp
                )
            }
        }
    }
}

@Composable
private fun OptionGrid(
    list: List<DictionaryOption>,
    selectedKey: String,
    onSelect: (DictionaryOption) -> Unit
) {
    // Selected options use the accent colour for their text as well as the selected surface.
    ThreeColumnGrid(list) { _, option, modifier ->
        val selected = option.key() == selectedKey
        Box(
            modifier = modifier
                .height(40.dp)
                .selectSurface(selected, onClick = { onSelect(option) }),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = option.name,
                color = if (selected) Accent else TitleColor,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
private fun InterestGrid(
    list: List<InterestInfo>,
    selectedIds: Set<Int>,
    onToggle: (InterestInfo) -> Unit
) {
    // The tint comes from the absolute index. Card 12 uses 12 % 10 = 2, the third tint.
    ThreeColumnGrid(list) { index, item, cellModifier ->
        val tint = InterestTints[index % InterestTints.size]
        val selected = selectedIds.contains(item.id)
        // Keyed on onToggle and item, the same click lambda is reused across recompositions until
        // either key changes.
        val click = remember(onToggle, item) { { onToggle(item) } }
        InterestCard(info = item, color = tint, selected = selected, onClick = click, modifier = cellModifier)
    }
}

@Composable
private fun InterestCard(
    info: InterestInfo,
    color: Color,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Null and blank URLs both count as no icon.
    val iconUrl = info.iconUrl.takeUnless { it.isNullOrBlank() }
    Box(modifier = modifier) {
        // A card with an icon is 98dp tall, and one without is 36dp. Mixed rows top-align because
        // the grid row uses Alignment.Top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (iconUrl != null) 98.dp else 36.dp)
                .selectSurface(selected, onClick, color)
                .padding(vertical = 6.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (iconUrl != null) {
                AsyncImage(
                    model = iconUrl,
                    contentDescription = info.name,
                    modifier = Modifier.size(60.dp),
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.height(2.dp))
            }
            Text(
                text = info.name,
                color = TitleColor,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // The badge is drawn after the column in the Box, so it sits on top of the card's top-end
        // corner.
        if (selected) {
            InterestSelectedMark(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(17.dp)
            )
        }
    }
}



// Keeps enabled (or status-less) options, ordered by sort value and then by original position.
private fun List<DictionaryOption>.visibleOptions(): List<DictionaryOption> =
    filter { it.status.isNullOrBlank() || it.status == "ENABLE" }
        .withIndex()
        .sortedWith(compareBy<IndexedValue<DictionaryOption>> { it.value.sort }.thenBy { it.index })
        .map { it.value }

/**
 * A blank code falls back to the name. Code "" with name "男" yields the key "男".
 */
private fun DictionaryOption.key(): String = code.ifBlank { name }

/**
 * Toggling returns a new set, and assigning it to state triggers recomposition. {1, 3}.toggle(3)
 * gives {1}, and toggle(5) gives {1, 3, 5}.
 */
private fun Set<Int>.toggle(id: Int): Set<Int> =
    if (contains(id)) minus(id) else plus(id)

@Composable
private fun Modifier.selectSurface(
    selected: Boolean,
    onClick: () -> Unit,
    background: Color = if (selected) SelectedBg else ChipBg,
): Modifier {
    // The background is applied after the clip so it takes the rounded shape. The border is added
    // only when selected, and the ripple is bounded by the same clip.
    val shape = RoundedCornerShape(ChipRadius)
    return clip(shape)
        .background(background)
        .then(
            if (selected) {
                Modifier.border(width = 1.dp, color = SelectedStroke, shape = shape)
            } else {
                Modifier
            },
        )
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(),
            onClick = onClick,
        )
}

/**
 * Items are chunked into rows of three, and each cell's index is rowIndex * 3 + columnIndex. Seven
 * items give rows of 3, 3 and 1. The last item has index 6, and its row gets two spacers. An empty
 * list draws no rows.
 */
@Composable
private fun <T> ThreeColumnGrid(
    items: List<T>,
    itemContent: @Composable (index: Int, item: T, modifier: Modifier) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.chunked(3).forEachIndexed { rowIndex, rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowItems.forEachIndexed { columnIndex, item ->
                    itemContent(rowIndex * 3 + columnIndex, item, Modifier.weight(1f))
                }
                // Pad the last row so items keep the same width.
                repeat(3 - rowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

// Shrinks the measured height by the overlap and shifts the content up by the same amount.
private fun Modifier.overlapHeader(
    overlap: Dp,
): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // Clamping stops the reported height going negative. With a 100px overlap and 500px of
    // content, the reported height is 400px and the content is placed at y = -100. With only 60px
    // of content, the overlap becomes 60 and the height becomes 0.
    val overlapPx = overlap.roundToPx().coerceAtMost(placeable.height)
    layout(placeable.width, placeable.height - overlapPx) {
        placeable.place(x = 0, y = -overlapPx)
    }
}

/**
 * The first match wins, and either the code or the display name can match. Any other option gets
 * null, which means no icon.
 */
private fun localGenderIcon(code: String, name: String): Int? {
    return when {
        code == "MALE" || name == "男" -> R.drawable.interest_gender_male
        code == "FEMALE" || name == "女" -> R.drawable.interest_gender_female
        code == "OTHER" || name == "其他" -> R.drawable.interest_gender_other
        else -> null
    }
}


/**
 * 底部开启探索按钮：
 * - 白色底，横向与顶部 padding 12dp，底部按手势导航条高度留白
 * - selectionState 决定按钮渐变为实色红或半透明红
 * - enabled 控制按钮是否可点击
 */
@Composable
private fun ExploreButton(enabled: Boolean, selectionState: Boolean, onClick: () -> Unit) {
    // 手势导航条的底部留白
    val gestureNav = gestureNavPadding()
    // Both gradients use the same hues; the dimmed one only adds transparency.
    val gradient =
        if (selectionState) {
            Brush.horizontalGradient(colors = listOf(Color(0xFFFF0000), Color(0xFFFE7D00)))
        } else {
            Brush.horizontalGradient(colors = listOf(Color(0x80FF0000), Color(0x80FE7D00)))
        }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = gestureNav),
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(ButtonRadius))
                    .background(gradient)
                    .clickable(
                        enabled = enabled,
                        onClick = onClick,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "开启探索",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 24.sp,
            )
        }
    }
}

/** 导航栏底部 inset 在 1..60px 之间时（手势导航条）返回其 dp 高度，否则返回 0dp。 */
@Composable
private fun gestureNavPadding(): Dp {
    val density = LocalDensity.current
    val bottom = WindowInsets.navigationBars.getBottom(density)
    // Only an inset between 1 and 60 pixels becomes padding. A 48px inset at density 3 gives 16dp,
    // while 0px or anything above 60px gives 0dp.
    return if (bottom in 1..60) with(density) { bottom.toDp() } else 0.dp
}

/** 红色 badge 中的小对勾徽标。 */
@Composable
private fun InterestSelectedMark(
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier) {
        // One scale factor serves both axes, so the badge keeps its proportions and fits the
        // smaller side of the canvas.
        val unit = size.minDimension / 17.1454f

        fun sx(value: Float) = value * unit

        fun sy(value: Float) = value * unit
        // The first path is filled red as the badge body.
        drawPath(
            path =
                Path().apply {
                    moveTo(0f, 0f)
                    lineTo(sx(5.517f), 0f)
                    cubicTo(sx(12f), 0f, sx(18f), sy(4.5f), sx(18f), sy(12.5f))
                    lineTo(sx(18f), sy(17f))
                    lineTo(sx(9.5f), sy(17f))
                    cubicTo(sx(3.05217f), sy(17f), 0f, sy(13.9215f), 0f, sy(7.47362f))
                    close()
                },
            color = Color.Red,
        )
        // The second path is an open polyline stroked in white. Its stroke width scales with unit,
        // so the tick thickens as the badge grows.
        drawPath(
            path =
                Path().apply {
                    moveTo(sx(5f), sy(9.07737f))
                    lineTo(sx(7.19812f), sy(11.2755f))
                    lineTo(sx(12.4736f), sy(6f))
                },
            color = Color.White,
            style = Stroke(width = unit * 1.53869f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}
