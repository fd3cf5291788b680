// Stand-in for the uni-app x runtime's DOM events (scroll, swiper change) and element type.
package io.dcloud.uniapp.runtime

open class UniEvent(var type: String = "")
open class UniScrollEventDetail(var scrollTop: Number = 0, var scrollLeft: Number = 0, var scrollHeight: Number = 0)
open class UniScrollEvent(var detail: UniScrollEventDetail = UniScrollEventDetail()) : UniEvent("scroll")
open class UniSwiperChangeEventDetail(var current: Number = 0, var source: String = "")
open class UniSwiperChangeEvent(var detail: UniSwiperChangeEventDetail = UniSwiperChangeEventDetail()) : UniEvent("change")
open class UniSwiperAnimationFinishEventDetail(var current: Number = 0)
open class UniSwiperAnimationFinishEvent(var detail: UniSwiperAnimationFinishEventDetail = UniSwiperAnimationFinishEventDetail()) : UniEvent("animationfinish")
open class UniInputEventDetail(var value: String = "")
open class UniInputEvent(var detail: UniInputEventDetail = UniInputEventDetail()) : UniEvent("input")
open class UniPointerEvent : UniEvent("click")
/**
 * UniElement here is only the rendered node, without the element methods of the uni-app x runtime,
 * such as getBoundingClientRect.
 */
typealias UniElement = io.dcloud.uniapp.vue.VNode
