/*
 * Renders the trip list tab from its UI state: a title, one of three bodies, and the travel tab
 * bar drawn over the bottom. The body is a spinner on a first load, a message when there are no
 * orders, or a LazyColumn whose rows come from TripListItemContent, keyed by order number through
 * ItemKeyAt. Composing the last row while hasMore is true sends LoadMore, and a footer shows
 * progress or the end note. TripCard draws one trip from a TripPresentation, passing tap, pay and
 * rebook to the caller.
 */
package com.quavalia.aicompanion.platform.transport.impl.triplist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTab
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTabBar

/**
 * 行程 Tab：出行记录列表，滑到底部加载下一页；未支付的订单可继续支付。
 */
@Composable
fun TransportTripListScreen(
    uiState: TransportTripListUiState,
    onAction: (TransportTripListAction) -> Unit,
    onTravelTabSelected: (TravelTab) -> Unit,
) {
    // The Box lets the tab bar overlay the column, and the column's 80 dp bottom padding leaves
    // space under the content for it.
    Box(modifier = Modifier.fillMaxSize().background(TransportColors.BackgroundGray)) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().padding(bottom = 80.dp)) {
            Text(
                text = "我的行程",
                color = TransportColors.TextDark,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            )
            when {
                // The spinner replaces the list only while there are no orders, so a load with
                // orders already shown keeps them on screen.
                uiState.isLoading && uiState.orders.isEmpty() -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    AppLoadingIndicator(color = TransportColors.Primary)
                }
                // Reached when not loading and no orders exist; loadFailed picks between the
                // failure text and the empty text.
                uiState.orders.isEmpty() -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (uiState.loadFailed) "加载失败，请稍后重试" else "暂无行程",
                        color = TransportColors.TextSub,
                        fontSize = 14.sp,
                    )
                }
                else -> {
                    // Built once per composition from the orders and onAction, then called with
                    // each row's LazyItemScope and index.
                    val content = TripListItemContent(uiState.orders, onAction)
                    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        // Rows are keyed by orderNo, so appended pages keep earlier rows' state;
                        // order numbers must be unique in the list.
                        items(
                            count = uiState.orders.size,
                            key = ItemKeyAt({ it.orderNo }, uiState.orders),
                        ) { index ->
                            content(this, index)
                            // Reaching the last row asks for the next page; the view model skips
                            // the request while a page is in flight or after the last page.
                            if (index == uiState.orders.lastIndex && uiState.hasMore) {
                                onAction(TransportTripListAction.LoadMore)
                            }
                        }
                        // The footer is always added. It shows progress while a page loads, even
                        // if hasMore is false, and the end note once hasMore is false. It is empty
                        // otherwise.
                        item {
                            if (uiState.isLoadingMore) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center,
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                                ) {
                                    AppLoadingIndicator(color = TransportColors.Primary, size = 18.dp, strokeWidth = 2.dp)
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(text = "加载更多...", color = TransportColors.TextSub, fontSize = 13.sp)
                                }
                            } else if (!uiState.hasMore) {
                                Text(
                                    text = "— 已展示全部行程 —",
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
                                    color = TransportColors.TextSub,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Declared after the column, so it draws on top at the bottom; TRIP marks this tab active,
        // and taps go to onTravelTabSelected.
        TravelTabBar(
            activeTab = TravelTab.TRIP,
            onTabClick = onTravelTabSelected,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

/**
 * 一条出行记录：状态、起终点、金额；未支付时给出“去支付”，否则“再次预约”。
 */
@Composable
internal fun TripCard(
    presentation: TripPresentation,
    onTap: () -> Unit,
    onRebook: () -> Unit,
    onPay: () -> Unit,
) {
    // Padding before the background puts a 12 dp gap above each card outside its tappable area; a
    // tap anywhere else on the card calls onTap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .background(TransportColors.CardBackground, RoundedCornerShape(12.dp))
            .clickable(onClick = onTap)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .background(presentation.statusBackground, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            ) {
                // The icon and its 4 dp spacer appear only when the presentation has one;
                // otherwise the status text starts at the tag's edge.
                presentation.statusIcon?.let {
                    Image(painter = painterResource(it), contentDescription = null, modifier = Modifier.size(14.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                }
                Text(text = presentation.statusText, color = presentation.statusColor, fontSize = 13.sp)
            }
            Spacer(modifier = Modifier.weight(1f))
            Text(text = presentation.timeText, color = TransportColors.TextSub, fontSize = 13.sp)
        }
        Text(
            text = presentation.pickupName,
            color = TransportColors.TextDark,
            fontSize = 16.sp,
            modifier = Modifier.padding(top = 10.dp),
        )
        Text(
            text = presentation.dropoffName,
            color = TransportColors.TextDark,
            fontSize = 16.sp,
            modifier = Modifier.padding(top = 6.dp),
        )
        Row(modifier = Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A cancelled trip with a fee gets a cancellation-fee prefix before the price;
            // otherwise priceText is shown as given.
            Text(
                text = if (presentation.cancelledWithFee) "取消费 ${presentation.priceText}" else presentation.priceText,
                color = TransportColors.TextDark,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.weight(1f))
            // Label and handler both come from the unpaid flag, so the text always matches the
            // action. The inner clickable takes the tap, so pressing the button does not also call
            // onTap.
            Text(
                text = if (presentation.unpaid) "去支付" else "再次预约",
                color = TransportColors.OnPrimary,
                fontSize = 14.sp,
                modifier = Modifier
                    .background(TransportColors.Primary, RoundedCornerShape(16.dp))
                    .clickable(onClick = if (presentation.unpaid) onPay else onRebook)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
            )
        }
    }
}
