/*
 * Fetches one Address with a GET request, turns the response body into JSON text and parses it
 * with Gson. It yields null if the body is absent, if parsing fails or if anything in the request
 * throws.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await
import io.dcloud.uts.globalError

suspend fun fetchDefaultOrLastAddress(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): Address? {
	try {
		val response = quavaliaRequest<UTSJSONObject>(QuavaliaRequestOptions(
			url = url,
			method = "GET",
			data = data,
			showLoading = showLoading,
			showErrorToast = showErrorToast
		)).await()

		val responseData = response.data
		if(responseData == null){
			return null
		}

		val jsonText: String = responseData.toJSONObject().toJSONString()
		// 解析失败时把异常记录到当前线程的 globalError 中，并返回 null
		globalError.put(Thread.currentThread().name, null)
		// Stays null when Gson throws, so the caller gets null and the cause is kept in
		// globalError.
		var result: Address? = null
		try {
			result = JSON.getCacheParseGson().fromJson(jsonText, FetchDefaultOrLastAddressToken().type)
		} catch(e: Exception){
			globalError.put(Thread.currentThread().name, e)
		}
		return result
	} catch(error: Throwable){
		return null
	}
}
