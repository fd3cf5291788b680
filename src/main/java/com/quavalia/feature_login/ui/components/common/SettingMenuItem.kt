/*
 * Draws one tappable settings row: an optional leading icon, a title with an optional subtitle,
 * optional caller-supplied trailing content, and a fixed right-pointing arrow. The whole row is a
 * single click target with a ripple, so a tap on any child reaches onClick. Colors come from the
 * passed QuavaLiaColors object, except the arrow's fixed grey and a drawable icon, which keeps its
 * own colors.
 */
package com.quavalia.feature_login.ui.components.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.ui.theme.QuavaLiaColors

/**
 * 自定义设置菜单选项
 *
 * @param colors QuavaLiaColors
 * @param title title
 * @param subtitle subtitle
 * @param icon icon
 * @param vector vector
 * @param modifier Modifier
 * @param onClick onClick
 * @param trailingContent 除了箭头前的右边自定义的内容，这里可自定义 ，但必须是 composable lambda slot
 */
@Composable
fun SettingMenuItem(
    colors: QuavaLiaColors,
    title: String,
    subtitle: String = "",
    @DrawableRes icon: Int? = null,
    vector: ImageVector? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    trailingContent: (@Composable RowScope.() -> Unit)? = null
) {
    // remember keeps the same interaction source across recompositions, so the ripple state is not
    // replaced each time the row redraws.
    val source = remember { MutableInteractionSource() }
    // Padding comes after clickable in the modifier chain, so the padded margin is part of the
    // click and ripple area too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = source,
                indication = ripple(),
                onClick = onClick
            )
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The vector takes precedence: if both vector and icon are given, only the vector is
        // drawn; if neither is given, no icon or spacer appears and the text starts at the row's
        // left padding.
        if (vector != null) {
            Icon(
                imageVector = vector,
                contentDescription = "设置项图标",
                modifier = Modifier.size(22.dp),
                tint = colors.basic_color_txt_333333_ffffff
            )
            Spacer(modifier = Modifier.width(12.dp))
        } else if (icon != null) {
            // Color.Unspecified leaves the drawable's own colors as they are, unlike the vector
            // branch, which is tinted with the theme text color.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "设置项图标",
                modifier = Modifier.size(22.dp),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        // Weight 1f gives the text column all width left after the icon, trailing content and
        // arrow, so long text is cut with an ellipsis instead of pushing the arrow out.
        Column(
            modifier = Modifier.weight(weight = 1f)
        ) {
            Text(
                text = title,
                color = colors.basic_color_txt_333333_ffffff,
                fontSize = 17.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // With the default empty subtitle there is no gap and no second line, so the title
            // alone is centered vertically.
            if (subtitle.isNotEmpty()) {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    color = colors.basic_color_bg_a5a5a5_eeeeee,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        if (trailingContent != null) {
            // Called with the Row's scope as receiver, so the lambda can use RowScope modifiers
            // such as weight or align; the 5dp gap is added only when content exists.
            trailingContent.invoke(this)
            Spacer(modifier = Modifier.width(5.dp))
        }
        // The arrow is drawn whatever the other parameters are.
        Icon(
            imageVector = Icons.Outlined.KeyboardArrowRight,
            contentDescription = "查看更多",
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFC8C8C8)
        )
    }
}
