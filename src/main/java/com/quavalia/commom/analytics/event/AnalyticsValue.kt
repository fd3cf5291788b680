/*
 * Wraps each event parameter in one of six typed cases so that a backend can map values with an
 * exhaustive when. The of overloads pick the case from the argument's static type.
 */
package com.quavalia.commom.analytics.event

/** 接入层 sealed 入参,各 backend 在 [com.quavalia.commom.analytics.internal.AnalyticsBackend.track] 内自行映射 */
sealed interface AnalyticsValue {
    data class StringValue(val value: String) : AnalyticsValue
    data class IntValue(val value: Int) : AnalyticsValue
    data class LongValue(val value: Long) : AnalyticsValue
    data class FloatValue(val value: Float) : AnalyticsValue
    data class DoubleValue(val value: Double) : AnalyticsValue
    data class BooleanValue(val value: Boolean) : AnalyticsValue

    /**
     * Overloads resolve by compile-time type, so of(1) gives IntValue and of(1L) gives LongValue.
     */
    companion object {
        fun of(value: String): AnalyticsValue = StringValue(value)
        fun of(value: Int): AnalyticsValue = IntValue(value)
        fun of(value: Long): AnalyticsValue = LongValue(value)
        fun of(value: Float): AnalyticsValue = FloatValue(value)
        fun of(value: Double): AnalyticsValue = DoubleValue(value)
        fun of(value: Boolean): AnalyticsValue = BooleanValue(value)
    }
}
