/*
 * Room type converters that store the three session enums as their constant names and the
 * String-to-Any map as Gson JSON text; each from/to pair must stay inverse so a row reads back as
 * it was written.
 */
package com.quavalia.feature_session.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionType

/**
 * Room Session类型转换器
 */
class Converters {
    @TypeConverter
    fun fromSessionRoleType(value: SessionRoleType): String {
        return value.name
    }

    @TypeConverter
    fun toSessionRoleType(value: String): SessionRoleType {
        // valueOf throws IllegalArgumentException when the stored text matches no constant, so
        // renaming a SessionRoleType constant makes rows written under the old name unreadable.
        return SessionRoleType.valueOf(value)
    }

    @TypeConverter
    fun fromSessionType(value: SessionType): String {
        return value.name
    }

    @TypeConverter
    fun toSessionType(value: String): SessionType {
        return SessionType.valueOf(value)
    }

    @TypeConverter
    fun fromSessionSceneType(value: SessionSceneType?): String? {
        return value?.name
    }

    @TypeConverter
    fun toSessionSceneType(value: String?): SessionSceneType? {
        // A null column stays null in both directions.
        return value?.let { SessionSceneType.valueOf(it) }
    }

    @TypeConverter
    fun fromMap(value: Map<String, Any>): String {
        val gson = Gson()
        return gson.toJson(value)
    }

    @TypeConverter
    fun toMap(value: String): Map<String, Any> {
        val gson = Gson()
        val type = object : TypeToken<Map<String, Any>>() {}.type
        // Gson parses untyped JSON numbers as Double, so a stored 3 comes back as 3.0; readers of
        // this map must accept that.
        return gson.fromJson(value, type)
    }
}
