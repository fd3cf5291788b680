/*
 * Operation of type ACTION whose router link, title, icon and conner are read from its nested
 * ActionContent and content data on each access.
 */
package com.quavalia.feature_session.data

import com.google.gson.annotations.SerializedName

data class ActionOperation(
    override val id: String,
    override val type: OperationType = OperationType.ACTION,
    val data: ActionContent,
    @SerializedName("sub_type") override val subType: String
) : SessionOperationData() {
    override val routerLink: String
        get() = data.linkUrl

    override val title: String
        get() = data.title

    override val icon: String?
        get() = data.contentData.icon

    override val conner: String?
        get() = data.contentData.conner
}
