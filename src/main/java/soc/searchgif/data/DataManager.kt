/*
 * Declares the contract for the app's data layer: paged remote GIF queries returned as RxJava
 * streams, favorite storage calls, and paired getters and setters for saved settings.
 * AppDataManager implements it, so callers can depend on this interface alone.
 */
package soc.searchgif.data

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import soc.searchgif.data.local.db.FavoriteEntity
import soc.searchgif.data.model.tenor.ImageItem
import soc.searchgif.data.remote.response.CategoryResponse
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.data.remote.response.SearchSuggestionResponse
import soc.searchgif.data.remote.response.TrendingTermResponse

interface DataManager {
    /**
     * pos and limit page through results. Search and suggestions return Observable, while the
     * other remote calls return Flowable.
     */
    fun getImageByTag(
        tag: String,
        mediaFilter: String,
        pos: Int,
        limit: Int
    ): Observable<GIFSearchResponse>

    fun getTrendingImage(
        mediaFilter: String,
        pos: Int,
        limit: Int
    ): Flowable<GIFSearchResponse>

    fun getTrendingSearchTerm(limit: Int): Flowable<TrendingTermResponse>
    fun getSearchSuggestion(query: String, limit: Int): Observable<SearchSuggestionResponse>
    fun getCategories(): Flowable<CategoryResponse>
    fun getGifs(ids: String, mediaFilter: String, limit: Int): Flowable<GIFSearchResponse>

    /**
     * Adding and removing favorites return nothing, so callers get no signal that the write has
     * finished or failed.
     */
    fun addGIFToFavorite(image: ImageItem)

    fun getListFavorite(): Maybe<List<ImageItem>>

    fun isFavorite(id: String): Maybe<FavoriteEntity>

    fun removeFromFavorite(id: String)

    /**
     * Quality and the counters are plain Int values; nothing here checks their range.
     */
    fun getGifQuality(): Int

    fun setGifQuality(quality: Int)
    fun getNumberOpenDetail(): Int
    fun setNumberOpenDetail(number: Int)
    fun getNumberOpenApp(): Int
    fun setNumberOpenApp(number: Int)

    fun getName(): String
    fun setName(name: String)
    fun isReviewed(): Boolean
    fun setReviewed(review: Boolean)
}
