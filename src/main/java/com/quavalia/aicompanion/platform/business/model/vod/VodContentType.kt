/*
 * Lists the two content kinds, VIDEO and ARTICLE.
 */
package com.quavalia.aicompanion.platform.business.model.vod

enum class VodContentType {
    VIDEO, ARTICLE
}
