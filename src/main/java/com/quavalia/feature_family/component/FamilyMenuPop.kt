/*
 * Shows a dropdown of the caller's families, headed by a fixed add-family entry, and reports each
 * choice through callbacks. The caller owns the `expanded` flag and must clear it in
 * `onDismissRequest`, which the menu calls on an outside tap and after every item click. The
 * preview renders the menu open with two sample families.
 */
package com.quavalia.feature_family.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_family.model.FamilyItemRes

@Composable
fun FamilyMenuPop(
    expanded:Boolean,
    familyList : List<FamilyItemRes>,
    onDismissRequest:()-> Unit,
    onAddFamilyClick:()-> Unit,
    onFamilyClick:(familyItemRes: FamilyItemRes) -> Unit,
    modifier: Modifier = Modifier
){
    // `wrapContentSize(Alignment.TopEnd)` shrinks the box to its content and pins it to the
    // top-end corner of the space the caller's modifier gives, so the menu anchors there.
    Box(
        modifier = modifier
            .wrapContentSize(Alignment.TopEnd)
    ){
        // The menu is drawn only while `expanded` is true, and `offset` shifts it 26dp right and
        // 30dp down from that anchor.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequest,
            modifier = Modifier
                .background(
                    Color.White,
                    shape = RoundedCornerShape(1.dp),
                )
                .width(200.dp),
            offset = DpOffset(26.dp, 30.dp)
        ) {
            // This entry always comes first, even when `familyList` is empty. Its click runs
            // `onAddFamilyClick` before `onDismissRequest`, so the caller handles the action
            // before the menu closes.
            DropdownMenuItem(
                text = { Text(
                    text = "添加家庭",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.Black
                )  },
                onClick = {
                    onAddFamilyClick()
                    onDismissRequest()
                }
            )
            // Adds one row per list element, in list order, and duplicate elements give duplicate
            // rows. Each row's click passes its own `FamilyItemRes` to `onFamilyClick`, then
            // dismisses the menu.
            familyList.forEach { familyItemRes ->
                DropdownMenuItem(
                    text = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Every family row uses the same Settings icon, whichever family it
                            // shows.
                            Icon(
                                imageVector = Icons.Outlined.Settings,
                                contentDescription = "Family",
                                modifier = Modifier.size(21.dp),
                                tint = Color.Black
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // `maxLines = 1` keeps a long name on a single line. The name is set
                            // at 23sp, against 14sp for the add entry.
                            Text(
                                text = familyItemRes.name,
                                color = Color.Black,
                                fontSize = 23.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                            )
                        }
                    },
                    onClick = {
                        onFamilyClick(familyItemRes)
                        onDismissRequest()
                    }

                )
            }

        }
    }
}

@Preview(showBackground = true)
@Composable
fun FamilyMenuPopPreview() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each sample is built from six positional arguments and exists only for the preview.
        val mockList = listOf(
            FamilyItemRes(1, "code1", "小雨的家庭", "MEMBER","成员", emptyList()),
            FamilyItemRes(2, "code2", "我的家庭2", "MEMBER","成员", emptyList())
        )
        // `expanded = true` shows the menu open in the preview, and all callbacks do nothing.
        FamilyMenuPop(
            expanded = true,
            familyList = mockList,
            onDismissRequest = {},
            onAddFamilyClick = {},
            onFamilyClick = {}
        )
    }
}
