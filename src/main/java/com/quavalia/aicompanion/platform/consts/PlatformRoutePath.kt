/*
 * Route path strings for the platform's pages. Every path begins with /platform. Transport flow
 * pages sit under /platform/transport and recommendation pages under /platform/recommend. Each
 * constant is the address a page registers under and that other code navigates to, so changing a
 * string here changes both ends.
 */
package com.quavalia.aicompanion.platform.consts

object PlatformRoutePath {
    /**
     * 交通出行 Route Path
     */
    const val ROUTE_TRANSPORT_PICKING = "/platform/transport/picking"
    const val ROUTE_TRANSPORT_VOICE_INPUT = "/platform/transport/voice_input"
    const val ROUTE_TRANSPORT_ROUTE_PLANNING = "/platform/transport/route_planning"
    const val ROUTE_TRANSPORT_CALLING = "/platform/transport/calling"
    const val ROUTE_TRANSPORT_ON_TRIP = "/platform/transport/on_trip"
    const val ROUTE_TRANSPORT_TRIP_END = "/platform/transport/trip_end"
    const val ROUTE_TRANSPORT_SET_HOME_ADDRESS = "/platform/transport/set_home_address"
    const val ROUTE_TRANSPORT_PICKING_MAP = "/platform/transport/picking_map"
    const val ROUTE_TRANSPORT_MODIFY_DESTINATION = "/platform/transport/modify_destination"
    const val ROUTE_TRANSPORT_SAFETY_CENTER = "/platform/transport/safety_center"
    const val ROUTE_TRANSPORT_MANAGE_CONTACTS = "/platform/transport/manage_contacts"
    const val ROUTE_TRANSPORT_ADD_CONTACT = "/platform/transport/add_contact"
    /**
     * Its string differs from the picking_map path above; the two are separate routes, so keep
     * them distinct.
     */
    const val ROUTE_TRANSPORT_MAP_PICKER = "/platform/transport/map_picker"
    const val ROUTE_TRANSPORT_SELECT_ORIGIN = "/platform/transport/select_origin"
    const val ROUTE_TRANSPORT_SELECT_DESTINATION = "/platform/transport/select_destination"
    const val ROUTE_TRANSPORT_SELECT_HOSPITAL = "/platform/transport/select_hospital"

    /**
     * Recommendation routes use their own /platform/recommend prefix, outside the transport group.
     */
    const val ROUTE_RECOMMEND_DETAIL = "/platform/recommend/detail"

    const val ROUTE_RECOMMEND_COLLECTION = "/platform/recommend/collection"
}
