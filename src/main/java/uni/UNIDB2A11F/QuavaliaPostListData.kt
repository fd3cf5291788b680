/*
 * POST counterpart of quavaliaGetListData: it parses the response data as an untyped array.
 * Request failure, empty serialized data or a parse error gives null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await

suspend fun quavaliaPostListData(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): UTSArray<Any>? {
  var res: QuavaliaResponse;
  try {
    res = await(quavaliaRequest(QuavaliaRequestOptions(url = url, method = "POST", data = data, showLoading = showLoading, showErrorToast = showErrorToast)));
  }
  catch (e: Throwable) {
    return null;
  }
  try {
    val text = JSON.stringify(res.data);
    // Null, empty and the literal text null all mean there is no list.
    if (text === null || text.length == 0 || text == "null") {
      return null;
    }
    return JSON.parseObject<UTSArray<Any>>(text);
  }
  catch (e: Throwable) {
    return null;
  }
}
