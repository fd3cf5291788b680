// Stand-in for the Getui push SDK (a device push service, not served by any registry): initialize
// registers the app's GTIntentService, which gets a client id made on this device.
package com.igexin.sdk

import android.content.Context
import java.util.UUID

class PushManager private constructor() {
    private var clientId: String? = null

    fun getClientid(context: Context): String? = clientId

    fun initialize(context: Context) {
        if (clientId == null) {
            val prefs = context.getSharedPreferences("gt_stand_in", Context.MODE_PRIVATE)
            clientId = prefs.getString("cid", null) ?: UUID.randomUUID().toString().replace("-", "").also {
                prefs.edit().putString("cid", it).apply()
            }
        }
    }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = instance
    }
}
