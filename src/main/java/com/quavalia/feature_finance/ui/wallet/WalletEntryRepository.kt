/*
 * Loads the wallet entry configuration for the current finance host and caches it at three levels:
 * a memory map, a JSON copy in shared preferences, and downloaded icon files on disk. query
 * fetches from the network, sharing one in-flight request between concurrent callers, and stores
 * the result in memory and preferences. cached reads memory first, then preferences. cacheIcons
 * downloads icons for a record only while that record is still the cached one, then attaches local
 * file paths to its entries.
 */
package com.quavalia.feature_finance.ui.wallet

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.tools.ToolApp
import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

internal object WalletEntryRepository {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guarded by synchronized(records). Holds records without icon paths; withIcons adds them on
     * each read.
     */
    private val records = mutableMapOf<String, WalletEntryRecord>()
    /**
     * In-flight network requests per host key. An entry is removed when its request completes.
     */
    private val requests = mutableMapOf<String, Deferred<WalletEntryRecord>>()
    /**
     * Serializes cacheIcons so downloads and pruning for the shared icon directory never overlap.
     */
    private val iconLock = Mutex()
    private val iconClient = OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build()
    private val preferences get() = ToolApp.context.getSharedPreferences("finance_wallet_entries_v1", Context.MODE_PRIVATE)

    /**
     * Scopes every cache level to the finance host, so switching host never reads another host's
     * records or icons.
     */
    private fun key() = "${HostConstant.FINANCE_GLOBAL_HOST}:ANDROID"
    /**
     * Lowercase hex SHA-256, always 64 characters. Used as the preferences key and for file and
     * directory names.
     */
    private fun digest(value: String) = MessageDigest.getInstance("SHA-256")
        .digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun directory(key: String) = File(ToolApp.context.filesDir, "wallet-entry-icons/${digest(key)}")
    private fun iconFile(key: String, url: String) = File(directory(key), digest(url))
    private fun withIconEntry(key: String, item: WalletFeatureItem): WalletFeatureItem {
        // A cached icon counts only if it is a file of 1 to 131072 bytes. Otherwise iconFile is
        // null.
        val file = iconFile(key, item.iconUrl).takeIf { it.isFile && it.length() in 1..131072L }
        return item.copy(iconFile = file?.absolutePath)
    }

    private fun withIcons(key: String, record: WalletEntryRecord) = record.copy(
        config = record.config.copy(
            topEntries = record.config.topEntries.map { item -> withIconEntry(key, item) },
            mainEntries = record.config.mainEntries.map { item -> withIconEntry(key, item) },
        ),
    )

    fun cached(): WalletEntryRecord? = cached(key())

    /**
     * A missing entry, a parse error or an updatedAt of 0 or less yields null. A record loaded
     * from preferences is kept in memory for later calls.
     */
    private fun cached(key: String): WalletEntryRecord? = synchronized(records) {
        (records[key] ?: runCatching {
            preferences.getString(digest(key), null)?.let { raw ->
                val root = JsonParser.parseString(raw).asJsonObject
                val updatedAt = root["updatedAt"].asLong
                require(updatedAt > 0)
                WalletEntryRecord(WalletEntryConfig.parse(root.getAsJsonObject("data")), updatedAt)
            }
        }.getOrNull()?.also { records[key] = it })?.let { withIcons(key, it) }
    }

    suspend fun query(): WalletEntryRecord {
        val key = key()
        // The lazy start lets the deferred and its completion handler be registered before the
        // body can run and finish.
        val request = synchronized(requests) { requests[key] ?: scope.async(start = CoroutineStart.LAZY) {
            val body = NetworkManager.createApi(NetHostEvn.Finance, WalletEntryApiService::class.java).entries()
            // Accepts a code that prints as "200" or "200.0". Any other code throws with the
            // server message.
            check(body.code?.toString()?.removeSuffix(".0") == "200") { body.message ?: "入口加载失败" }
            val data = checkNotNull(body.data) { "钱包入口数据异常" }
            WalletEntryRecord(WalletEntryConfig.parse(data), System.currentTimeMillis()).also { record ->
                // 内存缓存不能被缓存落盘拖死，但仍要返回同一份最新记录。
                synchronized(records) { records[key] = record }
                val stored = JsonObject().apply {
                    add("data", data)
                    addProperty("updatedAt", record.updatedAt)
                }
                // A failed write is ignored. The record is still returned and kept in memory.
                runCatching { preferences.edit().putString(digest(key), stored.toString()).apply() }
            }
        }.also { deferred ->
            requests[key] = deferred
            // The identity check keeps a late completion from removing a newer request stored
            // under the same key.
            deferred.invokeOnCompletion { synchronized(requests) { if (requests[key] === deferred) requests.remove(key) } }
            deferred.start()
        } }
        // Failures reach every waiting caller. Because the entry is already removed, the next
        // query retries.
        return request.await()
    }

    suspend fun cacheIcons(record: WalletEntryRecord): WalletEntryRecord = withContext(Dispatchers.IO) {
        val key = key()
        iconLock.withLock {
            // 全部操作都在同一把锁内；缓存记录已变更时直接返回原记录。
            if (cached(key)?.updatedAt != record.updatedAt) return@withContext record
            val directory = directory(key).apply { mkdirs() }
            val urls = (record.config.topEntries + record.config.mainEntries)
                .map { it.iconUrl }.filter { WalletEntryRoute.isHttps(it) }.distinct().take(32)
            // Allows at most three downloads at once.
            val limiter = Semaphore(3)
            coroutineScope {
                urls.map { url -> async {
                    limiter.withPermit {
                        val file = iconFile(key, url)
                        if (file.isFile && file.length() in 1..131072L) return@withPermit
                        // A failed download only leaves that icon absent. The other downloads
                        // continue.
                        runCatching {
                            iconClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                                check(response.isSuccessful)
                                val body = checkNotNull(response.body)
                                // An unknown length (-1) passes here. readBytesLimited enforces
                                // the cap while reading.
                                check(body.contentLength() <= 131072L)
                                val bytes = body.byteStream().use { it.readBytesLimited(131072) }
                                check(bytes.isNotEmpty())
                                // Writing to a temporary file and then renaming it means no
                                // partial file ever appears under the final name.
                                File(directory, file.name + ".tmp").apply { writeBytes(bytes) }.also {
                                    check(it.renameTo(file))
                                }
                            }
                        }
                    }
                } }.awaitAll()
            }
            // Prunes only if the record is still current. Files not in keep are deleted, including
            // stale .tmp leftovers.
            if (cached(key)?.updatedAt == record.updatedAt) {
                val keep = urls.map { iconFile(key, it).name }.toSet()
                directory.listFiles()?.filterNot { it.name in keep }?.forEach { it.delete() }
            }
            withIcons(key, record)
        }
    }

    /**
     * Throws once the total read exceeds max. With max 131072, exactly 131072 bytes pass and
     * 131073 bytes fail.
     */
    private fun InputStream.readBytesLimited(max: Int): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            val count = read(buffer)
            if (count < 0) return output.toByteArray()
            check(output.size() + count <= max)
            output.write(buffer, 0, count)
        }
    }
}
