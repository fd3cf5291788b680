/*
 * Wraps a raw DisplayItem so that every property read and write goes through the reactive layer.
 * Reads pass the raw value, with the readonly and shallow flags, to _tRG. Writes first ask
 * __v_canSet, then store into __v_raw and report the old and new value to _tRS. Every property is
 * overridden to go through __v_raw, so the wrapper's inherited fields never serve reads.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class DisplayItemReactiveObject: DisplayItem, IUTSReactive<DisplayItem>  {
	override var __v_raw: DisplayItem
	override var __v_isReadonly: Boolean
	override var __v_isShallow: Boolean
	override var __v_skip: Boolean
	/**
	 * The superclass constructor needs values, so the raw fields are copied in here; the
	 * overriding accessors never read these copies.
	 */
	constructor(__v_raw: DisplayItem, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.id, __v_raw.image, __v_raw.name, __v_raw.sku, __v_raw.price, __v_raw.num) {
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
	 * The clone wraps the same raw object with new flags, so writes through either wrapper reach
	 * one shared DisplayItem.
	 */
	override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): DisplayItemReactiveObject {
		return DisplayItemReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
	}
	override var id: String
		get() {
			return _tRG(this.__v_raw, "id", this.__v_raw.id, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			// When __v_canSet refuses, the assignment is dropped without any error, and the raw
			// field keeps its value.
			if (!this.__v_canSet("id")) {
				return
			}
			// The old value has to be read before the write so that _tRS gets both values; reading
			// it afterwards would pass the new value twice.
			val oldValue = this.__v_raw.id
			this.__v_raw.id = value
			_tRS(this.__v_raw, "id", oldValue, value)
		}
	override var image: String
		get() {
			return _tRG(this.__v_raw, "image", this.__v_raw.image, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			if (!this.__v_canSet("image")) {
				return
			}
			val oldValue = this.__v_raw.image
			this.__v_raw.image = value
			_tRS(this.__v_raw, "image", oldValue, value)
		}
	override var name: String
		get() {
			return _tRG(this.__v_raw, "name", this.__v_raw.name, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			if (!this.__v_canSet("name")) {
				return
			}
			val oldValue = this.__v_raw.name
			this.__v_raw.name = value
			_tRS(this.__v_raw, "name", oldValue, value)
		}
	override var sku: String
		get() {
			return _tRG(this.__v_raw, "sku", this.__v_raw.sku, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			if (!this.__v_canSet("sku")) {
				return
			}
			val oldValue = this.__v_raw.sku
			this.__v_raw.sku = value
			_tRS(this.__v_raw, "sku", oldValue, value)
		}
	override var price: Any
		get() {
			return _tRG(this.__v_raw, "price", this.__v_raw.price, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			if (!this.__v_canSet("price")) {
				return
			}
			val oldValue = this.__v_raw.price
			this.__v_raw.price = value
			_tRS(this.__v_raw, "price", oldValue, value)
		}
	override var num: Number
		get() {
			return _tRG(this.__v_raw, "num", this.__v_raw.num, this.__v_isReadonly, this.__v_isShallow)
		}
		set(value) {
			if (!this.__v_canSet("num")) {
				return
			}
			val oldValue = this.__v_raw.num
			this.__v_raw.num = value
			_tRS(this.__v_raw, "num", oldValue, value)
		}
}
