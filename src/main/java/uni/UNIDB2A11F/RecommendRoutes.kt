/*
 * Bundles five string values (home, healthFeed, collect, search and feed) into one UTSObject; each
 * is taken from the constructor and can be reassigned.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RecommendRoutes(home: String, healthFeed: String, collect: String, search: String, feed: String) : UTSObject() {
    @JsonNotNull
    open var home: String = home
    @JsonNotNull
    open var healthFeed: String = healthFeed
    @JsonNotNull
    open var collect: String = collect
    @JsonNotNull
    open var search: String = search
    @JsonNotNull
    open var feed: String = feed
}
