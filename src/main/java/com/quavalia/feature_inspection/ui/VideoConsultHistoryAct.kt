/*
 * Shows a list of past video consultations, driven by a view model's UI state flow. The activity
 * collects that state and turns it into a loading dialog and error toasts. It then hands the state
 * to a stateless composable, which draws either an empty message or clickable cards. A card click
 * routes to the detail screen through ARouter, passing the item's id. After an error is toasted it
 * is cleared on the view model, so one error does not stay pending in the state.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_inspection.viewmodel.VideoConsultHistoryViewModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.model.VideoConsultHistoryItem
import com.quavalia.feature_inspection.viewmodel.VideoConsultHistoryUiState

/**
 * 【视频问诊页】历史记录
 *
 * - 首次加载（列表为空）时 show LoadingDialog，其余情况 hide
 */
@Route(path = "/inspection/video_consult_history_act")
class VideoConsultHistoryAct : BaseComposeAct() {

    /**
     * Scoped to the activity by viewModels(), so it survives configuration changes; the state
     * collected from it feeds both effects and the screen below.
     */
    private val vm: VideoConsultHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Each emission recomposes this content, and `state` is the single snapshot that every
            // branch below reads.
            val state by vm.uiState.collectAsState()

            // 1) 加载弹窗（show/hide）
            LaunchedEffect(state.loading, state.items.isEmpty()) {
                // The dialog covers only the first load. With loading true and 5 items already
                // present, the dialog is hidden and the list stays visible. The effect's keys are
                // the loading flag and emptiness, so it reruns only when one of those flips, not
                // on every new list.
                if (state.loading && state.items.isEmpty()) {
                    LoadingDialog.show(this@VideoConsultHistoryAct, "加载中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            // 2) 错误 toast
            val err = state.errorMessage
            // Keyed on the message text, so each new error reruns the effect. Clearing the message
            // afterwards changes the key, so a later identical message reruns the effect and
            // toasts again.
            LaunchedEffect(err) {
                if (!err.isNullOrBlank()) {
                    ToastUtil.showShort(err)
                    vm.clearErrorMessage()
                }
            }

            QuavaLiaAppTheme {
                VideoConsultHistoryScreen(
                    state = state,
                    onBack = { finish() },
                    onItemClick = { item ->
                        val videoId = item.id.orEmpty()
                        if (videoId.isBlank()) {
                            // A null or blank id cannot open a detail page, so the user gets a
                            // toast and no navigation happens.
                            ToastUtil.showShort("缺少问诊记录ID")
                        } else {
                            // The id is passed as the "id" string extra, so the detail route must
                            // read that same key.
                            ARouter.getInstance()
                                .build("/inspection/video_consult_detail_act")
                                .withString("id", videoId)
                                .navigation()
                        }
                    }
                )
            }
        }
    }
}

/**
 * 问诊历史列表：每条显示就诊人与问诊时间，点击进入详情。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoConsultHistoryScreen(
    state: VideoConsultHistoryUiState,
    onBack: () -> Unit,
    onItemClick: (VideoConsultHistoryItem) -> Unit
) {
    // Takes everything through `state` and the two callbacks and holds no view model reference.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "问诊历史", color = Color(0xFF222222), fontSize = 18.sp, fontWeight = FontWeight.Medium) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回", tint = Color(0xFF2F7CFF))
                    }
                }
            )
        },
        containerColor = Color(0xFFF5F7FA)
    ) { padding ->
        if (state.items.isEmpty() && !state.loading) {
            // The empty message appears only after loading has finished with no items. While the
            // first load runs, the list branch renders an empty list behind the loading dialog
            // instead.
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(text = "暂无问诊记录", color = Color(0xFF999999))
            }
        } else {
            // Scaffold padding is applied before the horizontal inset, so the list starts below
            // the top bar.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // No item key is given, so rows are tracked by their position in the list.
                items(state.items) { item ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable { onItemClick(item) },
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(modifier = Modifier.weight(1f)) {
                                // A null name or time renders as empty text.
                                Text(text = item.profileName.orEmpty(), fontSize = 17.sp, fontWeight = FontWeight.Medium)
                                Text(text = item.consultTime.orEmpty(), fontSize = 14.sp, color = Color(0xFF666666))
                            }
                            // The chevron is decorative, so it has no content description; the
                            // whole card is the click target.
                            Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF999999))
                        }
                    }
                }
            }
        }
    }
}
