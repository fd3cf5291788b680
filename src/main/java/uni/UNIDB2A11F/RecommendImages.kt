/*
 * Groups twelve required image strings, named for like, collect, share, voice, history and similar
 * controls, into one UTSObject; @JsonNotNull marks every field non-nullable.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RecommendImages(
	@JsonNotNull
	open var collectEnter: String,
	@JsonNotNull
	open var gridSwitch: String,
	@JsonNotNull
	open var videoWhite: String,
	@JsonNotNull
	open var articleWhite: String,
	@JsonNotNull
	open var zanWhite: String,
	@JsonNotNull
	open var zanRed: String,
	@JsonNotNull
	open var storeWhite: String,
	@JsonNotNull
	open var storeYellow: String,
	@JsonNotNull
	open var share: String,
	@JsonNotNull
	open var voice: String,
	@JsonNotNull
	open var history: String,
	@JsonNotNull
	open var deleteAll: String
) : UTSObject()
