/*
 * Gives Room the version 1 schema of the `sessions` table and hands out a single SessionDao_Impl,
 * created lazily on the first sessionDao() call. When tables are created, the open delegate also
 * writes IDENTITY_HASH into room_master_table. A changed schema therefore needs a new hash and
 * version to go with it. No migrations or auto-migrations are declared.
 */
package com.quavalia.feature_session.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * The implementation Room's compiler makes for [SessionDatabase]: the `sessions` table of [SessionEntity].
 */
class SessionDatabase_Impl : SessionDatabase() {
    private val _sessionDao: Lazy<SessionDao> = lazy { SessionDao_Impl(this) }

    /**
     * The version is 1, and IDENTITY_HASH is passed as both the identity hash and the legacy hash.
     */
    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
        override fun createAllTables(connection: SQLiteConnection) {
            connection.execSQL(CREATE_SESSIONS)
            connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
        }

        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `sessions`")
        }

        override fun onCreate(connection: SQLiteConnection) {}

        override fun onOpen(connection: SQLiteConnection) {
            internalInitInvalidationTracker(connection)
        }

        override fun onPreMigrate(connection: SQLiteConnection) {
            dropFtsSyncTriggers(connection)
        }

        override fun onPostMigrate(connection: SQLiteConnection) {}

        // Reports the schema as valid without inspecting the existing table.
        override fun onValidateSchema(connection: SQLiteConnection): ValidationResult = ValidationResult(true, null)
    }

    /**
     * Only `sessions` is tracked. It is the same table name that the DAO's createFlow calls
     * observe, so writes to it wake those flows.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "sessions")

    /**
     * Only rows of `sessions` are cleared.
     */
    override fun clearAllTables() {
        super.performClear(false, "sessions")
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mutableMapOf(SessionDao::class to SessionDao_Impl.getRequiredConverters())

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    override fun sessionDao(): SessionDao = _sessionDao.value

    private companion object {
        const val IDENTITY_HASH = "5f1c0d7e0b8a4a2c9e3d6b1f7a2c4e90"
        /**
         * These columns mirror SessionDao_Impl's insert and readAll. scene is the only nullable
         * column, timestamp is INTEGER, and id is the primary key that INSERT OR REPLACE collides
         * on.
         */
        const val CREATE_SESSIONS = "CREATE TABLE IF NOT EXISTS `sessions` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, " +
            "`cid` TEXT NOT NULL, `role` TEXT NOT NULL, `dataType` TEXT NOT NULL, `scene` TEXT, `dataContent` TEXT NOT NULL, " +
            "`agentType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))"
    }
}
