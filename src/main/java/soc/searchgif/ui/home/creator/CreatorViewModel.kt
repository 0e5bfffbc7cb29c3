/*
 * Looks up GIFs by id through dataManager, using the basic media filter and a limit of one result.
 */
package soc.searchgif.ui.home.creator

import io.reactivex.Flowable

import soc.codebase.ui.base.BaseViewModel
import soc.searchgif.data.remote.response.GIFSearchResponse

class CreatorViewModel : BaseViewModel() {

    fun getGifs(ids: String): Flowable<GIFSearchResponse> {
        return dataManager.getGifs(ids = ids, mediaFilter = "basic", limit = 1)
    }
}
