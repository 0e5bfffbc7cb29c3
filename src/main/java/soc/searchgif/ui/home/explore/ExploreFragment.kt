/*
 * Hosts three tabbed child lists (category, trending, daily) in a ViewPager, opens on the trending
 * tab, and puts an interstitial ad between a tap in a list and the detail screen. The children
 * report taps through one shared AdvNavigator. The fragment stores the tab id and position, then
 * either shows a loaded ad and opens the detail when the ad closes, or opens the detail at once
 * and reloads the ad. setDrawer must be called before the view is created, or no drawer toggle is
 * built. setSearchListener must be called before the search icon is tapped.
 */
package soc.searchgif.ui.home.explore

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.util.ArrayList

import soc.searchgif.R
import soc.searchgif.ui.home.explore.category.CategoryFragment
import soc.searchgif.ui.home.explore.daily.DailyFragment
import soc.searchgif.ui.home.explore.trending.TrendingFragment
import soc.toprank.ui.base.BaseFragment

class ExploreFragment : BaseFragment() {
    private lateinit var dailyFragment: DailyFragment
    private lateinit var trendingFragment: TrendingFragment
    private lateinit var categoryFragment: CategoryFragment
    private lateinit var pagerAdapter: ViewPagerAdapter
    private lateinit var exploreActionListener: ExploreActionListener
    private var drawer: DrawerLayout? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var adRequest: AdRequest? = null
    /**
     * Tab id and list position of the last tap, kept until the ad closes. startDetailActivity
     * treats id 1 as trending and 2 as daily.
     */
    private var frgType: Int = 0
    private var pos: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // New child fragments are made on every view creation. Their order in the list below gives
        // tab indices 0, 1 and 2, which match the titles in ViewPagerAdapter.
        categoryFragment = CategoryFragment()
        trendingFragment = TrendingFragment()
        dailyFragment = DailyFragment()
        // These setup steps call view!!, which holds because onViewCreated runs after the view
        // exists.
        setupDrawer()
        setupToolbar()
        setupTabLayout()

        val fragments = ArrayList<BaseFragment>()
        fragments.add(categoryFragment)
        fragments.add(trendingFragment)
        fragments.add(dailyFragment)
        pagerAdapter = ViewPagerAdapter(childFragmentManager, fragments)
        this.view!!.findViewById<ViewPager>(R.id.explore_view_pager).adapter = pagerAdapter
        this.view!!.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            this.view!!.findViewById<ViewPager>(
                R.id.explore_view_pager
            )
        )
        // Index 1 is the trending tab, so it is the first page shown.
        this.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.select()

        // Child fragments pass their id and the tapped position. Both are stored so the same
        // detail screen can open after the ad closes, or at once if no ad is ready.
        val navigator = object : AdvNavigator {
            override fun showAdvAt(id: Int, pos: Int) {
                frgType = id
                this@ExploreFragment.pos = pos
                showInterstitialAdv()
            }
        }

        // All three tabs share one navigator, so a tap from any tab goes through the same ad flow.
        categoryFragment.setAdvNavigator(navigator)
        trendingFragment.setAdvNavigator(navigator)
        dailyFragment.setAdvNavigator(navigator)
        // Until this first load finishes, taps open the detail directly.
        loadInterstitialAds()
    }

    fun setSearchListener(li: ExploreActionListener) {
        exploreActionListener = li
    }

    fun setDrawer(drawer: DrawerLayout) {
        this.drawer = drawer
    }

    private fun setupToolbar() {
        view!!.findViewById<ImageView>(R.id.imv_search).setOnClickListener {
            exploreActionListener.loadSearchFragment()
        }
    }

    private fun setupDrawer() {
        // With no drawer passed through setDrawer before this runs, no toggle is made.
        if (drawer == null)
            return

        val toggle = ActionBarDrawerToggle(
            activity,
            drawer,
            view!!.findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer?.setDrawerListener(toggle)
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        toggle.syncState()
    }

    private fun setupTabLayout() {
        view!!.findViewById<TabLayout>(R.id.tab_layout).tabGravity =
            TabLayout.GRAVITY_FILL
        view!!.findViewById<TabLayout>(R.id.tab_layout).tabMode =
            TabLayout.MODE_FIXED
    }

    private fun loadInterstitialAds() {
        // context!! holds here because the fragment is attached while its view is being created.
        mInterstitialAd = InterstitialAd(context!!)
        mInterstitialAd!!.adUnitId = getString(R.string.adv_interstitial)
        val bundle = Bundle()
        // Every request carries the "T" content rating extra; reloadAdv adds it again.
        bundle.putString("max_ad_content_rating", "T")
        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()

        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            // The detail opens only after the ad is dismissed, and then the next ad starts
            // loading.
            override fun onAdClosed() {
                super.onAdClosed()
                startDetailActivity(frgType, pos)
                reloadAdv()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
            }
        }

        mInterstitialAd!!.loadAd(adRequest!!)
    }

    /**
     * If no ad is loaded yet, the user is not kept waiting: the detail opens now and another load
     * starts.
     */
    private fun showInterstitialAdv() {
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            mInterstitialAd?.show()
            return
        }
        reloadAdv()
        startDetailActivity(frgType, pos)
    }

    private fun reloadAdv() {
        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("max_ad_content_rating", "T") })
            .build()
        mInterstitialAd!!.loadAd(adRequest!!)
    }

    private fun startDetailActivity(type: Int, position: Int) {
        // Only ids 1 and 2 open a detail; any other id does nothing.
        when (type) {
            2 -> dailyFragment.startDetailActivity(position)
            1 -> trendingFragment.startDetailActivity(position)
        }
    }

    /**
     * Implemented above and handed to each child tab, which calls showAdvAt with its id and the
     * tapped position.
     */
    interface AdvNavigator {
        fun showAdvAt(id: Int, pos: Int)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_explore
    }
}
