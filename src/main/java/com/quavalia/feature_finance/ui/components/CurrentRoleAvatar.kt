/*
 * Shows the current role's avatar clipped to a circle. The role comes from the role flow, or from
 * UserManager.role() when the flow holds null. The first non-blank URL, avatar before static
 * image, is loaded with Coil's AsyncImage. The bundled drawable serves as placeholder and error
 * image, or as the only image when there is no URL.
 */
package com.quavalia.feature_finance.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.feature_finance.R

/**
 * 当前应用扮演的 AI 角色头像，从 [UserManager.roleFlow] 读取当前选中角色，
 * 优先显示 [Role.avatarUrl]，没有才退回 [Role.staticImageUrl]，都没有才用默认框架图标。
 */
@Composable
fun CurrentRoleAvatar(
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    contentDescription: String? = null,
) {
    // collectAsState makes the avatar recompose whenever the flow emits a new role.
    val role = UserManager.roleFlow.collectAsState().value ?: UserManager.role()
    val avatarUrl = role?.avatarUrl?.takeIf { it.isNotBlank() }
        ?: role?.staticImageUrl?.takeIf { it.isNotBlank() }
    val defaultPainter = painterResource(R.drawable.finance_assistant_ic_avatar_system)
    // size comes first, so it overrides any size in the caller's modifier; clipping comes last, so
    // it rounds the drawn image itself.
    val sizedModifier = Modifier.size(size).then(modifier).clip(CircleShape)
    // avatarUrl is either null or non-blank here, so this only separates the URL case from the
    // no-URL case.
    if (!avatarUrl.isNullOrEmpty()) {
        AsyncImage(
            model = avatarUrl,
            contentDescription = contentDescription,
            modifier = sizedModifier,
            placeholder = defaultPainter,
            error = defaultPainter,
            contentScale = ContentScale.Crop,
        )
    } else {
        Image(
            painter = defaultPainter,
            contentDescription = contentDescription,
            modifier = sizedModifier,
            contentScale = ContentScale.Crop,
        )
    }
}
