/*
 * Carries the required page and limit values for a paged collect-list request.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CollectListParams constructor(@JsonNotNull open var page: Number, @JsonNotNull open var limit: Number) : UTSObject()
