/*
 * Shows trending GIFs in a two-column staggered grid, fetching a batch from the view model when
 * the view is created and appending it to the adapter. Vertical movement of both the list and the
 * enclosing nested scroll view becomes up or down OnScrollEvents on the default EventBus. A tap
 * either hands the position to the advert navigator or opens the detail screen with the tapped
 * ImageItem.
 */
package soc.searchgif.ui.home.explore.trending

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_trending.*
import org.greenrobot.eventbus.EventBus
import soc.searchgif.R
import soc.searchgif.data.model.event.OnScrollEvent
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.base.view.RecyclerVerticalScrollListener
import soc.searchgif.ui.home.explore.ExploreFragment
import soc.searchgif.ui.home.explore.ExploreViewModel
import soc.searchgif.ui.home.explore.adapter.ImageItemAdapter
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity
import soc.toprank.ui.base.BaseFragment

class TrendingFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_trending

    private lateinit var trendingViewModel: ExploreViewModel
    private lateinit var adapter: ImageItemAdapter
    /**
     * Set true when a fetch starts and back to false when it ends, on success or error alike.
     */
    private var loadingImage: Boolean = false

    private lateinit var advNavigator: ExploreFragment.AdvNavigator


    /**
     * Only up and down moves post events; reaching the top or bottom posts nothing.
     */
    private val onScrollListener: RecyclerVerticalScrollListener = object : RecyclerVerticalScrollListener() {

        override fun onScrolledToTop() {
        }

        override fun onScrolledUp() {
            EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
        }

        override fun onScrolledDown() {
            EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
        }

        override fun onScrolledToBottom() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained in onCreate so it exists before onViewCreated reads gifQuality and starts the
        // fetch.
        trendingViewModel = obtainViewModel(ExploreViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two vertical columns whose cells keep their own heights instead of lining up in rows.
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        adapter = ImageItemAdapter(activity!!, trendingViewModel.gifQuality)
        recycler_view.adapter = adapter
        recycler_view.addOnScrollListener(onScrollListener)
        recycler_view.addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!) {
            override fun onItemLongPress(view: View, position: Int) {

            }

            // The counter is only read here: at 2, 6, 10 and so on the advert branch runs, while
            // at 0, 1, 3, 4 or 5 the detail opens directly.
            override fun onItemClick(view: View, position: Int) {
                // Every fourth detail opening shows an advertisement instead
                if (trendingViewModel.numberOpenDetail % 4 == 2) {
                    advNavigator.showAdvAt(1, position)
                } else
                    startDetailActivity(position)
            }
        })

        nested_scroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Same codes as the list listener: a growing scrollY is down, a shrinking one is up,
                // and an unchanged one posts nothing.
                if (scrollY > oldScrollY) {
                    EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
                }

                if (scrollY < oldScrollY) {
                    EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
                }
            }
        })

        // Runs on every view creation, so a recreated view loads a fresh first batch into a new
        // adapter.
        fetchTrendingImage()
    }

    private fun fetchTrendingImage() {
        loadingImage = true
        // The current list size is the offset: the first call passes 0, and after 20 items the
        // next would pass 20. On error nothing is appended, but the progress view is still hidden.
        doSubscribe(trendingViewModel.getTrendingImage(adapter.list.size), Consumer {
            adapter.addToList(it.results)
            loadingImage = false
            progress_category.hide()
        }, Consumer {
            loadingImage = false
            progress_category.hide()
        })
    }


    /**
     * Needs the fragment attached, since activity!! throws otherwise.
     */
    fun startDetailActivity(position: Int) {
        val intent = Intent(activity!!.baseContext, GIFDetailActivity::class.java)
        intent.putExtra("transaction_name", "abc")
        // position indexes adapter.list directly.
        intent.putExtra("image_item", adapter.list[position])
        activity!!.startActivity(intent)
    }

    /**
     * Must be called before a tap reaches the advert branch, or the lateinit read throws
     * UninitializedPropertyAccessException.
     */
    fun setAdvNavigator(adv: ExploreFragment.AdvNavigator) {
        advNavigator = adv
    }
}
