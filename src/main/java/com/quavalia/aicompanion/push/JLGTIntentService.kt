/*
 * Receives callbacks from the com.igexin push SDK and acts on pass-through messages. Each payload
 * is decoded as UTF-8 and parsed with gson into PushData. Medication messages are spoken aloud
 * through the PUSH_ALI speech provider and shown as a local notification. Care messages go to
 * PushRepository.tryPostMessage. Tapping a notification opens PushActivity with the whole JSON
 * Base64-encoded under "pushData". The client id the SDK reports is stored through DeviceUtils.
 */
package com.quavalia.aicompanion.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.data.MessageBean
import com.quavalia.commom.data.PushData
import com.quavalia.commom.data.PushType
import com.quavalia.commom.ext.gson
import com.quavalia.commom.repository.PushRepository
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.other.Base64Utils
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.common.R

import kotlin.text.Charsets

class JLGTIntentService : GTIntentService() {
    companion object {
        private const val TAG = "JLGTIntentService"
        private const val CHANNEL_ID = "push_notification_channel"
        /**
         * Shared by every instance through the companion object and raised after each notify, so
         * notifications get 1001, 1002 and so on. It starts again at 1001 when the process
         * restarts.
         */
        private var NOTIFICATION_ID = 1001
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }

    /**
     * Messages of other types, a null context, an empty payload or a null parse result do nothing.
     * Malformed JSON or any other exception is caught and printed, so one bad message never
     * reaches the SDK.
     */
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {
        try {
            val payloadStr = String(msg.payload, Charsets.UTF_8)
            JLog.i(TAG, "个推透传消息文本内容 - receiver payload = $payloadStr")
            if (context != null && payloadStr.isNotEmpty()) {
                val data = gson.fromJson(payloadStr, PushData::class.java)
                if (data != null) {
                    if (data.type == PushType.MEDICATION.value) {
                        if (data.message.title.isNotEmpty() && data.message.content.isNotEmpty()) {
                            // Runs on the main looper one second later, and the notification is
                            // built inside the delayed block. Stopping the current speech first
                            // makes a new reminder cut off one that is still playing.
                            Handler(Looper.getMainLooper()).postDelayed({
                                val ttsProvider =
                                    TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.PUSH_ALI)
                                // 停止当前TTS
                                ttsProvider.ttsClient.stopCurrentTTS()
                                // 语音播报
                                ttsProvider.ttsClient.startTTS(data.message.content)
                                // 创建通知
                                createNotification(context, data.message, payloadStr)
                            }, 1000L)
                        }
                    } else if (data.type == PushType.CARE.value) {
                        // Care messages with an empty extra are dropped.
                        if (data.extra.isNotEmpty()) {
                            PushRepository.tryPostMessage(data)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a high-priority, auto-cancelling notification whose tap opens PushActivity. jsonData
     * is the raw payload, which PushActivity decodes and routes.
     */
    private fun createNotification(context: Context, message: MessageBean, jsonData: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only on API 26 and later. Creating an existing channel again leaves its
        // importance and vibration as they were first set, so later changes here will not reach
        // installed devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, "Push Notifications", importance).apply {
                description = "Channel for push notifications"
                enableVibration(true)
                vibrationPattern = longArrayOf(0, 100, 200, 300)
            }
            notificationManager.createNotificationChannel(channel)
        }

        val intent = Intent(context, PushActivity::class.java)
        if (jsonData.isNotEmpty()) {
            // Base64 keeps the JSON in one opaque string extra, and PushActivity.getScheme
            // reverses it.
            intent.putExtra("pushData", Base64Utils.base64Encode(jsonData))
        }
        // The request code matches the notification id, so each notification keeps its own
        // PendingIntent that carries its own payload.
        val pendingIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(message.title)
            .setContentText(message.content)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setVibrate(longArrayOf(0, 100, 200, 300))
            .build()

        // Post-increment posts under the current id and then advances it, so the id here matches
        // the request code used above.
        notificationManager.notify(NOTIFICATION_ID++, notification)
    }

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        JLog.i(TAG, "个推接收到 cid = $clientid")
        if (!TextUtils.isEmpty(clientid)) {
            // The cid is stored only when non-empty, so a null or blank id never overwrites one
            // that was saved earlier.
            DeviceUtils.setCid(clientid.toString())
        }
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        JLog.i(TAG, "个推cid 离线上线通知 -> $online")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        JLog.i(TAG, "个推事件处理回执 -> ")
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        JLog.i(TAG, "个推通知到达 -> ${msg?.title}")
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        JLog.i(TAG, "个推通知点击 -> ${msg?.title}")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
