/*
 * Lists the two photo modes of the custom camera, and for each gives the on-screen tip text and
 * the one-entry extra map sent with the session.
 */
package com.quavalia.feature_session.helper

/**
 * @description：自定义相机拍照类型
 *
 */
enum class CusCameraType {
    PIC_FOOD,
    PIC_INGREDIENTS;

    /**
     * 获取 TTS top bar 提示文本
     * @return 对应类型的提示字符串
     */
    fun getTTSTip(): String {
        // The newlines split the tip into separate display lines.
        return when (this) {
            PIC_FOOD -> "请对准您的饮食\n轻点屏幕下方的大蓝点进行拍照\n我帮您识别热量和营养"
            PIC_INGREDIENTS -> "请对准商品包装上的配料表\n轻点屏幕下方的大蓝点进行拍照"
        }
    }

    /**
     * The "type" value tells the receiver which analysis to run on the photo.
     */
    fun getSessionExtraValue(): Map<String, String> {
        return when (this) {
            PIC_FOOD -> mapOf("type" to "food-recognize")
            PIC_INGREDIENTS -> mapOf("type" to "ingredient-analyze")
        }
    }
}
