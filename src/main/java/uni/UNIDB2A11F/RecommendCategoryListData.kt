/*
 * Sends a GET through quavaliaRequest and deserializes its data into an array of
 * RecommendCategory. It gives null if the request fails, the serialized data is null, empty or the
 * text null, or parsing throws.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.await

suspend fun recommendCategoryListData(url: String, data: UTSJSONObject, showLoading: Boolean, showErrorToast: Boolean): UTSArray<RecommendCategory>? {
  var res: QuavaliaResponse;
  try {
    res = await(quavaliaRequest(QuavaliaRequestOptions(url = url, method = "GET", data = data, showLoading = showLoading, showErrorToast = showErrorToast)));
  }
  catch (e: Throwable) {
    return null;
  }
  try {
    val text = JSON.stringify(res.data);
    if (text === null || text.length == 0 || text == "null") {
      return null;
    }
    return JSON.parseObject<UTSArray<RecommendCategory>>(text);
  }
  catch (e: Throwable) {
    // A JSON shape that does not match also ends here, so callers cannot tell a bad payload from
    // no data.
    return null;
  }
}
