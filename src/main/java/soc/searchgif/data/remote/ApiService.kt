/*
 * Declares the Retrofit GET endpoints, with every query parameter taken from a map the caller
 * builds. Replies are parsed into the response classes. Categories, trending, trending terms and
 * gifs come back as Flowable; search and search suggestions come back as Observable.
 */
package soc.searchgif.data.remote

import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import soc.searchgif.data.remote.response.CategoryResponse
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.data.remote.response.SearchSuggestionResponse
import soc.searchgif.data.remote.response.TrendingTermResponse

/**
 * Keeps Map<String, Any> from compiling to a wildcard type, which Retrofit rejects for QueryMap
 * parameters.
 */
@JvmSuppressWildcards
interface ApiService {
    @GET("categories")
    fun getCategories(@QueryMap params: Map<String, String>): Flowable<CategoryResponse>

    @GET("search")
    fun getImageByTag(@QueryMap params: Map<String, Any>): Observable<GIFSearchResponse>

    @GET("trending")
    fun getTrendingImage(@QueryMap params: Map<String, Any>): Flowable<GIFSearchResponse>

    @GET("trending_terms")
    fun getTrendingSearchTerm(@QueryMap params: Map<String, Any>): Flowable<TrendingTermResponse>

    @GET("search_suggestions")
    fun getSearchSuggestion(@QueryMap params: Map<String, Any>): Observable<SearchSuggestionResponse>

    @GET("gifs")
    fun getImage(@QueryMap params: Map<String, Any>): Flowable<GIFSearchResponse>
}
