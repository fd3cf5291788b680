/*
 * Adapts a topic into a session operation whose title comes from its content and whose link
 * reopens a session with that query.
 */
package com.quavalia.feature_session.data

import android.net.Uri
import com.google.gson.annotations.SerializedName

data class TopicOperation(
    override val id: String,
    override val type: OperationType = OperationType.TOPIC,
    val data: TopicContent,
    @SerializedName("sub_type")
    override val subType: String
) : SessionOperationData() {
    /**
     * A topic has neither an icon nor a conner, so both are always null.
     */
    override val icon: String?
        get() = null
    override val title: String
        get() = data.title
    override val conner: String?
        get() = null
    /**
     * Both parts are URI-encoded so spaces or ampersands cannot split the query, and a title of
     * a&b becomes a%26b.
     */
    override val routerLink: String
        get() = "quavalia://session?query=${Uri.encode("${data.title}")}&extraData=${Uri.encode("${data.transmitData}")}"
}
