package com.quavalia.feature_session.data

import com.google.gson.annotations.JsonAdapter

/**
 * 动作联动运营位数据
 * 支持两种格式：
 * 1. JSON对象：{"icon":"", "conner":""}
 * 2. icon=string("")：content_data=""
 */
@JsonAdapter(ActionContentDataDeserializer::class)
data class ActionContentData(
    val icon: String?,
    val conner: String?
)
