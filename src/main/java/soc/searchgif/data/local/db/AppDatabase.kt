/*
 * Room database holding only the favorite table, reached through favoriteDao. The companion caches
 * one instance built lazily from the application context under a class lock. destroyDB only clears
 * that cached reference, so the next getInstance call builds a new one.
 */
package soc.searchgif.data.local.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = [
    FavoriteEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract val favoriteDao: FavoriteDao

    fun destroyDB() {
        INSTANCE = null
    }

    companion object {

        private var INSTANCE: AppDatabase? = null
        private val DB_NAME = "gif_maker_db"

        fun getInstance(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class.java) {
                    // Using the application context keeps the database from holding an activity.
                    // Destructive migration drops and recreates tables when the version changes
                    // without a migration, which erases saved favorites.
                    INSTANCE = Room.databaseBuilder(context.applicationContext,
                            AppDatabase::class.java, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .build()
                }
            }
            return INSTANCE
        }
    }

}
