/*
 * Push categories, each paired with the integer code held in value.
 */
package com.quavalia.commom.data

enum class PushType(val value: Int) {
    MEDICATION(1), // 用药提醒
    CARE(2),       // 关爱提醒
}
