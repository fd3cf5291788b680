/*
 * Sends a GET request through quavaliaRequest, turns the returned JSON object into text and parses
 * it with Gson into an AddressListResult. It returns null when the body is missing, when parsing
 * fails or when anything throws.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await
import io.dcloud.uts.globalError

suspend fun fetchAddressList(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): AddressListResult? {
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

		// Converting to a JSON string lets Gson build the typed result from the untyped object.
		val jsonText: String = responseData.toJSONObject().toJSONString()
		// 解析失败时把异常记录到当前线程的 globalError 中，并返回 null
		globalError.put(Thread.currentThread().name, null)
		// The thread's entry was cleared above, so an old error from an earlier call is not
		// mistaken for this one.
		var result: AddressListResult? = null
		try {
			result = JSON.getCacheParseGson().fromJson(jsonText, FetchAddressListToken().type)
		} catch(e: Exception){
			globalError.put(Thread.currentThread().name, e)
		}
		return result
	} catch(error: Throwable){
		return null
	}
}
