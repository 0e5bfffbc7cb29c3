/*
 * Shows the user's favorite GIFs in a two-column staggered grid, reloads them each time the
 * fragment resumes, and opens a detail screen when an item is tapped. onCreate gets the view
 * model. onViewCreated builds the toolbar, the adapter and the listeners. onResume then starts the
 * query whose results go to the adapter. Scrolling in either the nested scroll view or the list is
 * posted on the default EventBus as an up or down OnScrollEvent. The toolbar's back icon posts
 * ReloadExploreFragmentEvent rather than navigating itself.
 */
package soc.searchgif.ui.home.explore.favorite

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import soc.searchgif.R
import soc.searchgif.data.model.event.OnScrollEvent
import soc.searchgif.data.model.event.ReloadExploreFragmentEvent
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.base.view.RecyclerVerticalScrollListener
import soc.searchgif.ui.home.explore.adapter.ImageItemAdapter
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity
import soc.toprank.ui.base.BaseFragment

class FavoriteFragment : BaseFragment() {
    private var loadingImage: Boolean = false
    private lateinit var viewModel: FavoriteViewModel
    private lateinit var adapter: ImageItemAdapter
    private var favoriteQuery: Disposable? = null

    companion object {
        /**
         * Puts the tag into the arguments Bundle so the framework restores it whenever the
         * fragment is re-created.
         */
        fun createInstance(tag: String): FavoriteFragment {
            val res = FavoriteFragment()

            val args = Bundle()
            args.putString("tag", tag)
            res.arguments = args

            return res
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_favorite
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created in onCreate so it already exists when onViewCreated reads gifQuality and when
        // onResume queries favorites.
        viewModel = obtainViewModel(FavoriteViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()

        // The adapter must be assigned here, before onResume calls fetchImage, because the
        // subscriber writes to this lateinit field and would throw if it were unset.
        adapter = ImageItemAdapter(activity!!.baseContext, viewModel.gifQuality)
        getView()!!.findViewById<RecyclerView>(R.id.list_favorite).also {
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.adapter = adapter

            it.addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!) {
                override fun onItemClick(view: View, position: Int) {
                    val intent = Intent(activity!!.baseContext, GIFDetailActivity::class.java)
                    intent.putExtra("transaction_name", "abc")
                    // The position from the touch listener indexes the adapter's current list, so
                    // the item passed is the one shown at that position when it was tapped.
                    intent.putExtra("image_item", adapter.getList()[position])
                    activity!!.startActivity(intent)
                }

                override fun onItemLongPress(view: View, position: Int) {}
            })

            it.addOnScrollListener(onScrollListener)
        }

        getView()!!.findViewById<android.support.v4.widget.NestedScrollView>(R.id.nested_scroll).also {
            // Compares the new and old vertical offsets: scrollY 300 after 250 posts SCROLL_DOWN,
            // 200 after 250 posts SCROLL_UP, and equal values post nothing.
            it.setOnScrollChangeListener { v: NestedScrollView?, _, scrollY, _, oldScrollY ->
                if (scrollY > oldScrollY) {
                    EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
                }
                if (scrollY < oldScrollY) {
                    EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this fragment from the detail screen queries the
        // favorites again.
        fetchImage()
    }

    @SuppressLint("CheckResult")
    private fun fetchImage() {
        Log.d("soc", "fetchImage")

        // Set while the query runs and cleared on both the success and the error path.
        loadingImage = true

        // The query runs on the io scheduler, and results come back on the main thread because
        // they touch the adapter and views. onDestroyView drops a query that has not ended.
        favoriteQuery = viewModel.getFavorite()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                adapter.updateList(it)

                loadingImage = false
                // Looked up as nullable, so hiding is skipped if the layout has no progress view;
                // both paths hide it so the spinner does not stay up after a failure.
                view!!.findViewById<ContentLoadingProgressBar?>(R.id.progress)?.hide()
            }, {
                loadingImage = false
                view!!.findViewById<ContentLoadingProgressBar?>(R.id.progress)?.hide()

                // Errors are only logged, and the adapter keeps whatever list it held before.
                Log.d("soc", "throw: ${it.message}")
            })
    }

    override fun onDestroyView() {
        // Disposing before super stops a pending result from reaching the view, where the view!!
        // calls in the subscriber would throw once the view is gone.
        favoriteQuery?.dispose()
        super.onDestroyView()
    }

    /**
     * Posts SCROLL_UP for up and SCROLL_DOWN for down, matching the nested scroll listener.
     */
    private val onScrollListener = object : RecyclerVerticalScrollListener() {
        override fun onScrolledUp() {
            EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
        }

        override fun onScrolledDown() {
            EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
        }

        override fun onScrolledToBottom() {
        }

        override fun onScrolledToTop() {
        }
    }

    private fun initToolbar() {
        // Sets the title and back icon; a tap on the icon only posts ReloadExploreFragmentEvent,
        // and its subscriber decides what happens next.
        view!!.findViewById<Toolbar>(R.id.toolbar).also {
            it.title = "Favorite"
        }

        view!!.findViewById<Toolbar>(R.id.toolbar).also {
            it.setNavigationIcon(R.drawable.ic_arrow_back)
        }

        view!!.findViewById<Toolbar>(R.id.toolbar).also {
            it.setNavigationOnClickListener {
                EventBus.getDefault().post(ReloadExploreFragmentEvent())
            }
        }
    }
}
