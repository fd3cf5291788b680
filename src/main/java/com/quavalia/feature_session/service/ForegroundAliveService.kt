/*
 * Foreground service that keeps a voice call running by posting an ongoing, low-importance
 * notification typed as microphone use. Each start command creates the channel and posts the
 * notification under the same id again, so repeated starts update one notification rather than
 * adding more. The service does not support binding. Stopping it removes the notification in
 * onDestroy.
 */
package com.quavalia.feature_session.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

/**
 * 语音通话保活：通话接通后以前台服务（麦克风）常驻通知，挂断后停止。
 */
class ForegroundAliveService : Service() {

    companion object {
        private const val CHANNEL_ID = "session_phone_call"
        private const val NOTIFICATION_ID = 10086
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        // Notification channels exist only from API 26. Creating an existing channel again does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "语音通话", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle("语音通话中")
            .setOngoing(true)
            .build()
        // The microphone foreground type exists only from API 30. Earlier versions pass 0, which
        // means no type.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        // If the system kills the service, it is not recreated with a null intent. A new start is
        // needed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // STOP_FOREGROUND_REMOVE takes the notification down as well as leaving the foreground
        // state.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
