/*
 * Room row for one session in the sessions table, keyed by id and owned by userId. scene may be
 * null; timestamp with id gives the DAO's paging order, and inserting an existing id replaces the
 * row.
 */
package com.quavalia.feature_session.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionType

@Entity(tableName = "sessions")
@TypeConverters(Converters::class)  // 使用 Converters 类来处理 Map<String, Any>
data class SessionEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val cid: String,
    val role: SessionRoleType,
    val dataType: SessionType,
    val scene: SessionSceneType?,
    val dataContent: Map<String, Any>,
    val agentType: String,
    val timestamp: Long
)
