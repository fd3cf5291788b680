/*
 * Wraps the synchronous uni storage API and records an optional expiry under a second key, key +
 * EXPIRES_SUFFIX, as an absolute millisecond timestamp. set writes the timestamp, isExpired
 * compares it with now, and remove deletes both keys. get never checks expiry, so callers must
 * call isExpired themselves.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.extapi.clearStorageSync
import io.dcloud.uniapp.extapi.getStorageInfoSync
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.removeStorageSync
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uts.Date
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.times

import uts.sdk.modules.DCloudUniStorage.GetStorageInfoSuccess

open class Storage {
	
	public fun get(key: String): Any? {
		
		return getStorageSync(key)
	}
	
	public fun info(): UTSJSONObject {
		
		val info = getStorageInfoSync() as GetStorageInfoSuccess
		val obj: UTSJSONObject = _uO()
		for (key in info.keys) {
			obj.set(key, this.get(key))
		}
		
		return obj
	}
	
	public fun set(key: String, value: Any, expires: Number) {
		
		setStorageSync(key, value)
		if (expires > 0) {
			// expires is in seconds: 60 gives now + 60000 ms.
			val time = Date().getTime() + expires * 1000
			val timeKey = key + EXPIRES_SUFFIX
			setStorageSync(timeKey, time)
		}
	}
	
	public fun isExpired(key: String): Boolean {
		
		// A key stored without a positive expiry has no timestamp and counts as expired.
		val expireTime = getStorageSync(key + EXPIRES_SUFFIX) as Number?
		if (expireTime == null) return true
		return expireTime - Date().getTime() <= 0
	}
	
	public fun remove(key: String) {
		
		removeStorageSync(key)
		removeStorageSync(key + EXPIRES_SUFFIX)
	}
	
	public fun clear() {
		
		clearStorageSync()
	}
	
	// 获取且移除
	public fun once(key: String): Any? {
		
		val data = this.get(key)
		this.remove(key)
		return data
	}
}
