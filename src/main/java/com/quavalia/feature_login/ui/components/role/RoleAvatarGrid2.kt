/*
 * Draws a role picker made of circular avatars, one per role, plus a tile for creating a new role.
 * A check mark appears on the role whose id matches the selected one. RoleAvatarGrid2 chooses a
 * layout by role count. For zero to four roles it places each avatar by hand, using fixed sizes,
 * spacers and top paddings that stagger them. For more roles it appends a marker entry and tiles
 * everything three per row. Real roles go to AvatarItem, which reports taps through onRoleSelect,
 * and the create tile goes to CreateNewAvatarItem, which calls onCreateNewRole.
 */
package com.quavalia.feature_login.ui.components.role

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quavalia.commom.model.Role
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.common.R

/**
 * Holds no selection of its own, so a tap shows only after the caller updates role and recomposes.
 * enabled reaches every AvatarItem but not the create tiles, so those stay tappable when enabled
 * is false. lightBackground is passed unchanged to every create tile.
 */
@Composable
fun RoleAvatarGrid2(
    roles: List<Role>,           // 所有角色列表，将根据数量自动排列
    role: Role?,                  // 当前选中的角色
    onRoleSelect: (Role) -> Unit, // 角色点击回调，返回被点击的角色
    enabled: Boolean = true,      // 是否允许点击互动
    onCreateNewRole: () -> Unit,
    lightBackground: Boolean? = true
){
    // Fills the space the parent gives it; whichever layout is chosen sits inside and scrolls
    // vertically within it.
    Box(modifier = Modifier.Companion.fillMaxSize()
    ){
        // Up to four roles use the hand-placed rows; five or more switch to the uniform
        // three-column grid in the else branch, so adding a fifth role changes the whole layout,
        // not just the tile count.
        if (roles.size <= 4) {
            Column(
                modifier = Modifier.Companion
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Rows here keep the default top vertical alignment, so the 38dp or 28dp top
                // paddings on some items push them below their neighbours and create the staggered
                // look.
                when (roles.size) {
                    // With no roles only the create tile is shown, at 140dp, centered by the
                    // Column's horizontal alignment.
                    0 -> {
                        CreateNewAvatarItem(
                            modifier = Modifier.size(140.dp),
                            lightBackground = lightBackground,
                            onClick = onCreateNewRole
                        )
                    }
                    // One role: a 120dp avatar and a 130dp create tile side by side; with the 32dp
                    // spacer the row is 282dp wide and is centered as a whole.
                    1 -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The 38dp top padding drops the avatar below the top of the create
                            // tile beside it, making this box 158dp tall.
                            Box(
                                modifier = Modifier.Companion.padding(start = 0.dp, top = 38.dp),
                                contentAlignment = Alignment.Center
                            ){
                                AvatarItem(
                                    role = roles[0],
                                    selectedRole = role,
                                    onRoleSelect = onRoleSelect,
                                    modifier = Modifier.Companion.size(120.dp),
                                    enabled = enabled
                                )
                            }
                            Spacer(modifier = Modifier.Companion.width(32.dp))
                            CreateNewAvatarItem(
                                modifier = Modifier.Companion.size(130.dp),
                                lightBackground = lightBackground,
                                onClick = onCreateNewRole
                            )
                        }

                    }
                    // Two roles: the first row holds both avatars, 110 + 32 + 120 = 262dp wide,
                    // and the create tile gets its own row below.
                    2 -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier.padding(start = 0.dp, top = 38.dp),
                                contentAlignment = Alignment.Center
                            ){
                                AvatarItem(
                                    role = roles[0],
                                    selectedRole = role,
                                    onRoleSelect = onRoleSelect,
                                    modifier = Modifier.size(110.dp),
                                    enabled = enabled
                                )
                            }
                            Spacer(modifier = Modifier.width(32.dp))
                            // No top padding here, so this avatar sits at the top of the row, 38dp
                            // higher than the first one.
                            AvatarItem(
                                role = roles[1],
                                selectedRole = role,
                                onRoleSelect = onRoleSelect,
                                modifier = Modifier.size(120.dp),
                                enabled = enabled
                            )
                        }
                        // Arrangement.End pushes the tile right and the 160dp end padding holds it
                        // off the edge, so its place depends on screen width: in a 360dp-wide
                        // column it spans from 82dp to 200dp.
                        Row(
                            modifier = Modifier.Companion
                                .fillMaxWidth()
                                .padding(end = 160.dp),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // The 28dp top padding lies outside the 118dp circle, so it sits lower
                            // and whole.
                            CreateNewAvatarItem(
                                modifier = Modifier.Companion
                                    .padding(top = 28.dp)
                                    .size(118.dp),
                                lightBackground = lightBackground,
                                onClick = onCreateNewRole
                            )
                        }
                    }
                    // Three roles: the first row matches the two-role case, and the second row
                    // pairs the third avatar with the create tile, both 118dp, lowered by 38dp and
                    // 28dp so their tops sit 10dp apart.
                    3 -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier.padding(start = 0.dp, top = 38.dp),
                                contentAlignment = Alignment.Center
                            ){
                                AvatarItem(
                                    role = roles[0],
                                    selectedRole = role,
                                    onRoleSelect = onRoleSelect,
                                    modifier = Modifier.size(110.dp),
                                    enabled = enabled
                                )
                            }
                            Spacer(modifier = Modifier.width(32.dp))
                            AvatarItem(
                                role = roles[1],
                                selectedRole = role,
                                onRoleSelect = onRoleSelect,
                                modifier = Modifier.size(120.dp),
                                enabled = enabled
                            )
                        }
                        Row(
                            modifier = Modifier.Companion.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier.padding(start = 0.dp, top = 38.dp),
                                contentAlignment = Alignment.Center
                            ){
                                AvatarItem(
                                    role = roles[2],
                                    selectedRole = role,
                                    onRoleSelect = onRoleSelect,
                                    modifier = Modifier.size(118.dp),
                                    enabled = enabled
                                )
                            }
                            // A wider gap than the first row's 32dp; this row is 118 + 42 + 118 =
                            // 278dp and is centered.
                            Spacer(modifier = Modifier.width(42.dp))
                            CreateNewAvatarItem(
                                modifier = Modifier.Companion
                                    .padding(top = 28.dp)
                                    .size(118.dp),
                                lightBackground = lightBackground,
                                onClick = onCreateNewRole
                            )
                        }
                    }
                    // Four roles fill two rows of two avatars, and the create tile moves to a
                    // third row on its own, right-aligned.
                    4 -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier.padding(start = 0.dp, top = 38.dp),
                                contentAlignment = Alignment.Center
                            ){
                                AvatarItem(
                                    role = roles[0],
                                    selectedRole = role,
                                    onRoleSelect = onRoleSelect,
                                    modifier = Modifier.size(110.dp),
                                    enabled = enabled
                                )
                            }
                            // A narrower 20dp gap; this row is 110 + 20 + 120 = 250dp wide.
                            Spacer(modifier = Modifier.width(20.dp))
                            AvatarItem(
                                role = roles[1],
                                selectedRole = role,
                                onRoleSelect = onRoleSelect,
                                modifier = Modifier.size(120.dp),
                                enabled = enabled
                            )
                        }
                        Row(
                            modifier = Modifier.Companion.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // Because the row is centered as a whole, the 30dp start padding
                            // widens it to 30 + 118 + 42 + 110 = 300dp. Both avatars end up 15dp
                            // further right than they would without it.
                            Box(
                                modifier = Modifier.padding(start = 30.dp, top = 28.dp),
                                contentAlignment = Alignment.Center
                            ){
                                AvatarItem(
                                    role = roles[2],
                                    selectedRole = role,
                                    onRoleSelect = onRoleSelect,
                                    modifier = Modifier.size(118.dp),
                                    enabled = enabled
                                )
                            }

                            Spacer(modifier = Modifier.width(42.dp))
                            AvatarItem(
                                role = roles[3],
                                selectedRole = role,
                                onRoleSelect = onRoleSelect,
                                modifier = Modifier.size(110.dp),
                                enabled = enabled
                            )
                        }
                        // Unlike the two-role case this tile has no top padding, and its right
                        // edge sits 80dp from the column's right edge: in a 360dp-wide column it
                        // spans 162dp to 280dp.
                        Row(
                            modifier = Modifier.Companion
                                .fillMaxWidth()
                                .padding(end = 80.dp),
                            horizontalArrangement = Arrangement.End
                        ) {
                            CreateNewAvatarItem(
                                modifier = Modifier.Companion.size(118.dp),
                                lightBackground = lightBackground,
                                onClick = onCreateNewRole
                            )
                        }
                    }
                    else -> {

                    }
                }
            }
        }else {
            // The marker is appended to a copy, so the caller's list is not changed; its id "-1"
            // is what the loop below checks to draw the create tile in the last slot.
            val rolesWithNew = roles.toMutableList().apply {
                add(Role("-1", "创建新形象", ""))
            }
            // 角色多于 4 个时平铺，每行三列，末尾追加“创建新形象”

            // 头像列表区域，可纵向滚动
            Column(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // chunked(3) splits the list, marker included, into rows of three with a shorter
                // last row: 5 roles give 6 entries and two full rows, while 6 roles give 7 entries
                // and rows of 3, 3 and 1.
                rolesWithNew.chunked(3).forEach { rowRoles ->
                    Row(
                        modifier = Modifier.Companion.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)

                    ) {
                        // Each cell takes weight 1f and aspectRatio 1f makes it square, so a cell
                        // is one third of the row width after the two 8dp gaps; the avatar or
                        // create tile fills it.
                        rowRoles.forEach { item ->
                            Box(
                                modifier = Modifier.weight(1f).aspectRatio(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Any entry whose id is "-1" is drawn as the create tile,
                                // including a real role carrying that id.
                                if (item.id == "-1") {
                                    CreateNewAvatarItem(
                                        modifier = Modifier.fillMaxSize(),
                                        lightBackground = lightBackground,
                                        onClick = onCreateNewRole
                                    )
                                } else {
                                    AvatarItem(
                                        role = item,
                                        selectedRole = role,
                                        onRoleSelect = onRoleSelect,
                                        modifier = Modifier.fillMaxSize(),
                                        enabled = enabled
                                    )
                                }
                            }
                        }
                        // Weighted spacers fill the missing slots, so cells in a short last row
                        // keep the width of cells in full rows; a last row of 1 gets two spacers.
                        repeat(3 - rowRoles.size) {
                            // 补空位置
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}


/**
 * Draws one role as a circular image sized by the caller's modifier. Taps reach onRoleSelect only
 * when this role is not already selected (compared by id), so tapping the current role does
 * nothing. enabled = false turns the click off entirely.
 */
@Composable
private fun AvatarItem(
    role: Role,
    selectedRole: Role?,
    onRoleSelect: (Role) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // indication = null removes the press ripple; the remembered MutableInteractionSource keeps
    // one instance across recompositions.
    Box(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = { if (selectedRole?.id != role.id) onRoleSelect(role) }
            ),
        contentAlignment = Alignment.Center
    ) {
        // staticImageUrl is used only when avatarUrl is null. The light gray circle is drawn
        // behind the image, so it stays visible wherever the image draws nothing, and the clip
        // then cuts the image itself to the circle.
        AsyncImage(
            model = role.avatarUrl  ?: role.staticImageUrl,
            contentDescription = role.name,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.LightGray, CircleShape)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )

        // 选中绿勾
        if (selectedRole?.id == role.id) {
            // The 32dp check mark is anchored to the bottom-end corner of the square box; with a
            // null selectedRole no role gets one.
            Image(
                painter = painterResource(R.drawable.basic_ic_selected_green),
                contentDescription = "选中",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(32.dp)
            )
        }
    }
}


/**
 * A round tap target for creating a role. aspectRatio(1f), applied after the caller's modifier,
 * keeps it square: in the grid it fills its square cell, and in the fixed layouts it takes the
 * given size. It has no enabled flag, so it is always clickable.
 */
@Composable
fun CreateNewAvatarItem(
    modifier: Modifier = Modifier,
    lightBackground: Boolean? = true,
    onClick: () -> Unit) {
    // Colors come from a composition local, so the tile follows whatever the surrounding theme
    // provides.
    val colors = LocalQuavaLiaColors.current
    // clip comes before background so the fill is circular, and before clickable so the press
    // ripple is cut to the circle too.
    Column(
        modifier = modifier.aspectRatio(1f)  // 保持 1:1 宽高比
            .clip(CircleShape)
            .background(
                when(lightBackground) {
                    // Only an explicit false picks the theme color; true and null both fall
                    // through to the fixed color below.
                    false -> colors.basic_color_bg_33CCCCCC
                    else -> Color(0x80FFFFFF)
                }
            )
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "创建新形象",
            modifier = Modifier.size(32.dp),
            tint = Color(0xFF007BFF)
        )
        // The label color comes from the theme while the icon tint above is fixed, so only the
        // label changes with the theme.
        Text("创建新形象", color = colors.basic_color_txt_000000_ffffff, fontSize = 16.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Previews the four-role layout: take(4) drops the fifth entry, so the grid branch is not shown,
 * and the first role is passed as selected so its check mark appears.
 */
@Preview
@Composable
fun RoleAvatarGridPreview3() {
    val roles = listOf(
        Role(
            "1",
            "家家",
            "https://www.bugela.com/cjpic/frombd/2/253/3542458841/1523541730.jpg",
        ),
        Role(
            "2",
            "乐乐",
            "https://img1.baidu.com/it/u=3160375666,3667332027&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500"
        ),
        Role(
            "3",
            "家宝",
            "https://img2.woyaogexing.com/2020/09/10/42b5d4d0a35044a1b67fda163523970c%21400x400.jpeg"
        ),
        Role(
            "4",
            "乐宝",
            "https://img0.baidu.com/it/u=372248993,548485730&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500"
        ),
        Role(
            "5",
            "小爱",
            "https://img0.baidu.com/it/u=372248993,548485730&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500"
        )
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Roles == 4")
        // enabled and lightBackground keep their defaults, so avatars are tappable and the create
        // tile uses the fixed background color.
        RoleAvatarGrid2(
            roles = roles.take(4),
            role = roles[0],
            onRoleSelect = { },
            onCreateNewRole = { }
        )
    }
}
