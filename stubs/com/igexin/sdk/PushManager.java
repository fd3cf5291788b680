// Stand-in for the Getui push SDK (a device push service that no registry serves): initialize gives
// this install a client id, kept in the app's preferences, and hands it to the app's GTIntentService
// (the one its manifest declares); getClientid answers it, or null before.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        if (clientId != null) return;
        SharedPreferences prefs = context.getSharedPreferences("gt_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        Class<?> service = GTIntentService.declaredIn(context);
        if (service != null) {
            context.startService(new Intent(context, service)
                    .setAction(GTIntentService.ACTION_CLIENT_ID).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
