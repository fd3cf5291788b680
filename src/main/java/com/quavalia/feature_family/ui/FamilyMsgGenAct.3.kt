package com.quavalia.feature_family.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_family.component.CitySelectDialog
import com.quavalia.feature_family.model.FamilyMsgGenRes

// Family message generator screen: gradient background, header row, message card,
// action buttons and the city picker dialog.
@Composable
fun FamilyMsgGenScreen(
    res: FamilyMsgGenRes?, // 接收内存里的完整数据对象
    content: String?,
    curMessageType: String,
    currentDate: String,
    extraText: String? = null,
    selectedValue:Int? = null,
    selectedPair: Pair<String, Int>? = null,
    onChangeSurprise: () -> Unit,
    onChangeSelf: () -> Unit,
    onBackClick: () -> Unit,
    onTextChanged:((String) -> Unit)? = {},
    onNumberChanged:((Int) -> Unit)? = {},
    onItemSelected: ((String, Int) -> Unit)? = { _, _ -> },
    onCitySelected: ((String, String) -> Unit)? = {_,_->},// 城市选择回调
    onCommitClick: () -> Unit
) {
    // Dialog visibility lives only in this composition; the card opens it through
    // onCitySelectClick, and both dismiss and select close it.
    val showCityDialog = remember { mutableStateOf(false) }
    // Known types fade into Color.Transparent at the bottom. Any other value, including an empty
    // string, gets a fixed two-stop pink-to-white gradient.
    val bgColors = when (curMessageType) {
        "MEMORY" -> listOf(Color(0xFF4700FF).copy(alpha = 0.1f), Color(0xFF00EDFF).copy(alpha = 0.2f), Color.Transparent)
        "QUIZ" -> listOf(Color(0xFFFF004A).copy(alpha = 0.1f), Color(0xFFFFF300).copy(alpha = 0.2f), Color.Transparent)
        "SONG" -> listOf(Color(0xFF48FF00).copy(alpha = 0.1f), Color(0xFF0085FF).copy(alpha = 0.2f), Color.Transparent)
        "DAILY_CARE"-> listOf(Color(0xFFFFB333).copy(alpha = 0.1f), Color(0xFFEF8028).copy(alpha = 0.2f), Color.Transparent)
        else -> listOf(Color(0xFFFFF5F5), Color(0xFFFFFFFF))
    }
    // The dialog is composed inside this Box after the Column, so it is drawn above the screen
    // content.
    Box(
        modifier = Modifier.fillMaxSize().background(brush = Brush.verticalGradient(colors = bgColors))
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(30.dp))

            // --- 1. 顶部导航栏 ---
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 10.dp, end = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onBackClick, // 返回
                    content = {
                        Icon(
                            painter = painterResource(id = com.quavalia.feature_family.R.drawable.ic_back),
                            contentDescription = "返回"
                        )
                    }
                )
                // 图片 LOGO
                Image(
                    painter = painterResource(id = com.quavalia.feature_family.R.drawable.family_icon_title),
                    contentDescription = "Header Image",
                    modifier = Modifier
                        .height(60.dp),
                    contentScale = ContentScale.FillHeight
                )

                // The weighted spacer takes all free width, pushing the date text to the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))

                // --- 右侧：日期标题部分 ---
                // --- 自动拆分渲染逻辑 ---

                // 安全防护：检查是否包含"日"字。假定你在UI层做了格式化，故使用"日"分割
                val dateParts = currentDate.split("日")
                // Size above 1 means at least one "日" is present. With none, or an empty date, the
                // plain fallback text is shown. If "日" appears more than once, only the first two
                // parts are kept and any text after the second "日" is dropped.
                if (dateParts.size > 1) {
                    // 拆分出数字和单位
                    val numberPart = dateParts[0] // 例如 "07"
                    // split removes the separator, so it is put back in front of the unit. "07日"
                    // splits to ["07", ""] and renders as "07" plus "日". "07日周一" renders as "07"
                    // plus "日周一".
                    val unitPart = "日" + dateParts[1] // 恢复单位 "日"

                    Text(
                        text = buildAnnotatedString {
                            // 大号数字 (32.sp)
                            withStyle(
                                style = SpanStyle(
                                    color = Color.Black,
                                    fontSize = 32.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                // Everything before the first "日" is shown large and bold, even if
                                // it is not a number.
                                append(numberPart)
                            }
                            // 小号单位 (18.sp)
                            withStyle(
                                style = SpanStyle(
                                    color = Color.Black,
                                    fontSize = 18.sp
                                )
                            ) {
                                append(unitPart)
                            }
                        }
                    )
                } else {
                    // 兜底回退 (20.sp 加粗)
                    Text(
                        text = currentDate,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
        }

        // --- 2. 核心慰藉卡片 (占满剩余高度) ---
        Card(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // The card only signals that a city is wanted. The dialog itself and its result
            // handling stay in this screen.
            cardContent(curMessageType = curMessageType, res = res,
                content = content,
                selectedValue=selectedValue,
                onNumberChanged =onNumberChanged,
                selectedPair=selectedPair,
                onItemSelected = onItemSelected,
                extraText = extraText,
                onTextChanged=onTextChanged,
                onChangeSelf = onChangeSelf,onCitySelectClick = {
                    showCityDialog.value = true
                }
                )
        }

        // --- 3. 底部操作按钮区 ---
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            // 上面按钮：换个惊喜
            OutlinedCustomButton(onClick = onChangeSurprise, label = "换", subLabel = "个惊喜")

            // The first button always says "换个惊喜". The labels of the second button follow.
            Spacer(modifier = Modifier.height(12.dp))

            // 下面按钮：根据 type 动态决定主标题和副标题
            val mainVerb = if (res?.messageType== "QUIZ") "让" else "给"
            val targetName = if (res?.messageType == "QUIZ") "ta猜猜" else "ta惊喜"

            // These labels key on res?.messageType, not curMessageType. With a null res, the
            // button reads "给" and "ta惊喜".
            OutlinedCustomButton(onClick = onCommitClick,label=mainVerb, subLabel=targetName)
        }

        // 底部留白
        Spacer(modifier = Modifier.height(20.dp))
    }
        // --- 城市选择弹窗 ---
        if (showCityDialog.value) {
            // onSelect forwards the province and city, then closes the dialog. It still closes
            // when onCitySelected is null. Dismiss closes without a callback.
            CitySelectDialog(
                onDismiss = { showCityDialog.value = false },
                onSelect = { prov, city ->
                    onCitySelected?.invoke(prov, city)
                    showCityDialog.value = false
                }
            )
        }
    }
}
