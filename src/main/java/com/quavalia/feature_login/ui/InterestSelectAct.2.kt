package com.quavalia.feature_login.ui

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
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.UserApi
import kotlinx.coroutines.launch

private val PageBg = Color.White
private val TitleColor = Color(0xFF1A1A1A)
private val HintColor = Color(0x801A1A1A)
private val ChipBg = Color(0xFFF2F3F5)
private val Accent = Color.Red
private val SelectedStroke = Accent
private val SelectedBg = Color(0xFFFFEDEA)
private val ChipRadius = 12.dp
private val ButtonRadius = 6.dp
private val InterestTints = listOf(
    Color(0xFFFCEEF5), Color(0xFFEAF3FF), Color(0xFFEFF5E8), Color(0xFFFFF5DF), Color(0xFFFDE8E6),
    Color(0xFFFBF2E8), Color(0xFFF8EDE3), Color(0xFFF2E9FF), Color(0xFFFFEEEE), Color(0xFFEAF3FF),
)

@Composable
fun InterestSelectScreen(
    submit: suspend (String?, String?, List<Int>) -> Unit,
    preview: InterestSelectPreview? = null,
) {
    val userApi = remember { UserApi() }
    val scope = rememberCoroutineScope()
    var reloadToken by remember { mutableIntStateOf(0) }
    // Starts true only when fetching, so the form does not flash before the first emission; in
    // preview the form renders at once.
    var isLoading by remember { mutableStateOf(preview == null) }
    var isSubmitting by remember { mutableStateOf(false) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var dictionary by remember { mutableStateOf(preview?.dictionary) }
    var selectedGender by remember { mutableStateOf(preview?.selectedGender) }
    var selectedAge by remember { mutableStateOf(preview?.selectedAge) }
    var selectedInterestIds by remember { mutableStateOf(preview?.selectedInterestIds.orEmpty()) }

    val genderOptions = visibleOptions(dictionary?.genderOptions.orEmpty())
    val ageOptions = visibleOptions(dictionary?.ageRangeOptions.orEmpty())
    val interests = dictionary?.interests.orEmpty()
    // An empty gender, age or interest section never blocks the button; each selection is required
    // only when its section has options.
    val canExplore = dictionary != null &&
        !isLoading &&
        loadError == null &&
        (genderOptions.isEmpty() || selectedGender != null) &&
        (ageOptions.isEmpty() || selectedAge != null) &&
        (interests.isEmpty() || selectedInterestIds.isNotEmpty())

    DisposableEffect(Unit) {
        onDispose { }
    }

    LaunchedEffect(reloadToken) {
        // Preview mode never calls the network and keeps the data passed in.
        if (preview != null) return@LaunchedEffect
        userApi.fetchInterestList().collect { resultState ->
            when (resultState) {
                is ApiResult.Loading -> {
                    isLoading = true
                    loadError = null
                }

                is ApiResult.Success -> {
                    dictionary = resultState.data
                    isLoading = false
                    loadError = null
                }

                is ApiResult.Error -> {
                    // Clearing the dictionary on error makes the error screen show instead of a
                    // stale form.
                    dictionary = null
                    isLoading = false
                    loadError = resultState.message
                }
            }
        }
    }

    fun submitExplore() {
        scope.launch {
            isSubmitting = true
            // Only submit ids that are still present in the loaded interest list
            val interestIds = interests.map { it.id }.filter { it in selectedInterestIds }
            // When none of the selected ids appear in the loaded list, the raw selection is sent,
            // so submit gets an empty list only if nothing was selected.
            submit(
                selectedGender,
                selectedAge,
                if (interestIds.isNotEmpty()) interestIds else selectedInterestIds.toList(),
            )
            isSubmitting = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg),
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            InterestHeader()
            when {
                // Loading and error screens show only when there is no dictionary to render.
                isLoading && dictionary == null -> InterestLoading()
                loadError != null && dictionary == null -> InterestError(
                    message = loadError.orEmpty(),
                    onRetry = { reloadToken += 1 },
                )

                else -> InterestForm(
                    genderOptions = genderOptions,
                    ageOptions = ageOptions,
                    interests = interests,
                    selectedGenderId = selectedGender,
                    selectedAgeId = selectedAge,
                    selectedInterestIds = selectedInterestIds,
                    onGenderSelected = { selectedGender = it.key() },
                    onAgeSelected = { selectedAge = it.key() },
                    onInterestToggle = { selectedInterestIds = selectedInterestIds.toggle(it.id) },
                )
            }
        }
        ExploreButton(
            enabled = canExplore && !isSubmitting,
            active = canExplore,
            onClick = ::submitExplore,
        )
        Spacer(
            modifier = Modifier.height(15.dp),
        )
    }
}
