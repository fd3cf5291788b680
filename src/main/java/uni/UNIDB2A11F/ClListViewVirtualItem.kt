/*
 * Holds one entry of a virtual list: a key and type string, a numeric index, top and height, and
 * the ClListViewItem it shows, all non-null.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ClListViewVirtualItem (
    @JsonNotNull
    var key: String,
    @JsonNotNull
    var type: String,
    @JsonNotNull
    var index: Number,
    @JsonNotNull
    var top: Number,
    @JsonNotNull
    var height: Number,
    @JsonNotNull
    var data: ClListViewItem,
) : UTSObject()
