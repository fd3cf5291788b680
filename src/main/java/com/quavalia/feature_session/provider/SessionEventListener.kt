/*
 * Callbacks through which the session list reports user actions on its items, passing the tapped
 * SessionData or a value taken from it, plus a route back for sending a new text message.
 */
package com.quavalia.feature_session.provider

import android.view.View
import com.quavalia.feature_session.data.ITTSData
import com.quavalia.feature_session.data.InspectionItem
import com.quavalia.feature_session.data.ProductItem
import com.quavalia.feature_session.data.SessionData

interface SessionEventListener {

    fun onSessionItemLongPress(item: SessionData.TextSession, anchorView: View)

    fun onSessionItemLikeTap(item: SessionData)

    fun onSessionItemDisLikeTap(item: SessionData)

    fun onSessionItemShareTap(item: SessionData)

    fun onSessionItemCopyTap(item: SessionData)

    /**
     * 点击url进行跳转
     */
    fun onLinkUrlClick(linkUrl: String)

    /**
     * 点击图片
     */
    fun onImageClick(imageUrl: List<String>, position: Int)

    /**
     * 点击AgentSession商品横滑卡中的产品
     */
    fun onProductItemClick(session: SessionData.ProductCardSession, item: ProductItem)

    fun onLinkCardClick(linkCard: SessionData.LinkCardSession)

    fun onInspectionItemClick(item: InspectionItem)

    /**
     * Receives ITTSData, the same type that TTSSchedule.startTTS speaks through getTTSContent.
     */
    fun onPlayClick(sessionData: ITTSData)

    fun sendTextMessage(message: String)

}
