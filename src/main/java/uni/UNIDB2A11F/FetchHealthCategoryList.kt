/*
 * Requests a category list by GET and parses the stringified response body with Gson into a
 * UTSArray of RecommendCategory. It returns null for an empty body, a parse failure or any thrown
 * error.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await
import io.dcloud.uts.globalError

suspend fun fetchHealthCategoryList(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): UTSArray<RecommendCategory>? {
	try {
		val response = quavaliaRequest<UTSJSONObject>(QuavaliaRequestOptions(
			url = url,
			method = "GET",
			data = data,
			showLoading = showLoading,
			showErrorToast = showErrorToast
		)).await()
		val jsonText = JSON.stringify(response.data)
		// This checks the stringified text rather than response.data, so an empty string or the
		// literal text null also ends early, before globalError is touched.
		if (jsonText == null || jsonText.isEmpty() || jsonText == "null") {
			return null
		}
		// 解析失败时把异常记录到当前线程的 globalError 中，并返回 null
		globalError.put(Thread.currentThread().name, null)
		var result: UTSArray<RecommendCategory>?
		try {
			result = JSON.getCacheParseGson().fromJson(jsonText, FetchHealthCategoryListToken().type)
		} catch(e: Exception){
			globalError.put(Thread.currentThread().name, e)
			// Result has no initializer, so this assignment is needed for it to be definitely
			// assigned before the return.
			result = null
		}
		return result
	} catch(error: Throwable){
		return null
	}
}
