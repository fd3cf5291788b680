package com.quavalia.feature_login.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_login.data.model.InterestInfo
import com.quavalia.feature_login.data.model.ProfileDictionary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val TitleColor = Color(0xFF1A1A1A)
private val Accent = Color.Red

private fun selectedIndex(state: MutableIntState): Int = state.intValue

private fun isLoading(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing the state value recomposes any composable that read it.
 */
private fun setLoading(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun isSubmitting(state: MutableState<Boolean>): Boolean = state.value

private fun setSubmitting(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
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
    // Keeps the order of list, not of the set, and drops selected ids that have no entry in list.
    // An id listed twice in list appears twice in the result.
    val selectedTags: List<InterestInfo> = list
        .filter { it.id in selectedIds(state) }
    // May be empty when nothing matching is selected; the submit is still launched with an empty
    // list.
    val topIds: List<Int> = selectedTags.map { it.id }
    // Returns as soon as the coroutine is launched, before the submission finishes.
    scope.launch {
        submitInterests(onSubmitSuccess, topIds, submitting, errorText, messageState)
    }
}

@Composable
private fun InterestLoading() {
    // The fixed 240dp height keeps the spinner area the same size whatever it replaces.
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
        // Only this label takes the retry click; the message above it does not.
        Text(
            "点击重试",
            color = TitleColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.clickable(onClick = onRetry),
        )
    }
}
