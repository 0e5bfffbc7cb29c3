/*
 * Shows GIFs for one tag in a two-column staggered grid, loading them in pages and opening either
 * a detail screen or an ad on tap. The tag is set in onCreate, the adapter is built in
 * onViewCreated, and fetchDailyImage pulls the first page. Later pages load on reaching the
 * bottom, with loadingImage stopping overlapping requests and a 30-item limit ending paging.
 */
package soc.searchgif.ui.home.explore.daily

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

import soc.searchgif.R
import soc.searchgif.data.model.event.OnScrollEvent
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.base.view.RecyclerVerticalScrollListener
import soc.searchgif.ui.home.explore.ExploreFragment
import soc.searchgif.ui.home.explore.ExploreViewModel
import soc.searchgif.ui.home.explore.adapter.ImageItemAdapter
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity
import soc.searchgif.utils.AppUtils
import soc.toprank.ui.base.BaseFragment

class DailyFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_daily
    }

    private lateinit var dailyViewModel: ExploreViewModel

    private lateinit var adapter: ImageItemAdapter

    private lateinit var advNavigator: ExploreFragment.AdvNavigator

    /**
     * Daily image
     */
    private var loadingImage: Boolean = false

    /**
     * Overwritten in onCreate by AppUtils.getDailyTag().
     */
    private var dailyTag: String = "love"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dailyTag = AppUtils.getDailyTag()
        dailyViewModel = obtainViewModel(ExploreViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ImageItemAdapter(activity!!, dailyViewModel.getGifQuality())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(onScrollListener)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnItemTouchListener(object: RecyclerItemTouchListener(activity!!) {
            override fun onItemClick(view: View, position: Int) {
                // The view model's open-detail count is read on every click. Counts 2, 6, 10 and
                // so on (remainder 2 after dividing by 4) show an ad through advNavigator. All
                // other counts open the detail screen directly.
                if(dailyViewModel.getNumberOpenDetail() % 4 == 2) {
                    advNavigator.showAdvAt(2, position)
                } else {
                    startDetailActivity(position)
                }
            }
            override fun onItemLongPress(view: View, position: Int) {

            }
        })
        fetchDailyImage()
        requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_bottom).hide()
    }
    /**
     * Load daily image
     */
    private fun fetchDailyImage() {
        loadingImage = true
        // Sends the adapter's current item count with the tag, and that count grows with every
        // appended page; results are added to the list, not swapped in.
        doSubscribe(dailyViewModel.getImageByTag(dailyTag, adapter.list.size), Consumer<GIFSearchResponse> {
            adapter.addToList(it.results)
            loadingImage = false
            requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_category).hide()
            requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_bottom).hide()
        }, Consumer<Throwable> {
            // Clearing the flag on failure lets the next bottom scroll try again; view?. skips the
            // hide instead of throwing when the view is already gone.
            loadingImage = false
            view?.findViewById<ContentLoadingProgressBar>(R.id.progress_bottom)?.hide()
        })
    }

    private val onScrollListener: RecyclerVerticalScrollListener =
        object : RecyclerVerticalScrollListener() {
            override fun onScrolledDown() {
                EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
            }

            override fun onScrolledToBottom() {
                // Both checks run before the fetch, so a page appended at 28 items can leave more
                // than 30; once the count is 30 or more, bottom scrolls do nothing.
                if(!loadingImage && adapter.list.size < 30) {
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_bottom).show()
                    fetchDailyImage()
                }
            }

            override fun onScrolledUp() {
                EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
            }

            override fun onScrolledToTop() {
            }
        }
    /**
     * Start detail
     */
    fun startDetailActivity(position: Int) {

        // The tapped item goes under "image_item" and the fixed "abc" under "transaction_name";
        // activity!! throws if the fragment is detached.
        val intent = Intent(activity!!.baseContext, GIFDetailActivity::class.java)
        intent.putExtra("transaction_name", "abc")
        intent.putExtra("image_item",  adapter.list[position])
        activity!!.startActivity(intent)

    }

    /**
     * Must run before a click lands in the ad branch, since advNavigator is lateinit and reading
     * it unset throws.
     */
    fun setAdvNavigator(adv: ExploreFragment.AdvNavigator) {
        advNavigator = adv
    }
}
