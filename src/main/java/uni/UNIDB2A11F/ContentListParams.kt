/*
 * Paging request with required page and limit, plus optional categoryId and communityId of any
 * type.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ContentListParams constructor(@JsonNotNull open var page: Number, @JsonNotNull open var limit: Number, open var categoryId: Any? = null, open var communityId: Any? = null) : UTSObject()
