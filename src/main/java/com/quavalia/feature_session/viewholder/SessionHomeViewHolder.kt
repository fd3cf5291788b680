/*
 * Binds one chat-list item to a recycled row by checking the item's runtime type and handing its
 * data to whichever component class the row's itemView is. Each branch casts itemView with as?, so
 * a row whose view class does not match the item type is left untouched and nothing is thrown.
 * Card types that offer playback or links get a small listener each bind, which turns the
 * component's click into the matching SessionEventListener call with the bound item.
 */
package com.quavalia.feature_session.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.i.BaseListItem
import com.quavalia.feature_session.provider.SessionEventListener
import com.quavalia.feature_session.view.component.CHMCardData
import com.quavalia.feature_session.view.component.CardPlayView
import com.quavalia.feature_session.view.component.DivideItemData
import com.quavalia.feature_session.view.component.SessionCHMCardHolder
import com.quavalia.feature_session.view.component.SessionDivideLineHolder
import com.quavalia.feature_session.view.component.SessionHealthHistoryCardHolder
import com.quavalia.feature_session.view.component.SessionImageCardHolder
import com.quavalia.feature_session.view.component.SessionInspectionListHolder
import com.quavalia.feature_session.view.component.SessionLinkCardHolder
import com.quavalia.feature_session.view.component.SessionNewsCardViewHolder
import com.quavalia.feature_session.view.component.SessionProductCardHolder
import com.quavalia.feature_session.view.component.SessionProfileInfoCardHolder
import com.quavalia.feature_session.view.component.SessionStoreCardHolder
import com.quavalia.feature_session.view.component.SessionTextHolder
import com.quavalia.feature_session.view.component.SessionTravelCardHolder
import com.quavalia.feature_session.data.InspectionItem

class SessionHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * The three Boolean display flags reach only the text component; every other branch ignores
     * them. A null eventListener still lets the data bind but drops every click.
     */
    fun bind(
        message: BaseListItem,
        eventListener: SessionEventListener?,
        isShareModel: Boolean = false,
        isShowTime: Boolean = true,
        isShowControlBar: Boolean = true
    ) {
        // The first matching type check wins. An item matching none of the branches leaves the row
        // unchanged, so a new item type needs its own branch here.
        when {
            message is SessionData.TextSession -> {
                (itemView as? SessionTextHolder)?.updateMessage(message, isShareModel, isShowTime, isShowControlBar)
            }
            message is SessionData.StoreCardSession -> {
                // A fresh listener is built on every bind and captures this message, so a play
                // click forwards the item bound this time rather than one from an earlier bind of
                // the recycled row.
                val playClickListener = CardPlayView.PlayClickListener {
                    eventListener?.onPlayClick(message)
                }
                (itemView as? SessionStoreCardHolder)?.setPlayClickListener(playClickListener)
                (itemView as? SessionStoreCardHolder)?.bindData(message.storeInfo, true)
            }
            message is SessionData.NewsCardSession -> {
                val playClickListener = CardPlayView.PlayClickListener {
                    eventListener?.onPlayClick(message)
                }
                (itemView as? SessionNewsCardViewHolder)?.setPlayClickListener(playClickListener)
                (itemView as? SessionNewsCardViewHolder)?.bindData(message.newsCardInfo, true)
            }
            message is SessionData.TravelCardSession -> {
                val playClickListener = CardPlayView.PlayClickListener {
                    eventListener?.onPlayClick(message)
                }
                (itemView as? SessionTravelCardHolder)?.setPlayClickListener(playClickListener)
                (itemView as? SessionTravelCardHolder)?.bindData(message.travelInfo)
            }
            // Data is bound before the click listener is attached; the listener then reports
            // whatever card the component passes back.
            message is SessionData.LinkCardSession -> {
                (itemView as? SessionLinkCardHolder)?.bindData(message)
                (itemView as? SessionLinkCardHolder)?.setOnLinkButtonClickListener(object : SessionLinkCardHolder.OnLinkButtonClickListener {
                    override fun onLinkButtonClick(linkCard: SessionData.LinkCardSession?) {
                        // A null card from the component, or a null eventListener, makes the click
                        // a no-op.
                        linkCard?.let { eventListener?.onLinkCardClick(it) }
                    }
                })
            }
            message is SessionData.InspectionListSession -> {
                (itemView as? SessionInspectionListHolder)?.bindData(message)
                (itemView as? SessionInspectionListHolder)?.setOnRecordItemClickListener(object : SessionInspectionListHolder.OnRecordItemClickListener {
                    // Forwards the tapped record from the inspection list, not the whole list
                    // message, to the event listener.
                    override fun onRecordItemClick(record: InspectionItem) {
                        record?.also {
                            eventListener?.onInspectionItemClick(it)
                        }
                    }
                })
            }
            message is SessionData.HealthHistoryCardSession -> {
                (itemView as? SessionHealthHistoryCardHolder)?.bindData(message)
            }
            message is SessionData.ProfileInfoCardSession -> {
                (itemView as? SessionProfileInfoCardHolder)?.bindData(message)
            }
            message is SessionData.ProductCardSession -> {
                (itemView as? SessionProductCardHolder)?.bindData(message)
            }
            message is SessionData.ImageSession -> {
                (itemView as? SessionImageCardHolder)?.bindData(message)
            }
            message is CHMCardData -> {
                (itemView as? SessionCHMCardHolder)?.bindData(message)
            }
            // An agent switch has no component of its own; it is drawn as a divider line through
            // the same holder as the plain divider case below.
            message is SessionData.AgentSwitchSession -> {
                // Builds the divider from the item id, the tip text, the timestamp and an optional
                // tip image, which stays null when the switch data has no extra block.
                val item = DivideItemData(
                    message.itemId,
                    message.data.tip,
                    message.timestamp,
                    message.data.extra?.tipImage
                )
                (itemView as? SessionDivideLineHolder)?.bindData(item)
            }
            message is DivideItemData -> {
                (itemView as? SessionDivideLineHolder)?.bindData(message)
            }
        }
    }
}
