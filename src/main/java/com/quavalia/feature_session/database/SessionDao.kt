/*
 * Room access to the sessions table; every query except the lookup by id filters by userId. The
 * two raw queries page with one ordering, timestamp then id, both descending: fetch the first page
 * with getLatestSessionsRaw, then pass the last row's timestamp and id as the cursor for the next
 * page. Flow queries emit again when the table changes.
 */
package com.quavalia.feature_session.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SessionDao {

    /**
     * Inserting an id that already exists overwrites that whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(session: SessionEntity)

    @Query(
        "SELECT * FROM sessions WHERE userId = :userId AND " +
                "(timestamp < :beforeTimestamp OR (timestamp = :beforeTimestamp AND id < :beforeId)) " +
                "ORDER BY timestamp DESC, id DESC LIMIT :limit"
    )
    /**
     * The id breaks timestamp ties, so rows sharing a timestamp are neither skipped nor repeated;
     * for example, cursor (100, "b") returns (100, "a") before any row at 99.
     */
    suspend fun getLatestSessionsBeforeTimestampAndIdRaw(
        userId: String,
        beforeTimestamp: Long,
        beforeId: String,
        limit: Int
    ): List<SessionEntity>

    @Query("SELECT * FROM sessions WHERE userId = :userId ORDER BY timestamp DESC, id DESC LIMIT :limit")
    suspend fun getLatestSessionsRaw(userId: String, limit: Int): List<SessionEntity>

    @Query(
        "SELECT * FROM sessions " +
                "WHERE userId = :userId AND role = 'SENDER' AND cid = :cid " +
                "ORDER BY timestamp DESC LIMIT 1"
    )
    /**
     * Returns the newest SENDER row for this userId and cid, or null if there is none; equal
     * timestamps have no tiebreak here.
     */
    suspend fun getLatestSenderSessionByCid(userId: String, cid: String): SessionEntity?

    @Query("SELECT * FROM sessions WHERE userId = :userId and cid = :cid ORDER BY timestamp")
    fun getSessionsByCid(userId: String, cid: String): Flow<List<SessionEntity>>

    /**
     * 查询 userId 下所有会话，按 timestamp 升序排列
     */
    @Query("SELECT * FROM sessions WHERE userId = :userId ORDER BY timestamp")
    fun getSessionsByUserId(userId: String): Flow<List<SessionEntity>>

    /**
     * 按 id 查询会话
     */
    @Query("SELECT * FROM sessions WHERE id = :id ORDER BY timestamp DESC LIMIT 1")
    suspend fun getSessionById(id: String): SessionEntity?

    /**
     * 删除特定 cid 的会话
     */
    @Query("DELETE FROM sessions WHERE userId = :userId and cid = :cid")
    suspend fun deleteSessionsByCid(userId: String, cid: String)

    /**
     * 删除 userId 下所有会话
     */
    @Query("DELETE FROM sessions WHERE userId = :userId")
    suspend fun deleteSessionsByUserId(userId: String)

}
