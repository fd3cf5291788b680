// Stand-in for VasDolly's channel reader: the channel is written into the signed APK by the
// release packaging, which this build has not; it reads the "channel" meta-data of the app, or null.
package com.tencent.vasdolly.helper

import android.content.Context
import android.content.pm.PackageManager

object ChannelReaderUtil {
    @JvmStatic
    fun getChannel(context: Context): String? = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("channel")
    }.getOrNull()
}
