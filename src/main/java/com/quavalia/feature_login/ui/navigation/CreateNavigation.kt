/*
 * Registers a two-step Compose navigation subflow for creating or editing an assistant role. Both
 * destinations receive the same RoleCreateViewModel instance, so state entered on the role screen
 * is still there on the voice screen. Control moves forward from the role screen to the voice
 * screen, and back by popping the back stack. Both screens report completion through the shared
 * onSuccess callback.
 */
package com.quavalia.feature_login.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.quavalia.commom.model.Role
import com.quavalia.feature_login.ui.screen.assistant.flow.CreateAssistantScreen
import com.quavalia.feature_login.ui.screen.assistant.flow.CreateAssistantVoiceScreen
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel

const val createRoleRoute = "createRoleRoute"
const val createVoiceRoute = "createVoiceRoute"

/**
 * 创建助手的子导航
 */
fun NavGraphBuilder.createGraph(
    isEdit:Boolean,
    viewModel: RoleCreateViewModel,
    navController: NavController,
    onBackClick: () -> Unit,
    onSuccess: (Role) -> Unit,
    onRequestPermission: () -> Unit,
    onTakePhoto: () -> Unit,
    onPickFromGallery: () -> Unit,
    onVoiceClick:() -> Unit
) {
    // Each tween(0) is a zero-length fade, so switching screens is instant, including on back
    // navigation.
    composable(
        route = createRoleRoute,
        enterTransition = { fadeIn(animationSpec = tween(0)) },
        exitTransition = { fadeOut(animationSpec = tween(0)) },
        popEnterTransition = { fadeIn(animationSpec = tween(0)) },
        popExitTransition = { fadeOut(animationSpec = tween(0)) }
    ) {
        CreateAssistantScreen(
            isEdit = isEdit,
            onBackClick = onBackClick,
            onSuccess = onSuccess,
            onTakePhoto = onTakePhoto,
            onNavigateToVoice = {
                navController.navigate(createVoiceRoute)
            },
            onPickFromGallery = onPickFromGallery,
            viewModel = viewModel
        )
    }

    // Only enter and exit are set here, so the pop transitions fall back to these same instant
    // fades.
    composable(
        route = createVoiceRoute,
        enterTransition = { fadeIn(animationSpec = tween(0)) },
        exitTransition = { fadeOut(animationSpec = tween(0)) }
    ) {
        // Back pops to the role screen instead of calling onBackClick, which would leave the whole
        // flow.
        CreateAssistantVoiceScreen(
            onRequestPermission = onRequestPermission,
            onBackClick = { navController.popBackStack() },
            onSuccess = onSuccess,
            onVoiceClick = onVoiceClick,
            viewModel = viewModel
        )
    }
}
