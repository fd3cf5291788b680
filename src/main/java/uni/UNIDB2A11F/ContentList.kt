/*
 * Holds a required list of recommended items plus optional page, total and totalPages counts.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ContentList constructor(@JsonNotNull open var list: UTSArray<RecommendItem>, open var page: Number? = null, open var total: Number? = null, open var totalPages: Number? = null) : UTSObject()
