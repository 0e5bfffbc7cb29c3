/*
 * Shows a GIF search screen that opens on the keyword passed in by createInstance and offers
 * trending tags, typed suggestions and a paged two-column grid of results. Typed text goes through
 * searchPublisher into a debounced suggestion request. A submitted query, whether typed, tapped
 * from the suggestions or tapped from a trending tag, ends in fetchImage. The state flag makes the
 * text-change handler ignore queries set from code until fetchImage finishes. The loadingImage
 * flag lets only one page request run at a time, and pages stop loading once the grid holds 50
 * items.
 */
package soc.searchgif.ui.home.explore.search

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_search.*

import org.greenrobot.eventbus.EventBus

import soc.searchgif.R
import soc.searchgif.data.model.event.ReloadExploreFragmentEvent
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.data.remote.response.TrendingTermResponse
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.base.view.RecyclerVerticalScrollListener
import soc.searchgif.ui.home.explore.adapter.ImageItemAdapter
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity
import soc.searchgif.utils.AppUtils
import soc.toprank.ui.base.BaseFragment

/**
 * Hosts the search toolbar and three panels that take turns being visible: trending tags, the
 * suggestion list and the image grid.
 */
class SearchFragment : BaseFragment() {
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var adapter: ImageItemAdapter
    /**
     * Replaced in onCreate by the "tag" argument, then changed by every non-empty submitted query;
     * fetchImage always searches for the current value.
     */
    private var keySearch = "hello"
    /**
     * True while a page request is in flight. Both scroll listeners skip loading while it is set,
     * and both callbacks of fetchImage clear it.
     */
    private var loadingImage = false
    /**
     * Created in onCreate and subscribed in onViewCreated; onQueryTextChange pushes each non-empty
     * query into it unless state is STATE_SEARCH.
     */
    private lateinit var searchPublisher: PublishSubject<String>
    /**
     * Destroyed in onDetach when it holds an ad.
     */
    private var nativeAd: UnifiedNativeAd? = null
    private lateinit var frameLayout: FrameLayout
    private lateinit var searchSuggestionAdapter: SearchSuggestionAdapter

    companion object {
        /**
         * STATE_TYPING lets text changes drive the suggestion list. STATE_SEARCH marks a query set
         * from code, whose text-change callback must be ignored.
         */
        var STATE_TYPING = 1
        var STATE_SEARCH = 2
        /**
         * The "tag" value stored here is what onCreate reads into keySearch and initToolbar shows,
         * upper-cased, as the title.
         */
        fun createInstance(tag: String): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putString("tag", tag)
            fragment.arguments = args
            return fragment
        }
    }

    private var state = STATE_TYPING

    /**
     * The subject is created here, before the view exists, so it is ready when onViewCreated
     * subscribes to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchViewModel = obtainViewModel(SearchViewModel::class.java)
        this.searchPublisher = PublishSubject.create<String>()
        this.keySearch = arguments?.get("tag").toString()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_search

    /**
     * initToolbar runs first because it reads keySearch, which onCreate has already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        adapter = ImageItemAdapter(activity!!, searchViewModel.getGifQuality())
        // Two columns that scroll vertically; items of different heights are staggered.
        list_search_image.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        list_search_image.adapter = adapter
        list_search_image.addOnScrollListener(onScrollListener)

        // Load the next page when the nested scroll view reaches its bottom
        nested_scroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The last child is the scroll content, and the bottom is reached once scrollY is
                // at least the content height minus the viewport height. For example, with 3000 px
                // of content in a 1200 px viewport, a downward scroll that reaches 1800 triggers a
                // load.
                if (v!!.getChildAt(v.childCount - 1) != null) {
                    if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight &&
                        scrollY > oldScrollY
                    ) {
                        // Same guard as onScrolledToBottom: no load while one is running and none
                        // after 50 items.
                        if (!loadingImage && adapter.getList().size < 50) {
                            progress_bottom.show()
                            fetchImage(false)
                        }
                    }
                }
            }
        })

        list_search_image.addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!) {
            override fun onItemClick(view: View, position: Int) {
                // Ignores taps at positions the adapter list does not cover.
                if (position >= adapter.getList().size) return
                val intent = Intent(activity!!.baseContext, GIFDetailActivity::class.java)
                intent.putExtra("transaction_name", "abc")
                // Passes the tapped item itself so the detail screen does not have to look it up
                // again.
                intent.putExtra("image_item", adapter.getList()[position])
                activity!!.startActivity(intent)
            }

            override fun onItemLongPress(view: View, position: Int) {}
        })

        searchSuggestionAdapter = SearchSuggestionAdapter(activity!!)
        list_suggestion.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list_suggestion.adapter = searchSuggestionAdapter
        list_suggestion.addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!.baseContext) {
            override fun onItemClick(view: View, position: Int) {
                // Setting STATE_SEARCH before setQuery makes the text-change callback that
                // setQuery fires return early, so the suggestion list does not reopen. fetchImage
                // sets it back to STATE_TYPING when its request succeeds or fails.
                state = STATE_SEARCH
                // Passing true also submits, so onQueryTextSubmit runs and loads the first page
                // for the suggestion.
                search_view.setQuery(searchSuggestionAdapter.list[position], true)
            }

            override fun onItemLongPress(view: View, position: Int) {}
        })


        // Trending terms are requested once per view creation; the tag click listeners are
        // attached right after.
        loadTrendingSearchTerm()
        onTrendingSearchClick()
        progress_bottom.hide()

        search_view.requestFocusFromTouch()
        // Attached after the view setup above, so the callbacks can count on the panels and the
        // adapters being present.
        search_view.setOnQueryTextListener(onSearchQueryChange)

        // Waits for 500 ms of no typing and ignores keywords shorter than two characters. Each
        // surviving keyword starts a suggestion request, and results are applied on the main
        // thread. A failed request is skipped, so later keywords are still suggested.
        composite.add(this.searchPublisher.debounce(500, TimeUnit.MILLISECONDS)
            .filter { keyword -> keyword.length > 1 }
            .flatMap { keyword ->
                getSearchSuggestion(keyword).onErrorResumeNext(Observable.empty())
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ suggestions ->
                searchSuggestionAdapter.updateList(suggestions)
            }, { throwable ->

            })
        )

        // Kept for ad placement; nothing else in this class reads it.
        frameLayout = view.findViewById(R.id.fl_adplaceholder)
    }

    /**
     * Unwraps the response into its plain list of suggestion strings for the pipeline above.
     */
    private fun getSearchSuggestion(q: String): Observable<List<String>> =
        searchViewModel.getSearchSuggestion(q).map { it.suggestions }

    private val onSearchQueryChange = object : SearchView.OnQueryTextListener {
        // The keyboard is hidden even for an empty query, which is then ignored. Otherwise the
        // query becomes keySearch, only the image grid stays visible, and the grid is cleared and
        // refilled from the start.
        override fun onQueryTextSubmit(query: String): Boolean {
            AppUtils.hideKeyboardFrom(activity!!, search_view)
            if (query.isEmpty()) return true
            keySearch = query
            list_suggestion.visibility = View.GONE
            search_term_layout.visibility = View.GONE
            search_image_layout.visibility = View.VISIBLE
            fetchImage(true)
            return true
        }

        // Always returns true, so the SearchView does no default handling of its own.
        override fun onQueryTextChange(query: String): Boolean {
            // Skips the callback that setQuery fires for a suggestion or a tag, so the suggestion
            // panel does not reopen over the results.
            if (state == STATE_SEARCH) {
                return true
            }
            // Clearing the text brings back the trending tags and lets the toolbar scroll away
            // again.
            if (query.isEmpty()) {
                list_suggestion.visibility = View.GONE
                search_image_layout.visibility = View.GONE
                search_term_layout.visibility = View.VISIBLE
                updateToolbarFlag(true)
            } else {
                // The visibility check switches panels and pins the toolbar only on the first
                // keystroke of a typing run, not on every change.
                if (list_suggestion.visibility == View.GONE) {
                    search_term_layout.visibility = View.GONE
                    search_image_layout.visibility = View.GONE
                    list_suggestion.visibility = View.VISIBLE
                    updateToolbarFlag(false)
                }
                searchPublisher.onNext(query)
            }
            return true
        }
    }

    /**
     * Loads the next page when the grid itself is scrolled to the bottom, as a companion to the
     * listener on nested_scroll.
     */
    private val onScrollListener = object : RecyclerVerticalScrollListener() {
        override fun onScrolledToBottom() {
            if (!loadingImage && adapter.getList().size < 50) {
                progress_bottom.show()
                fetchImage(false)
            }
        }

        override fun onScrolledUp() {}
        override fun onScrolledToTop() {}
        override fun onScrolledDown() {}
    }

    /**
     * With clear set, the adapter is emptied first, so the item count passed to getImageByTag is
     * 0. Otherwise the current count is passed: after 25 items, 25 is sent and the results are
     * appended.
     */
    private fun fetchImage(clear: Boolean) {
        if (clear) {
            adapter.clearListUpdate()
            progress_category.show()
        }
        // Set before the request starts so that scroll events arriving while it runs do not start
        // a second one.
        loadingImage = true
        doSubscribe(
            searchViewModel.getImageByTag(keySearch, adapter.getList().size),
            Consumer<GIFSearchResponse> { response ->
                adapter.addToList(response.results)
                loadingImage = false
                progress_category.hide()
                progress_bottom.hide()
                // Restoring STATE_TYPING on both success and failure turns text-change handling
                // back on after a query set from code.
                state = STATE_TYPING
            },
            Consumer<Throwable> {
                loadingImage = false
                progress_category.hide()
                progress_bottom.hide()
                state = STATE_TYPING
            }
        )
    }

    /**
     * Fills up to eight fixed tag views, each with "#" before its term, and hides every slot past
     * the list's end. With five terms, tag_6 to tag_8 are hidden. A failed request is swallowed
     * and the views are left as they are.
     */
    private fun loadTrendingSearchTerm() {
        doSubscribe(
            searchViewModel.getTrendingSearchTerm(),
            Consumer<TrendingTermResponse> { response ->
                search_term_layout.visibility = View.VISIBLE
                val list = response.list
                if (list.size >= 1) tag_1.text = "#" + list[0] else tag_1.visibility = View.GONE
                if (list.size >= 2) tag_2.text = "#" + list[1] else tag_2.visibility = View.GONE
                if (list.size >= 3) tag_3.text = "#" + list[2] else tag_3.visibility = View.GONE
                if (list.size >= 4) tag_4.text = "#" + list[3] else tag_4.visibility = View.GONE
                if (list.size >= 5) tag_5.text = "#" + list[4] else tag_5.visibility = View.GONE
                if (list.size >= 6) tag_6.text = "#" + list[5] else tag_6.visibility = View.GONE
                if (list.size >= 7) tag_7.text = "#" + list[6] else tag_7.visibility = View.GONE
                if (list.size >= 8) tag_8.text = "#" + list[7] else tag_8.visibility = View.GONE
            },
            Consumer<Throwable> { throwable ->
            }
        )
    }

    private fun onTrendingSearchClick() {
        tag_1.setOnClickListener(tagClick)
        tag_2.setOnClickListener(tagClick)
        tag_3.setOnClickListener(tagClick)
        tag_4.setOnClickListener(tagClick)
        tag_5.setOnClickListener(tagClick)
        tag_6.setOnClickListener(tagClick)
        tag_7.setOnClickListener(tagClick)
        tag_8.setOnClickListener(tagClick)
    }

    /**
     * Reads the label of the tapped tag and drops its first character, which is the "#" that
     * loadTrendingSearchTerm adds, before submitting it as the query.
     */
    private val tagClick = View.OnClickListener { view ->
        val tag = when (view.id) {
                R.id.tag_1 -> tag_1.text.toString()
                R.id.tag_2 -> tag_2.text.toString()
                R.id.tag_3 -> tag_3.text.toString()
                R.id.tag_4 -> tag_4.text.toString()
                R.id.tag_5 -> tag_5.text.toString()
                R.id.tag_6 -> tag_6.text.toString()
                R.id.tag_7 -> tag_7.text.toString()
                R.id.tag_8 -> tag_8.text.toString()
                else -> "hello"
            }
        // Set before setQuery, for the same reason as in the suggestion tap handler.
        state = STATE_SEARCH
        search_view.setQuery(tag.substring(1), true)
    }

    /**
     * When scrollable is true, the toolbar scrolls off with the content and comes back on any
     * downward scroll. Flags of 0 pin it in place while suggestions are shown.
     */
    private fun updateToolbarFlag(scrollable: Boolean) {
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        if (scrollable) params.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else params.scrollFlags =
                0
    }

    /**
     * Adding ScrollingViewBehavior places search_layout below the app bar and ties it to the bar's
     * scrolling. requestLayout makes the change take effect.
     */
    private fun updateSearchLayoutBehavior(scrollable: Boolean) {
        val params = search_layout.layoutParams as CoordinatorLayout.LayoutParams
        if (scrollable) params.behavior = AppBarLayout.ScrollingViewBehavior() else params.behavior = null
        search_layout.requestLayout()
    }

    /**
     * The back arrow hides the keyboard and posts ReloadExploreFragmentEvent on the default
     * EventBus for its subscribers to act on.
     */
    private fun initToolbar() {
        toolbar.title = keySearch.toUpperCase()
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppUtils.hideKeyboardFrom(activity!!.baseContext, search_view)
                EventBus.getDefault().post(ReloadExploreFragmentEvent())
            }
        })
    }

    /**
     * Registers each asset view with the ad view by id, fills it from the ad and hides every
     * optional asset the ad leaves null. The views must be registered before setNativeAd is
     * called.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView
        adView.mediaView = mediaView

        // Set a listener to make sure media content is scaled properly
        mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {}
            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (child is ImageView) {
                    child.adjustViewBounds = true
                    child.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
        })

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.GONE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.GONE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.GONE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.GONE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.GONE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        val videoController = nativeAd.videoController

        if (videoController.hasVideoContent()) {
            // The callbacks override nothing, so video events get the default handling of
            // VideoLifecycleCallbacks.
            videoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {})
        }
    }

    /**
     * The ad is destroyed before super.onDetach, while the fragment is still attached.
     */
    override fun onDetach() {
        if (nativeAd != null) {
            nativeAd?.destroy()
        }
        super.onDetach()
    }

}
