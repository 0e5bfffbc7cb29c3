/*
 * Room data access for the favorite table: inserts, deletes, a full listing and a single-row
 * lookup by id. Reads return RxJava Maybe, and a raw-query overload runs caller-built delete SQL.
 */
package soc.searchgif.data.local.db

import android.arch.persistence.db.SupportSQLiteQuery
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery

import io.reactivex.Maybe

@Dao
interface FavoriteDao {

    /**
     * Because id is the primary key, saving the same gif twice overwrites its row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavorite(favor: FavoriteEntity)

    @Delete
    fun deleteFavorite(entity: FavoriteEntity)

    @Query(value = "SELECT * FROM favorite")
    fun getListFavorite(): Maybe<List<FavoriteEntity>>

    /**
     * LIKE treats % and _ in the id as wildcards. When nothing matches, the Maybe completes empty,
     * which reads as not a favorite.
     */
    @Query(value = "SELECT * FROM favorite WHERE id LIKE :id LIMIT 1")
    fun isFavorite(id:String): Maybe<FavoriteEntity>


    //delete using a raw SQL query
    @RawQuery
    fun deleteFavorite( deleteQuery: SupportSQLiteQuery): Boolean
}
