/*
 * Holds a top-level composable lambda that draws the basic_ic_back drawable as an Icon tinted
 * basic_color_FFFFFF, ready to pass wherever composable content is expected.
 */
package com.quavalia.feature_login.data.model

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.common.R

val backIconLambda = @Composable {
    Icon(
        painter = painterResource(id = R.drawable.basic_ic_back),
        contentDescription = "关闭按钮",
        tint = basic_color_FFFFFF,
    )
}
