/*
 * Passes the data manager's favorites query to the fragment as a Maybe holding a list of image
 * items.
 */
package soc.searchgif.ui.home.explore.favorite

import io.reactivex.Maybe

import soc.codebase.ui.base.BaseViewModel
import soc.searchgif.data.model.tenor.ImageItem

class FavoriteViewModel : BaseViewModel() {
    fun getFavorite(): Maybe<List<ImageItem>> {
        return dataManager.getListFavorite()
    }
}
