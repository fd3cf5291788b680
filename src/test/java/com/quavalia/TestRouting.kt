package com.quavalia

import android.app.Application

/** ARouter keeps the Application of its first init in a static; each Robolectric test runs on a new one. */
fun pointRouterAt(app: Application) {
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, app)
}

/** FileProvider keeps each authority's folders in a static; each Robolectric test has its own data folder. */
fun clearFileProviderFolders() {
    androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        .let { (it.get(null) as MutableMap<*, *>).clear() }
}

/** PlatformSdk is built once per process, against the server of that time: a test class with a server of its own has it built again. */
fun rebuildPlatformSdk() = listOf(com.quavalia.feature_platform.utils.PlatformInit, com.quavalia.aicompanion.platform.sdk.PlatformSdk).forEach {
    it.javaClass.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(it, false)
}
