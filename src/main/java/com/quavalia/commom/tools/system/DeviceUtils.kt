/*
 * Builds and caches a DeviceInfo describing the device and app, gated on
 * PrivacyAgreement.hasAgreed(). init must run first to store the application context; without it
 * the version lookups return "" and the device id is "". Before agreement only the version fields
 * are filled and nothing is cached. After agreement the first call caches a hashed device id, the
 * push client id and the brand-model string, and later calls refill an empty id or cid. setCid
 * updates both the stored string and any cached object.
 */
package com.quavalia.commom.tools.system

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.igexin.sdk.PushManager
import com.quavalia.commom.PrivacyAgreement
import java.security.MessageDigest
import java.util.UUID

object DeviceUtils {

    var deviceInfo: DeviceInfo? = null

    private var applicationContext: Context? = null

    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    var cidStr: String = ""

    fun setCid(cid: String) {
        cidStr = cid
        deviceInfo?.cid = cid
    }

    /**
     * 获取设备信息对象
     */
    fun getDeviceBeanInfo(): DeviceInfo {

       // This path builds a new, uncached object on every call, and its deviceId and cid stay
       // blank.
       if (!PrivacyAgreement.hasAgreed()){
           return DeviceInfo(
               appVersion = getAppVersionName(),
               appVersionCode = getAppVersionCode()
           )
       }

        try {
            // 初始化缓存（如果尚未初始化）
            if (deviceInfo == null) {
                deviceInfo = DeviceInfo(
                    deviceId = getDeviceUniqueId(),
                    cid = if (cidStr.isEmpty() && PrivacyAgreement.hasAgreed()) PushManager.getInstance().getClientid(applicationContext) else cidStr,
                    deviceType = "android",
                    deviceModel = "${Build.BRAND}-${Build.MODEL}",
                    appVersion = getAppVersionName(),
                    appVersionCode = getAppVersionCode()
                )
            }

            // 双重检查机制，确保数据有效性
            if (deviceInfo?.deviceId.isNullOrEmpty()) {
                deviceInfo?.deviceId = getDeviceUniqueId()
            }
            // When cidStr is empty, it is refreshed from PushManager, and the client id is fetched
            // a second time for the cached object.
            if (deviceInfo?.cid.isNullOrEmpty()) {
                val cid =
                    if (cidStr.isEmpty()) {
                        cidStr = PushManager.getInstance().getClientid(applicationContext)
                        PushManager.getInstance().getClientid(applicationContext)
                    } else cidStr
                deviceInfo?.cid = cid
            }
        } catch (e: Exception) {
            // The exception is printed and not rethrown; whatever was already cached, or a blank
            // DeviceInfo, is returned.
            e.printStackTrace()
        }

        return deviceInfo ?: DeviceInfo()
    }

    fun getAppVersionName(): String {
        return try {
            getPackageInfo(applicationContext!!).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getAppVersionCode(): String {
        return try {
            // A failure becomes "", and a success becomes the integer code as text, so 12 becomes
            // "12".
            getPackageInfo(applicationContext!!).versionCode
        } catch (e: Exception) {
            ""
        }.toString()
    }

    private fun getPackageInfo(context: Context): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName, PackageManager.PackageInfoFlags.of(0)
            )!!
        } else {
            @Suppress("DEPRECATION") context.packageManager.getPackageInfo(
                context.packageName, 0
            )!!
        }
    }

    fun getDeviceUniqueId(): String {

        if (!PrivacyAgreement.hasAgreed()){
            return ""
        }


        val context = applicationContext ?: return ""
        // 1. 获取 Android ID（推荐）
        val androidId = getAndroidId(context)
        // 2. 获取设备硬件信息拼接
        val buildInfo = getBuildInfo()
        // 3. 组合并哈希处理
        val rawId = androidId + buildInfo
        // The Android ID is joined with the Build fields and hashed, which gives a 64-character
        // lowercase hex id that stays stable while those inputs do not change.
        return sha256(rawId)
    }

    private fun getAndroidId(context: Context): String = Settings.Secure.getString(
        context.contentResolver, Settings.Secure.ANDROID_ID
    ) ?: ""

    private fun getBuildInfo(): String = try {
        "${Build.BOARD}${Build.BOOTLOADER}" + "${Build.BRAND}${Build.DEVICE}" + "${Build.HARDWARE}" + "${Build.PRODUCT}${Build.MANUFACTURER}" + "${Build.MODEL}" + "${Build.TAGS}${Build.TYPE}" + "${Build.USER}"
    } catch (e: Exception) {
        ""
    }

    private fun sha256(input: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(input.toByteArray())
            // Masking with 0xFF turns a negative byte such as -85 into 171, which prints as "ab"
            // and keeps every byte to two hex digits.
            hash.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
        } catch (e: Exception) {
            // A random UUID is returned on failure, and it differs on each call.
            UUID.randomUUID().toString()
        }
    }
}
