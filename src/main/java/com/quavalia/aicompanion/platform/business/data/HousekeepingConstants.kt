/*
 * Holds fixed values for the housekeeping feature: a banner position code, two category names and
 * a channel type.
 */
package com.quavalia.aicompanion.platform.business.data

object HousekeepingConstants {
    const val BANNER_POSITION_CODE = "housekeeping_home_banner"
    const val CATEGORY_NAME_CLOTHING = "衣物清洗"
    const val CATEGORY_NAME_APPLIANCE = "家电清洗"
    const val CHANNEL_TYPE = 1
}
