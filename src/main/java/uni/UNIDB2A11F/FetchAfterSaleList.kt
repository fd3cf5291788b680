/*
 * Posts data through quavaliaRequest and parses the response body into an untyped UTSJSONObject
 * with Gson. It returns null when the body is missing, when parsing fails or when the request
 * throws.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await
import io.dcloud.uts.globalError

suspend fun fetchAfterSaleList(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): UTSJSONObject? {
	try {
		val response = quavaliaRequest<UTSJSONObject>(QuavaliaRequestOptions(
			url = url,
			method = "POST",
			data = data,
			showLoading = showLoading,
			showErrorToast = showErrorToast
		)).await()

		val responseData = response.data
		if(responseData == null){
			return null
		}

		// 售后列表为 POST，响应重新序列化后转为对象
		val jsonText: String = responseData.toJSONObject().toJSONString()
		// Clears this thread's globalError entry, so only a failure from the parse below is left
		// there.
		globalError.put(Thread.currentThread().name, null)
		var result: UTSJSONObject? = null
		try {
			result = JSON.getCacheParseGson().fromJson(jsonText, FetchAfterSaleListToken().type)
		} catch(e: Exception){
			globalError.put(Thread.currentThread().name, e)
		}
		return result
	} catch(error: Throwable){
		return null
	}
}
