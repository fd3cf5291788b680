/*
 * Lazily builds one Room database for the sessions table and hands out its DAO, using
 * double-checked locking on a volatile field.
 */
package com.quavalia.feature_session.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quavalia.commom.tools.ToolApp

@Database(entities = [SessionEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class SessionDatabase : RoomDatabase() {

    abstract fun sessionDao(): SessionDao

    companion object {
        private const val DATABASE_NAME = "session_database"

        @Volatile
        private var INSTANCE: SessionDatabase? = null

        /**
         * The second null check inside synchronized stops two threads that both saw null from each
         * building a database.
         */
        fun getInstance() = INSTANCE ?: synchronized(this) {
            INSTANCE ?: buildDatabase().also { INSTANCE = it }
        }

        private fun buildDatabase() = Room.databaseBuilder(
            ToolApp.context,
            SessionDatabase::class.java,
            DATABASE_NAME
        ).build()
    }
}
