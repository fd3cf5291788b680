/*
 * Page list of a subpackage under its root path; both fields are required.
 */
package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class SubPackage (
    @JsonNotNull
    var root: String,
    @JsonNotNull
    var pages: UTSArray<Page>,
) : UTSObject()
