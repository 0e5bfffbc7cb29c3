/*
 * Provides a single data access point for GIF search screens, favorites and small user settings.
 * Every remote method builds a fresh parameter map, adds its own query values and returns the
 * ApiService stream unchanged. Favorites are flattened into a FavoriteEntity on insert and rebuilt
 * into ImageItem objects on read. Settings are plain get/set pairs over shared preferences, each
 * with a fixed key and default. createInstance must run before any other call, because the three
 * lateinit fields throw UninitializedPropertyAccessException until they are assigned.
 */
package soc.searchgif.data

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import soc.codebase.config.Const
import soc.searchgif.data.local.db.AppDatabase
import soc.searchgif.data.local.db.FavoriteEntity
import soc.searchgif.data.local.sharedprefs.AppSharedPreference
import soc.searchgif.data.model.tenor.ImageItem
import soc.searchgif.data.model.tenor.MP4
import soc.searchgif.data.model.tenor.MediaGIF
import soc.searchgif.data.model.tenor.NanoGIF
import soc.searchgif.data.model.tenor.NormalGIF
import soc.searchgif.data.model.tenor.TinyGIF
import soc.searchgif.data.model.tenor.TinyMP4
import soc.searchgif.data.remote.ApiService
import soc.searchgif.data.remote.response.CategoryResponse
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.data.remote.response.SearchSuggestionResponse
import soc.searchgif.data.remote.response.TrendingTermResponse

/**
 * Being an object, there is only one instance; a second createInstance call replaces the
 * dependencies for every caller already holding it.
 */
object AppDataManager : DataManager {
    private lateinit var sharedPreference: AppSharedPreference
    private lateinit var apiService: ApiService
    private lateinit var appDatabase: AppDatabase

    fun createInstance(
        sharedPrefer: AppSharedPreference,
        restApi: ApiService,
        db: AppDatabase
    ): AppDataManager {
        this.sharedPreference = sharedPrefer
        this.apiService = restApi
        this.appDatabase = db
        return this
    }

    // Parameters shared by every Tenor request
    private fun getBaseMap(): HashMap<String, Any> {
        // A new map is made on each call, so values added by one request never carry over into the
        // next.
        val baseMap = HashMap<String, Any>()
        baseMap["key"] = Const.TENOR_KEY
        baseMap["anon_id"] = Const.TENOR_ANON_ID
        return baseMap
    }

    override fun getImageByTag(
        tag: String,
        mediaFilter: String,
        pos: Int,
        limit: Int
    ): Observable<GIFSearchResponse> {
        val baseMap = getBaseMap()
        // Values of mixed types go into the same map because it is typed String to Any: strings
        // here, Int for pos and limit.
        baseMap["q"] = tag
        baseMap["media_filter"] = mediaFilter
        // pos and limit drive paging, and the caller passes both through unchanged.
        baseMap["pos"] = pos
        baseMap["limit"] = limit
        return apiService.getImageByTag(baseMap)
    }

    override fun getTrendingImage(
        mediaFilter: String,
        pos: Int,
        limit: Int
    ): Flowable<GIFSearchResponse> {
        val baseMap = getBaseMap()
        baseMap["media_filter"] = mediaFilter
        baseMap["pos"] = pos
        baseMap["limit"] = limit
        return apiService.getTrendingImage(baseMap)
    }

    override fun getTrendingSearchTerm(limit: Int): Flowable<TrendingTermResponse> {
        val baseMap = getBaseMap()
        baseMap["limit"] = limit
        return apiService.getTrendingSearchTerm(baseMap)
    }

    override fun getSearchSuggestion(
        query: String,
        limit: Int
    ): Observable<SearchSuggestionResponse> {
        val baseMap = getBaseMap()
        baseMap["q"] = query
        baseMap["limit"] = limit
        return apiService.getSearchSuggestion(baseMap)
    }

    override fun getCategories(): Flowable<CategoryResponse> {
        // This map is built by hand and does not come from getBaseMap, so any change to the shared
        // key or anon_id entries must be repeated here.
        val baseMap = HashMap<String, String>()
        baseMap["key"] = Const.TENOR_KEY
        baseMap["anon_id"] = Const.TENOR_ANON_ID
        baseMap["type"] = Const.TENOR_CATEGORY_FEATURED
        return apiService.getCategories(baseMap)
    }

    override fun getGifs(
        ids: String,
        mediaFilter: String,
        limit: Int
    ): Flowable<GIFSearchResponse> {
        val baseMap = getBaseMap()
        // ids goes to the request as a single string, exactly as the caller formatted it.
        baseMap["ids"] = ids
        baseMap["media_filter"] = mediaFilter
        baseMap["limit"] = limit
        return apiService.getImage(baseMap)
    }

    override fun addGIFToFavorite(image: ImageItem) {
        // Only the id, item URL and five media URLs are copied, so any other ImageItem data is not
        // stored and will be missing when the favorite is read back.
        val entity = FavoriteEntity()
        entity.id = image.id
        entity.item_url = image.itemurl
        // Only the first media entry is stored. An empty media list throws
        // IndexOutOfBoundsException before anything is inserted.
        entity.tiny_mp4_url = image.media[0].tinymp4.url
        entity.mp4_url = image.media[0].mp4.url
        entity.nano_url = image.media[0].nanogif.url
        entity.tiny_url = image.media[0].tinygif.url
        entity.normal_url = image.media[0].gif.url
        appDatabase.favoriteDao.insertFavorite(entity)
    }

    override fun getListFavorite(): Maybe<List<ImageItem>> {
        return appDatabase.favoriteDao.getListFavorite()
            .map { t: List<FavoriteEntity> ->
                val fullList = ArrayList<ImageItem>()
                // Each stored row becomes one ImageItem with a media list of exactly one MediaGIF.
                // For example, two rows give two items, and media[0] is valid on each, which
                // matches what addGIFToFavorite reads. No rows give an empty list.
                for (favoriteEntity in t) {
                    val nanoGif = NanoGIF()
                    nanoGif.url = favoriteEntity.nano_url
                    val tinyGif = TinyGIF()
                    tinyGif.url = favoriteEntity.tiny_url
                    val normalGIF = NormalGIF()
                    normalGIF.url = favoriteEntity.normal_url
                    val mp4 = MP4()
                    mp4.url = favoriteEntity.mp4_url
                    val tinyMP4 = TinyMP4()
                    tinyMP4.url = favoriteEntity.tiny_mp4_url
                    val mediaGIF = MediaGIF()
                    mediaGIF.nanogif = nanoGif
                    mediaGIF.tinygif = tinyGif
                    mediaGIF.gif = normalGIF
                    mediaGIF.mp4 = mp4
                    mediaGIF.tinymp4 = tinyMP4
                    val imageItem = ImageItem()
                    imageItem.itemurl = favoriteEntity.item_url
                    imageItem.id = favoriteEntity.id
                    val mediaGIFS = ArrayList<MediaGIF>()
                    mediaGIFS.add(mediaGIF)
                    imageItem.media = mediaGIFS
                    fullList.add(imageItem)
                }
                // The last expression of the lambda is the value that map emits.
                fullList
            }
    }

    override fun isFavorite(id: String): Maybe<FavoriteEntity> {
        // The DAO stream is returned as is, and the caller decides favorite status from whether an
        // entity is emitted.
        return appDatabase.favoriteDao.isFavorite(id)
    }

    override fun removeFromFavorite(id: String) {
        // Only id is filled in, so this relies on deleteFavorite needing nothing else to find the
        // row.
        val favoriteEntity = FavoriteEntity()
        favoriteEntity.id = id
        appDatabase.favoriteDao.deleteFavorite(favoriteEntity)
    }

    override fun getGifQuality(): Int {
        // Returns Const.HIGH_QUALITY until setGifQuality has stored a value.
        return sharedPreference.getInt("gif_quality", Const.HIGH_QUALITY)
    }

    override fun setGifQuality(quality: Int) {
        sharedPreference.setInt("gif_quality", quality)
    }

    override fun getNumberOpenDetail(): Int {
        // This counter starts at 1 while the app-open counter starts at 0. Neither setter
        // increments anything: callers read the value, change it and write it back.
        return sharedPreference.getInt("number_open_detail", 1)
    }

    override fun setNumberOpenDetail(number: Int) {
        sharedPreference.setInt("number_open_detail", number)
    }

    override fun getNumberOpenApp(): Int {
        return sharedPreference.getInt("number_open_app", 0)
    }

    override fun setNumberOpenApp(number: Int) {
        sharedPreference.setInt("number_open_app", number)
    }

    override fun getName(): String {
        // The placeholder "Your name" is returned until setName is called.
        return sharedPreference.getString("user_name", "Your name")
    }

    override fun setName(name: String) {
        sharedPreference.setString("user_name", name)
    }

    override fun isReviewed(): Boolean {
        // Reads as false until setReviewed stores a value.
        return sharedPreference.getBool("reviewed", false)
    }

    override fun setReviewed(review: Boolean) {
        sharedPreference.setBool("reviewed", review)
    }
}
