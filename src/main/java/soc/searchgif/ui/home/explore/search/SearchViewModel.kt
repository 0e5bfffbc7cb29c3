/*
 * Adds two search queries to ExploreViewModel, both taken from the data manager. Each passes a
 * fixed number: 10 for trending terms and 15 for suggestions on the given query.
 */
package soc.searchgif.ui.home.explore.search

import io.reactivex.Flowable
import io.reactivex.Observable

import soc.searchgif.data.remote.response.SearchSuggestionResponse
import soc.searchgif.data.remote.response.TrendingTermResponse
import soc.searchgif.ui.home.explore.ExploreViewModel

class SearchViewModel : ExploreViewModel() {
    fun getTrendingSearchTerm(): Flowable<TrendingTermResponse> {
        return dataManager.getTrendingSearchTerm(10)
    }

    fun getSearchSuggestion(q: String): Observable<SearchSuggestionResponse> {
        return dataManager.getSearchSuggestion(q, 15)
    }
}
