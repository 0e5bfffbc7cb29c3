/*
 * Shows the GIFs for one tag in a two-column staggered grid, fetched in pages through
 * ExploreViewModel as the user scrolls and capped near 50 items. createInstance puts the tag in
 * the arguments, onCreate reads it and starts loading an interstitial ad, and onViewCreated builds
 * the adapter before the first fetch. A tap opens GIFDetailActivity for that item, but on some
 * taps an interstitial is shown first and the detail opens once the ad closes. The toolbar back
 * arrow posts ReloadExploreFragmentEvent rather than closing the fragment here.
 */
package soc.searchgif.ui.home.explore.category

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

import soc.searchgif.R
import soc.searchgif.data.model.event.ReloadExploreFragmentEvent
import soc.searchgif.data.remote.response.GIFSearchResponse
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.base.view.RecyclerVerticalScrollListener
import soc.searchgif.ui.home.explore.ExploreViewModel
import soc.searchgif.ui.home.explore.adapter.ImageItemAdapter
import soc.searchgif.ui.home.gifdetail.GIFDetailActivity
import soc.toprank.ui.base.BaseFragment

class CategoryDetailFragment : BaseFragment() {

    private lateinit var categoryViewModel : ExploreViewModel
    /**
     * Replaced in onCreate by the tag argument.
     */
    private var keySearch = "hello"
    /**
     * The last tapped position, kept so that onAdClosed opens the item tapped before the ad.
     */
    private var pos = 0
    /**
     * True while a fetch is running; both scroll triggers check it, so only one page request is in
     * flight at a time.
     */
    private var loadingImage = false

    private lateinit var adapter: ImageItemAdapter

    private lateinit var mInterstitialAd: InterstitialAd
    private var adRequest: AdRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryViewModel = obtainViewModel(ExploreViewModel::class.java)
        // With no arguments, the null result turns into the text "null", which is then used as the
        // tag.
        keySearch = arguments?.get("tag").toString()
        loadInterstitialAds()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_category_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        // The adapter is created here, after onCreate, so the first fetchImage call below must
        // stay after it.
        adapter = ImageItemAdapter(activity!!, categoryViewModel.gifQuality)
        requireView().findViewById<RecyclerView>(R.id.list_category_detail).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.list_category_detail).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list_category_detail).addOnScrollListener(onScrollListener)
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (v.getChildAt(v.childCount - 1) != null) {
                // Fires when the scroll reaches the bottom of the last child while moving down;
                // for example, a 3000 px child in a 1000 px view triggers at scrollY 2000.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                    // Loading item here
                    if (!loadingImage) {
                        // Paging stops once 50 items are held, but a page that arrives while the
                        // list is below that limit can still push it past 50.
                        if (adapter.list.size < 50) {
                            fetchImage()
                        }
                    }

                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.list_category_detail).addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!) {
            override fun onItemClick(view: View, position: Int) {
                val numberClick = categoryViewModel.numberOpenDetail
                pos = position
                // Counts of 2, 6, 10 and so on show an ad first; other counts go straight to the
                // detail.
                if (numberClick % 4 == 2) {
                    showInterstitialAdv(pos)
                } else {
                    startDetailActivity(position)
                }
            }

            override fun onItemLongPress(view: View, position: Int) {
            }
        })

        fetchImage()
    }

    private fun fetchImage() {
        // The flag is set before subscribing and cleared in both callbacks, so a failed fetch does
        // not block later pages.
        loadingImage = true
        // The current list size is passed along with the tag, so the request changes as items are
        // added.
        doSubscribe(categoryViewModel.getImageByTag(keySearch, adapter.list.size), object : Consumer<GIFSearchResponse> {
            override fun accept(response: GIFSearchResponse) {
                adapter.addToList(response.results)
                loadingImage = false
                // The spinner is hidden after the first reply, whether it succeeds or fails.
                requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_category).hide()
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                loadingImage = false
                requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_category).hide()
            }
        })

    }

    private val onScrollListener = object : RecyclerVerticalScrollListener() {
        override fun onScrolledToBottom() {
            // A second page trigger for scrolling inside the list itself, with the same guard as
            // the nested scroll listener.
            if (!loadingImage && adapter.list.size < 50) fetchImage()
        }

        override fun onScrolledUp() {

        }

        override fun onScrolledDown() {

        }

        override fun onScrolledToTop() {

        }
    }

    private fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).title = keySearch.toUpperCase()
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Leaving the screen is left to whoever handles this event.
            EventBus.getDefault().post(ReloadExploreFragmentEvent())
        }

    }

    private fun loadInterstitialAds() {
        mInterstitialAd = InterstitialAd(context!!)
        mInterstitialAd.adUnitId = getString(R.string.adv_interstitial)
        val extras = Bundle()
        // Asks for ads rated no higher than T; only this first request carries the setting.
        extras.putString("max_ad_content_rating", "T")
        adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {

            }

            // After the ad closes, this opens the item saved in pos and starts loading the next
            // ad.
            override fun onAdClosed() {
                super.onAdClosed()
                startDetailActivity(pos)
                reloadAdv()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
            }


        }
        mInterstitialAd.loadAd(adRequest!!)
    }

    private fun showInterstitialAdv(position: Int) {
        // If no ad is ready, a new load starts and the detail opens at once, so the tap is not
        // lost.
        if (this::mInterstitialAd.isInitialized) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            } else {
                reloadAdv()
                startDetailActivity(position)
            }
        } else {
            reloadAdv()
            startDetailActivity(position)
        }

    }

    private fun reloadAdv() {
        // This request is built without the rating extras set in loadInterstitialAds.
        adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest!!)
    }

    private fun startDetailActivity(position: Int) {
        val intent = Intent(activity!!.baseContext, GIFDetailActivity::class.java)
        intent.putExtra("transaction_name", "abc")
        // position must be inside the list, otherwise this throws.
        intent.putExtra("image_item", adapter.list[position])
        activity!!.startActivity(intent)
    }

    companion object {

        /**
         * Stores the tag under the key that onCreate reads back.
         */
        fun createInstance(tag: String): CategoryDetailFragment {
            val detailFragment = CategoryDetailFragment()
            val bundle = Bundle()
            bundle.putString("tag", tag)
            detailFragment.arguments = bundle
            return detailFragment
        }
    }
}
