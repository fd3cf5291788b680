/*
 * Holds a mutable audio sample rate (default 48000) and deep-link scheme prefixes.
 */
package com.quavalia.commom.constant

object JaleConstant {

    /**
     * 采样率
     */
    var CONST_SAMPLE_RATE=48000


    const val SCHEME="shceme://app.example/"
    const val MEDICATION_SCHEME="shceme://app.example/medication/medication_detail"


}
