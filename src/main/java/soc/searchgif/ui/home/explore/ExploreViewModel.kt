/*
 * Gives the explore tabs RxJava streams from the data manager: categories, GIFs for a tag, and
 * trending GIFs. Every GIF request passes "basic" as its second argument.
 */
package soc.searchgif.ui.home.explore

import io.reactivex.Flowable
import io.reactivex.Observable

import soc.codebase.ui.base.BaseViewModel
import soc.searchgif.data.remote.response.CategoryResponse
import soc.searchgif.data.remote.response.GIFSearchResponse

open class ExploreViewModel : BaseViewModel() {
    fun getCategories(): Flowable<CategoryResponse> {
        return getDataManager().getCategories()
    }

    fun getImageByTag(tag: String, pos: Int): Observable<GIFSearchResponse> {
        // pos is passed through unchanged with a default limit of 20.
        return getDataManager().getImageByTag(tag, "basic", pos, 20)
    }

    fun getImageByTag(tag: String, pos: Int, limit: Int): Observable<GIFSearchResponse> {
        return getDataManager().getImageByTag(tag, "basic", pos, limit)
    }

    fun getTrendingImage(pos: Int): Flowable<GIFSearchResponse> {
        // Trending requests always ask for 50 items.
        return getDataManager().getTrendingImage("basic", pos, 50)
    }
}
