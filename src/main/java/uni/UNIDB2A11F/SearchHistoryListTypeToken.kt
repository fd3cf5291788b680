/*
 * Captures UTSArray of SearchHistoryItem so the element type survives at runtime.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class SearchHistoryListTypeToken: TypeToken<UTSArray<SearchHistoryItem>>()
