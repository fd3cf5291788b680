/*
 * Stores video metadata on disk as JSON strings in one Preferences DataStore, using each video id
 * directly as the key name. Reads take the first snapshot of the data flow, and writes go through
 * edit, which applies each change set as one transaction.
 */
package com.quavalia.aicompanion.platform.core.media.preload

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 媒体元数据缓存的 DataStore 实现
 *
 * 使用 DataStore Preferences 持久化存储 [VideoMetadata] 的 JSON 字符串。
 * 内部以 [stringPreferencesKey] 从 videoId 生成键名，以 `String` 类型存储序列化后的 JSON。
 *
 * 序列化/反序列化使用构造注入的 [Json] 实例。
 *
 * @param context Android Context，用于访问 DataStore
 * @param json 用于编解码 [VideoMetadata] 的 [Json] 实例
 */
class MediaMetadataCacheImpl(
    private val context: Context,
    private val json: Json
) : MediaMetadataCache {

    /** 通过 context 扩展属性初始化的 DataStore 实例 */
    private val Context.dataStore by preferencesDataStore(name = "video_metadata_cache")

    override suspend fun get(videoId: String): VideoMetadata? {
        val key = stringPreferencesKey(videoId)
        // The first emitted snapshot is the current stored state; a missing key gives null and
        // returns before any decoding.
        val jsonStr = context.dataStore.data.map { preferences ->
            preferences[key]
        }.first() ?: return null

        // A stored string that is not valid VideoMetadata JSON makes this throw rather than return
        // null.
        return json.decodeFromString<VideoMetadata>(jsonStr)
    }

    override suspend fun put(videoId: String, metadata: VideoMetadata) {
        val key = stringPreferencesKey(videoId)
        val jsonStr = json.encodeToString(metadata)
        context.dataStore.edit { preferences ->
            preferences[key] = jsonStr
        }
    }

    override suspend fun putAll(entries: Map<String, VideoMetadata>) {
        // All entries are written inside one edit, so they are stored together; an empty map runs
        // an edit that changes nothing.
        context.dataStore.edit { preferences ->
            for ((videoId, metadata) in entries) {
                val key = stringPreferencesKey(videoId)
                val jsonStr = json.encodeToString(metadata)
                preferences[key] = jsonStr
            }
        }
    }

    override suspend fun remove(videoId: String) {
        val key = stringPreferencesKey(videoId)
        context.dataStore.edit { preferences ->
            preferences.remove(key)
        }
    }

    override suspend fun clear() {
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    override suspend fun size(): Int {
        // Counts every key in the store; for example, put("a"), put("b"), put("a") gives 2, since
        // a repeated id overwrites its entry.
        return context.dataStore.data.map { preferences ->
            preferences.asMap().size
        }.first()
    }
}
