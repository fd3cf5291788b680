/*
 * Implements SessionDao over the `sessions` table with hand-written SQL. Writes use one insert
 * adapter and two DELETE statements. Every read goes through query, which binds the arguments by
 * type and closes the statement, and through readAll, which maps rows to SessionEntity via
 * Converters. Suspending calls run in performSuspending. The two Flow reads use createFlow on
 * `sessions`, so they run again after any change to that table.
 */
package com.quavalia.feature_session.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The implementation Room's compiler makes for [SessionDao]; enums and the content map go through [Converters].
 */
class SessionDao_Impl(private val __db: RoomDatabase) : SessionDao {
    private val __converters = Converters()

    private val __insertAdapterOfSessionEntity = object : EntityInsertAdapter<SessionEntity>() {
        // INSERT OR REPLACE turns the insert into an upsert on id. Inserting an entity whose id
        // already exists replaces the whole old row.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `sessions` (`id`,`userId`,`cid`,`role`,`dataType`,`scene`,`dataContent`,`agentType`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: SessionEntity) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.userId)
            statement.bindText(3, entity.cid)
            statement.bindText(4, __converters.fromSessionRoleType(entity.role))
            statement.bindText(5, __converters.fromSessionType(entity.dataType))
            val scene = __converters.fromSessionSceneType(entity.scene)
            // scene is the only nullable column, so a null scene is bound as SQL NULL. readAll
            // checks isNull before calling getText on that column.
            if (scene == null) statement.bindNull(6) else statement.bindText(6, scene)
            // dataContent is stored as Gson JSON text. On reading, whole numbers come back as
            // Double.
            statement.bindText(7, __converters.fromMap(entity.dataContent))
            statement.bindText(8, entity.agentType)
            statement.bindLong(9, entity.timestamp)
        }
    }

    /**
     * The block runs as a write (read-only false) inside a transaction (true).
     */
    override suspend fun insert(session: SessionEntity) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSessionEntity.insert(_connection, session)
    }

    private fun readAll(_stmt: SQLiteStatement): List<SessionEntity> {
        // Indices are looked up by column name once per statement, so the column order of SELECT *
        // does not matter. A missing column throws.
        val iId = getColumnIndexOrThrow(_stmt, "id")
        val iUserId = getColumnIndexOrThrow(_stmt, "userId")
        val iCid = getColumnIndexOrThrow(_stmt, "cid")
        val iRole = getColumnIndexOrThrow(_stmt, "role")
        val iDataType = getColumnIndexOrThrow(_stmt, "dataType")
        val iScene = getColumnIndexOrThrow(_stmt, "scene")
        val iDataContent = getColumnIndexOrThrow(_stmt, "dataContent")
        val iAgentType = getColumnIndexOrThrow(_stmt, "agentType")
        val iTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result = mutableListOf<SessionEntity>()
        // step returns false once no rows remain, so an empty result gives an empty list. An enum
        // column holding an unknown name makes valueOf throw, and the whole read fails.
        while (_stmt.step()) {
            _result += SessionEntity(
                id = _stmt.getText(iId),
                userId = _stmt.getText(iUserId),
                cid = _stmt.getText(iCid),
                role = __converters.toSessionRoleType(_stmt.getText(iRole)),
                dataType = __converters.toSessionType(_stmt.getText(iDataType)),
                scene = __converters.toSessionSceneType(if (_stmt.isNull(iScene)) null else _stmt.getText(iScene)),
                dataContent = __converters.toMap(_stmt.getText(iDataContent)),
                agentType = _stmt.getText(iAgentType),
                timestamp = _stmt.getLong(iTimestamp),
            )
        }
        return _result
    }

    private fun query(_connection: SQLiteConnection, _sql: String, vararg args: Any): List<SessionEntity> {
        val _stmt = _connection.prepare(_sql)
        try {
            // Placeholders are 1-based, hence i + 1. Long and Int bind as integers. Anything else,
            // such as a String id, binds as text through toString. For example, (userId, limit)
            // binds position 1 as text and position 2 as a long.
            args.forEachIndexed { i, arg ->
                when (arg) {
                    is Long -> _stmt.bindLong(i + 1, arg)
                    is Int -> _stmt.bindLong(i + 1, arg.toLong())
                    else -> _stmt.bindText(i + 1, arg.toString())
                }
            }
            return readAll(_stmt)
        } finally {
            // The statement is closed even when binding or a converter throws.
            _stmt.close()
        }
    }

    /**
     * Keyset paging: returns rows strictly older than the cursor (timestamp, id), newest first.
     * beforeTimestamp fills two placeholders. With cursor (1000, "b"), rows (1000, "a") and (999,
     * "z") qualify, while (1000, "b") and (1000, "c") do not. The id comparison uses SQLite text
     * order.
     */
    override suspend fun getLatestSessionsBeforeTimestampAndIdRaw(
        userId: String,
        beforeTimestamp: Long,
        beforeId: String,
        limit: Int,
    ): List<SessionEntity> = performSuspending(__db, true, false) { _connection ->
        query(_connection, "SELECT * FROM sessions WHERE userId = ? AND (timestamp < ? OR (timestamp = ? AND id < ?)) " +
            "ORDER BY timestamp DESC, id DESC LIMIT ?", userId, beforeTimestamp, beforeTimestamp, beforeId, limit)
    }

    override suspend fun getLatestSessionsRaw(userId: String, limit: Int): List<SessionEntity> =
        performSuspending(__db, true, false) { _connection ->
            query(_connection, "SELECT * FROM sessions WHERE userId = ? ORDER BY timestamp DESC, id DESC LIMIT ?", userId, limit)
        }

    /**
     * Returns the newest SENDER row of one conversation. The literal 'SENDER' must equal the
     * stored enum name. The ORDER BY has no id tiebreak, so among rows with equal timestamps the
     * row returned is not fixed.
     */
    override suspend fun getLatestSenderSessionByCid(userId: String, cid: String): SessionEntity? =
        performSuspending(__db, true, false) { _connection ->
            query(_connection, "SELECT * FROM sessions WHERE userId = ? AND role = 'SENDER' AND cid = ? ORDER BY timestamp DESC LIMIT 1",
                userId, cid).firstOrNull()
        }

    /**
     * Rows come oldest first, unlike the paged reads. The flow emits the whole list again after
     * each change to `sessions`.
     */
    override fun getSessionsByCid(userId: String, cid: String): Flow<List<SessionEntity>> =
        createFlow(__db, false, arrayOf("sessions")) { _connection ->
            query(_connection, "SELECT * FROM sessions WHERE userId = ? and cid = ? ORDER BY timestamp", userId, cid)
        }

    override fun getSessionsByUserId(userId: String): Flow<List<SessionEntity>> =
        createFlow(__db, false, arrayOf("sessions")) { _connection ->
            query(_connection, "SELECT * FROM sessions WHERE userId = ? ORDER BY timestamp", userId)
        }

    /**
     * id is the primary key, so at most one row matches. Unlike the other reads, this one is not
     * filtered by userId.
     */
    override suspend fun getSessionById(id: String): SessionEntity? = performSuspending(__db, true, false) { _connection ->
        query(_connection, "SELECT * FROM sessions WHERE id = ? ORDER BY timestamp DESC LIMIT 1", id).firstOrNull()
    }

    override suspend fun deleteSessionsByCid(userId: String, cid: String) = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM sessions WHERE userId = ? and cid = ?")
        try {
            _stmt.bindText(1, userId)
            _stmt.bindText(2, cid)
            // One step runs the DELETE. Unit gives the block the DAO method's Unit return type.
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    override suspend fun deleteSessionsByUserId(userId: String) = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM sessions WHERE userId = ?")
        try {
            _stmt.bindText(1, userId)
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    companion object {
        /**
         * No converter classes are requested from outside, because the DAO creates its own
         * Converters instance.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
