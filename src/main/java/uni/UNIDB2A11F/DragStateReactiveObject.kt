/*
 * Routes startX and startY through the reactive layer on top of a shared raw DragState. Getters
 * hand the raw value and the readonly and shallow flags to _tRG; setters check __v_canSet, write
 * the raw field, then call _tRS with the old and new value.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class DragStateReactiveObject: DragState, IUTSReactive<DragState>  {
	override var __v_raw: DragState
	override var __v_isReadonly: Boolean
	override var __v_isShallow: Boolean
	override var __v_skip: Boolean
	/**
	 * The inherited fields get copies of the raw coordinates only to satisfy the constructor; the
	 * overridden accessors use __v_raw.
	 */
	constructor(__v_raw: DragState, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.startX, __v_raw.startY) {
		this.__v_raw = __v_raw
		this.__v_isReadonly = __v_isReadonly
		this.__v_isShallow = __v_isShallow
		this.__v_skip = __v_skip
	}
	override fun toJSON(): Any {
		return super<IUTSReactive>.toJSON()
	}
	override fun toLog(): Any {
		return super<IUTSReactive>.toLog()
	}
	override fun toLogV2Simple(): Any {
		return super<IUTSReactive>.toLogV2Simple()
	}
	/**
	 * Only the flags change; the new wrapper shares this raw DragState.
	 */
	override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): DragStateReactiveObject {
		return DragStateReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
	}
	override var startX: Number
		get() {
			return _tRG(this.__v_raw, "startX", this.__v_raw.startX, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			// A refused write returns silently, so the coordinate stays as it was.
			if (!this.__v_canSet("startX")) {
				return
			}
			// Captured before the assignment so _tRS can compare the old and new coordinate.
			val oldValue = this.__v_raw.startX
			this.__v_raw.startX = value
			_tRS(this.__v_raw, "startX", oldValue, value)
		}
	override var startY: Number
		get() {
			return _tRG(this.__v_raw, "startY", this.__v_raw.startY, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			if (!this.__v_canSet("startY")) {
				return
			}
			val oldValue = this.__v_raw.startY
			this.__v_raw.startY = value
			_tRS(this.__v_raw, "startY", oldValue, value)
		}
}
