package com.quavalia.commom.tools.system

/** The platform this build runs on, as the lowercase name that platform proxy classes carry in their names. */
object RuntimeUtil {
    const val platName: String = "android"
}
