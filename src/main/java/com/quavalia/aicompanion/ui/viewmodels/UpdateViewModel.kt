/*
 * Checks a remote update feed as soon as the view model is created, compares the remote version
 * with the installed app version, and raises showUpdateDialog when the remote one is newer. The
 * version text, description, URL and force flag are kept in plain mutable fields that the dialog
 * and startDownload read afterwards. startDownload fetches the URL on the IO dispatcher into one
 * fixed file in the app's external files directory and hands it to the installer. It calls the
 * callback once the transfer ends, whether it succeeded or failed, and uses loading to refuse a
 * second concurrent download.
 */
package com.quavalia.aicompanion.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.utils.TextUtils
import com.quavalia.aicompanion.data.repository.UpdateRepository
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.system.DeviceUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class UpdateViewModel() : ViewModel() {
    val repository = UpdateRepository()

    private val _showUpdateDialog = MutableStateFlow(false)
    val showUpdateDialog: StateFlow<Boolean> = _showUpdateDialog

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _apkFile = MutableStateFlow<File?>(null)
    val apkFile: StateFlow<File?> = _apkFile


    /**
     * These are filled by getUpdateInfo or by showUpdateDialog. Only getUpdateInfo sets updateUrl,
     * so startDownload does nothing until a response with a non-empty URL arrives.
     */
    var updateVersion: String = ""
    var updateContent: String = ""
    var updateUrl: String = ""
    var forceUpdate: Boolean = false

    /**
     * The check runs once for each view model instance, at construction.
     */
    init {
        getUpdateInfo()
    }

    /**
     * This skips the version comparison and leaves updateUrl unchanged.
     */
    fun showUpdateDialog(versionCode: String, content: String, force: Boolean) {
        this.updateVersion = versionCode
        this.updateContent = content
        this.forceUpdate = force
        _showUpdateDialog.value = true
    }

    fun getUpdateInfo() {
        viewModelScope.launch {
            repository.updateInfo()
                .catch { e ->
                    JLog.i("update", "获取更新数据失败：" + e.message)
                }
                .collect {
                    try {
                        // A failed Result or a null payload is ignored without logging. Errors
                        // thrown by the flow itself are only logged by catch above.
                        if (it.isSuccess && it.getOrNull() != null) {
                            updateUrl = it.getOrNull()!!.url
                            if (updateUrl.isEmpty()) {
                                JLog.i("update", "更新数据：url为空")
                                // This ends handling of this emission only, and updateUrl has
                                // already been overwritten with the empty value.
                                return@collect
                            }
                            JLog.i("update", "更新数据：{$it},localVersion：" + DeviceUtils.getDeviceBeanInfo()?.appVersion)
                            updateVersion = it.getOrNull()!!.code
                            updateContent = it.getOrNull()!!.description
                            val localVersion = DeviceUtils.getDeviceBeanInfo()?.appVersion
                            // If either version string is empty, no comparison is made and the
                            // dialog stays hidden.
                            if (!TextUtils.isEmpty(updateVersion) && !TextUtils.isEmpty(localVersion)) {
                                val needUpdate = needUpdate(updateVersion, localVersion!!)
                                if (needUpdate) {
                                    // forceUpdate is read only when an update is needed; otherwise
                                    // it keeps its earlier value.
                                    forceUpdate = it.getOrNull()!!.forceUpgrade
                                    _showUpdateDialog.value = true
                                }
                            }
                        }
                    } catch (e: Exception) {
                        JLog.e("update", "更新信息处理异常：" + e.message)
                    }
                }
        }

    }

    fun startDownload(callback: () -> Unit) {
        if (updateUrl.isEmpty()) {
            return
        }
        // While a download is running, further calls return without invoking callback.
        if (_loading.value) return
        _loading.value = true
        // Everything below, including callback, runs on an IO worker thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val client = OkHttpClient()
                val request = Request.Builder().url(updateUrl).build()
                val response = client.newCall(request).execute()
                response.use {
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                val body = response.body ?: throw IOException("Empty response body")
                val file =
                    java.io.File(ToolApp.context.getExternalFilesDir(null), "quavalia_update.apk")
                // The same file name is reused, so any previous download is removed before
                // writing.
                if (file.exists()) file.delete()
                file.createNewFile()
                //保存文件到本地
                JLog.d("update", "开始下载，文件路径：${file.absolutePath}")
                JLog.d("update", "响应内容长度：${body.contentLength()}")
                body.byteStream().use { input ->
                    java.io.FileOutputStream(file).use { output ->
                        val buffer = ByteArray(4096)
                        var bytesRead: Int
                        // The body is copied in 4096-byte chunks until read returns -1 at end of
                        // stream.
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        //确保内容写入
                        output.flush()
                    }
                }
                JLog.d("update", "下载完成，文件大小：${file.length()}")
                // loading is cleared before the installer is launched.
                _loading.value = false
                //安装包
                FileUtils.installApk(ToolApp.context, file)
                callback()
                }
            } catch (e: Exception) {
                // A non-2xx response, a missing body or any I/O or install error ends here, where
                // loading is cleared and callback is still called.
                JLog.e("update", "下载异常：" + e.message)
                _loading.value = false
                callback()
            }
        }
    }


    fun dismissUpdateDialog() {
        _showUpdateDialog.value = false
    }

    /**
     * 远程版本大于本地版本 true
     * 远程版本小于或等于本地版本 false
     */
    private fun needUpdate(remote: String, local: String): Boolean {
        // Segments are compared numerically from the left. For example, "1.2.10" vs "1.2.9" gives
        // 10 > 9, so true. A missing or non-numeric segment counts as 0, so "1.2" vs "1.2.0" is
        // equal and gives false.
        val remoteParts = remote.split(".")
        val localParts = local.split(".")
        val len = maxOf(remoteParts.size, localParts.size)
        for (i in 0 until len) {
            val remotePart = remoteParts.getOrNull(i)?.toIntOrNull() ?: 0
            val localPart = localParts.getOrNull(i)?.toIntOrNull() ?: 0
            if (remotePart > localPart) return true
            if (remotePart < localPart) return false
        }
        return false // 相等也不升级
    }
}
