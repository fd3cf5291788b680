/*
 * Holds fixed composable lambdas for the user-info edit screen, each created once in this object
 * so callers can pass the same instance. They provide an avatar fallback for a failed image load
 * and the title, hint and two button labels of a nickname edit dialog.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

object ComposableSingletonsEditUserInfoScreenKt {

    /**
     * Error slot for a SubcomposeAsyncImage, which draws AvatarPlaceholder instead of the avatar.
     */
    internal val lambda_465502104: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        AvatarPlaceholder()
    }

    /**
     * Dialog title "Edit nickname" in TitleColor.
     */
    internal val lambda_1941706340: @Composable () -> Unit = {
        Text(
            text = "编辑昵称",
            color = TitleColor,
        )
    }

    /**
     * Hint shown in the empty nickname field.
     */
    internal val lambda_27328106: @Composable () -> Unit = {
        Text(text = "请输入昵称")
    }

    /**
     * RowScope receiver fits button content; "Cancel" uses HintColor.
     */
    internal val lambda_1208628201: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = HintColor,
        )
    }

    /**
     * "Confirm" in Accent.
     */
    internal val lambda196563477: @Composable RowScope.() -> Unit = {
        Text(
            text = "确定",
            color = Accent,
        )
    }
}
