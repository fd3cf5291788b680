/*
 * Sends a GET through quavaliaRequest and returns its data re-parsed as a generic JSON value. It
 * gives null if the request fails, the data is absent or parsing throws.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await

suspend fun quavaliaGetData(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): Any? {
  var res: QuavaliaResponse;
  try {
    res = await(quavaliaRequest(QuavaliaRequestOptions(url = url, method = "GET", data = data, showLoading = showLoading, showErrorToast = showErrorToast)));
  }
  catch (e: Throwable) {
    return null;
  }
  try {
    val resData = res.data;
    if (resData == null) {
      return null;
    }
    // Response data is re-serialized and parsed into the requested type
    val text = (resData as UTSJSONObject).toJSONObject().toJSONString();
    return JSON.parse<Any>(text);
  }
  catch (e: Throwable) {
    // Also reached when data is not a UTSJSONObject, such as an array, because that cast throws.
    return null;
  }
}
