/*
 * Captures ClListViewItem as a runtime type token for gson deserialization.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.gson.reflect.TypeToken

class ListViewItemTypeToken(): TypeToken<ClListViewItem>()
