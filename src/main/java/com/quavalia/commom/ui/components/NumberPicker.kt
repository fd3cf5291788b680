/*
 * Renders a list of strings as a centred picker, with a grey rounded band behind a
 * ListNumberPicker set to show five rows. The current choice lives in remembered local state,
 * seeded from value, and is mapped to a start index for the picker. Each pick writes that state
 * before passing the item to onSelect. The row matching the choice is drawn larger, bold and
 * black, and the rest smaller and grey.
 */
package com.quavalia.commom.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.common.R

/**
 * 列表
 */
@Composable
fun NumberPicker(
    list: List<String>,
    value: String,
    onSelect: (String) -> Unit
) {
    // An empty list renders nothing, so onSelect can never fire.
    if (list.isEmpty()) return
    Box(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
        // Seeded only on first composition because remember has no key, so a later change to value
        // from the caller does not reset the choice.
        val state = remember { mutableStateOf(value) }
        // Declared before the picker, so it is drawn behind it as a 45dp band centred in the Box.
        Spacer(
            modifier = Modifier
                .height(45.dp)
                .fillMaxWidth()
                .align(Alignment.Center).background(color = colorResource(id = R.color.color_F3F3F3), shape = RoundedCornerShape(8.dp))
        )
        val index = if (list.isNullOrEmpty()) {
            0
        } else {
            // An unknown choice falls back to 0. For example, with ["1","2","3"], "5" gives 0 and
            // "3" gives 2. With duplicates, indexOf picks the first match.
            if (list.contains(state.value)) list.indexOf(state.value) else 0
        }
        // The handler ignores the index and sets state before calling onSelect, so recomposition
        // moves the highlight to the picked item.
        val onItemSelect = remember(onSelect) {
            { _index: Int, item: String ->
                state.value = item
                onSelect(state.value)
            }
        }
        val visibleCount = 5
        ListNumberPicker(
            data = list,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center),
            selectIndex = index,
            visibleCount = visibleCount,
            onSelect = onItemSelect,
            content = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This is string equality, so every duplicate of the chosen value is
                    // highlighted.
                    if (it == state.value) {
                        Text(
                            text = it,
                            color = colorResource(id = R.color.black),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        Text(
                            text = it,
                            color = colorResource(id = R.color.basic_color_939393),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        )
    }
}
