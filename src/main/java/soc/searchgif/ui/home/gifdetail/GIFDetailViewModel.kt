/*
 * Adds detail-screen work to the explore view model: tags read from a GIF url, related GIFs
 * fetched per tag, and favourite add, check and remove through dataManager. Adds and removes are
 * queued on one worker thread, while the favourite check is returned as a Maybe for the caller to
 * subscribe to.
 */
package soc.searchgif.ui.home.gifdetail

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import soc.searchgif.data.local.db.FavoriteEntity
import soc.searchgif.data.model.tenor.ImageItem
import soc.searchgif.ui.home.explore.ExploreViewModel

class GIFDetailViewModel : ExploreViewModel() {
    // One worker runs the favourite writes in the order they are asked for, and stops with the
    // screen.
    private val executor = Executors.newSingleThreadExecutor()

    fun getListTag(itemUrl: String): List<String> {
        // Without a '/', the whole url is kept. For "x/funny-cat-gif-123", the parts are funny,
        // cat, gif and 123, and the first two are returned. With fewer than two parts, the end
        // index is negative and subList throws IndexOutOfBoundsException.
        var lastSegment = itemUrl.substringAfterLast('/', itemUrl)
        var list = lastSegment.split("-")
        return list.subList(0, list.size - 2)
    }

    fun getRelatedGif(tag: List<String>): Observable<List<ImageItem>> {
        val list: MutableList<Observable<List<ImageItem>>> = ArrayList()
        for (s in tag) {
            // Each tag's query is subscribed on the io scheduler, so the queries run concurrently.
            list.add(getImageByTag(s, 0, 3).map { m -> m.results }.subscribeOn(Schedulers.io()))
        }
        // Emits each tag's list as it arrives, so the order follows completion rather than tag
        // order. An empty tag list completes at once.
        return Observable.merge(list)
    }

    fun addGIFToFavorite(imageItem: ImageItem) {
        executor.execute(object : Runnable {
            override fun run() {
                dataManager.addGIFToFavorite(imageItem)
            }
        })

    }

    fun isFavorite(id: String): Maybe<FavoriteEntity> {
        return dataManager.isFavorite(id)
    }

    fun removeFavorite(id: String) {
        executor.execute(object : Runnable {
            override fun run() {
                dataManager.removeFromFavorite(id)
            }
        })
    }

    override fun onCleared() {
        executor.shutdown()
        super.onCleared()
    }

}
