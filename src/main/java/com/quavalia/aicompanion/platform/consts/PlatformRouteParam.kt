/*
 * String keys for values passed between platform pages as route parameters: a recommended-content
 * id, plus the transport trip's city, order number, contact, start and end points, stage page and
 * initial location. The page that writes a value and the page that reads it must use the same
 * constant.
 */
package com.quavalia.aicompanion.platform.consts

object PlatformRouteParam {
    /**
     * 交通页推荐内容扩展展示 参数key
     */
    const val PARAM_RECOMMEND_CONTENT_ID = "recommend_content_id"

    /**
     * 交通出行参数key
     */
    // 城市信息
    const val PARAM_TRANSPORT_CITY_CODE = "transport_city_code"
    // 行程单号
    const val PARAM_TRANSPORT_ORDER_NO = "transport_order_no"
    // 联系人
    const val PARAM_TRANSPORT_VOICE_CALLER = "transport_voice_caller"
    // 两点约车参数key
    const val PARAM_TRANSPORT_START_NAME = "transport_start_name"
    /**
     * Each endpoint is split into name, address, latitude and longitude under separate keys, so a
     * sender supplies all four for the start and for the end.
     */
    const val PARAM_TRANSPORT_START_ADDRESS = "transport_start_address"
    const val PARAM_TRANSPORT_START_LAT = "transport_start_lat"
    const val PARAM_TRANSPORT_START_LNG = "transport_start_lng"
    const val PARAM_TRANSPORT_END_NAME = "transport_end_name"
    const val PARAM_TRANSPORT_END_ADDRESS = "transport_end_address"
    const val PARAM_TRANSPORT_END_LAT = "transport_end_lat"
    const val PARAM_TRANSPORT_END_LNG = "transport_end_lng"
    // 阶段页面
    const val PARAM_TRANSPORT_STAGE_PAGE = "transport_stage_page"
    // 定位初值
    const val PARAM_TRANSPORT_INIT_LAT = "transport_init_lat"
    /**
     * The initial location is split into latitude and longitude keys in the same way as the trip
     * endpoints.
     */
    const val PARAM_TRANSPORT_INIT_LNG = "transport_init_lng"
}
