/*
 * Builds string keys for the result store by prepending a fixed prefix, so results from different
 * screens can share one map without their keys colliding.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

/**
 * Transport 跨页面结果通道键定义。
 *
 * 页面间结果统一通过 [TransportResultStore] 传递。
 *
 * 这些键前缀的意义：
 * - `HOSPITAL_PREFIX`：医院选择结果；
 * - `VOICE_PREFIX`：语音输入页的通用结果通道，允许不同调用方带上自己的 caller 标识；
 * - `MAP_PICKER_PREFIX`：地图选点结果通道；
 * - `DESTINATION_MODIFIED_PREFIX`：目的地修改标记。
 */
object TransportResultKeys {
    const val HOSPITAL_PREFIX = "transport_hospital_"
    const val VOICE_PREFIX = "transport_voice_"
    const val MAP_PICKER_PREFIX = "transport_map_picker_"
    const val DESTINATION_MODIFIED_PREFIX = "transport_dest_modified_"

    // 通用字段名称。
    const val TEXT = "text"
    const val NAME = "name"
    const val ADDRESS = "address"
    const val LATITUDE = "latitude"
    const val LONGITUDE = "longitude"
    const val MODIFIED = "modified"

    fun hospitalKey(key: String): String = "$HOSPITAL_PREFIX$key"

    fun destinationModifiedKey(key: String): String = "$DESTINATION_MODIFIED_PREFIX$key"

    /**
     * The caller id and the key are joined with an underscore after the prefix, for example caller
     * "address" and key TEXT give "transport_voice_address_text".
     */
    fun voiceKey(caller: String, key: String): String = "$VOICE_PREFIX${caller}_$key"

    fun mapPickerKey(key: String): String = "$MAP_PICKER_PREFIX$key"
}
