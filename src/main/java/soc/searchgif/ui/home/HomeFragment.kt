/*
 * Hosts a bottom navigation bar and swaps child screens inside home_fragment_container through the
 * child fragment manager. The explore screen is created once per view and only hidden, while the
 * category detail, search and favorite screens are removed whenever another screen takes over.
 * Between onStart and onStop, EventBus events slide the bar in or out, open a category detail or
 * return to explore. onBackPressed unwinds whichever removable screen is added back to explore and
 * reports whether it used the press. drawer must be assigned before onViewCreated for the explore
 * screen to receive it.
 */
package soc.searchgif.ui.home

import android.animation.Animator
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.DrawerLayout
import android.view.View
import kotlinx.android.synthetic.main.fragment_home.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import soc.searchgif.R
import soc.searchgif.data.model.event.LoadCategoryEvent
import soc.searchgif.data.model.event.OnScrollEvent
import soc.searchgif.data.model.event.ReloadExploreFragmentEvent
import soc.searchgif.ui.home.explore.ExploreActionListener
import soc.searchgif.ui.home.explore.ExploreFragment
import soc.searchgif.ui.home.explore.category.CategoryDetailFragment
import soc.searchgif.ui.home.explore.favorite.FavoriteFragment
import soc.searchgif.ui.home.explore.search.SearchFragment
import soc.toprank.ui.base.BaseFragment

class HomeFragment : BaseFragment() {

    private lateinit var exploreFragment: ExploreFragment
    internal lateinit var categoryDetailFragment: CategoryDetailFragment
    internal lateinit var searchFragment: SearchFragment
    internal lateinit var favoriteFragment: FavoriteFragment
    /**
     * Set true when a slide animation starts and false when it ends; while true, scroll events are
     * ignored so a second slide cannot start over a running one.
     */
    private var isScrolling = false
    lateinit var drawer: DrawerLayout

    /**
     * Tracks whether the bar is on screen; the scroll handler changes it only when a slide
     * animation ends.
     */
    private var isNavigationShow = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // New instances are made on each view creation, so any earlier ones from a previous view
        // are replaced.
        exploreFragment = ExploreFragment()
        favoriteFragment = FavoriteFragment()
        this.view!!.navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        isNavigationShow = true

        // drawer is optional; the isInitialized check avoids reading an unset lateinit property
        // when the host never assigned it.
        if (this::drawer.isInitialized)
            exploreFragment.setDrawer(drawer)

        loadFragment(exploreFragment)
        // exploreAction gets its value from its initializer and is not reassigned in this class,
        // so the !! holds here.
        exploreFragment.setSearchListener(exploreAction!!)

    }

    override fun getLayoutRes(): Int = R.layout.fragment_home

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop so the handlers, which all use view!!, run
        // only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(onScroll: OnScrollEvent) {

        if (isScrolling)
            return

        // SCROLL_UP shows the navigation bar, SCROLL_DOWN hides it
        when (onScroll.event) {
            OnScrollEvent.SCROLL_UP -> {
                if (!isNavigationShow) {
                    view!!.navigation.animate().run {
                        // Both directions use the same 300 ms slide.
                        duration = 300
                        translationY(0f)
                        setListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator?) {
                                isScrolling = false
                                isNavigationShow = true
                            }

                            override fun onAnimationStart(animation: Animator?) {
                                isScrolling = true
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                        })
                    }
                }
            }
            OnScrollEvent.SCROLL_DOWN -> {
                if (isNavigationShow) {
                    view!!.navigation.animate().run {
                        duration = 300
                        // Moves the bar down by its own height, e.g. a 56 px bar gets translationY
                        // 56 and sits just below its resting place; SCROLL_UP returns it to 0.
                        translationY(0f + view!!.navigation.height)
                        setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                isScrolling = false
                                isNavigationShow = false
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {
                                isScrolling = true
                            }

                        })
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cateEvent: LoadCategoryEvent) {
        val transac = childFragmentManager.beginTransaction()
        // A fresh instance per event; any earlier one still added is removed by hideFragments in
        // this same transaction.
        categoryDetailFragment = CategoryDetailFragment.createInstance(cateEvent.searchTerm)
        hideFragments(transac)
        transac.add(R.id.home_fragment_container, categoryDetailFragment)
        transac.show(categoryDetailFragment)
        transac.commit()

        // The bar is hidden while the category detail is shown, and loadFragment or onBackPressed
        // makes it visible again.
        view!!.navigation.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadExploreFragmentEvent(ev: ReloadExploreFragmentEvent) {
        loadFragment(exploreFragment)
        // Checks the first menu item so the bar's selection matches the explore screen that
        // loadFragment just showed.
        view!!.navigation.menu.getItem(0).isChecked = true
    }

    private fun loadFragment(fragment: BaseFragment) {
        view!!.navigation.visibility = View.VISIBLE

        // A screen already shown stays as it is, since hideFragments would remove it.
        if (fragment.isVisible) return

        val trans = childFragmentManager.beginTransaction()
        hideFragments(trans)
        if (!fragment.isAdded)
            trans.add(R.id.home_fragment_container, fragment)
        trans.show(fragment)
        trans.commit()
    }

    /**
     * Only explore is hidden, keeping its instance and state; the other screens are removed, so
     * search and category detail are rebuilt on next use and favorite is re-added by loadFragment
     * because isAdded is then false.
     */
    private fun hideFragments(transac: FragmentTransaction) {
        if (this::categoryDetailFragment.isInitialized && categoryDetailFragment.isAdded) {
            transac.remove(categoryDetailFragment)
        }
        if (this::searchFragment.isInitialized && searchFragment.isAdded) {
            transac.remove(searchFragment)
        }
        // exploreFragment is set in onViewCreated before any caller of this method can run.
        if (exploreFragment.isAdded && exploreFragment.isVisible) {
            transac.hide(exploreFragment)
        }
        if (this::favoriteFragment.isInitialized && favoriteFragment.isAdded){
            transac.remove(favoriteFragment)
        }
    }

    /**
     * Checks category detail, then search, then favorite, and undoes the first one found; false
     * tells the caller nothing was undone. The favorite branch leaves visibility alone because the
     * bar stays visible on that screen, but resets the checked item to explore.
     */
    fun onBackPressed(): Boolean {
        val transac = childFragmentManager.beginTransaction()

        if (this::categoryDetailFragment.isInitialized && categoryDetailFragment.isAdded) {
            transac.remove(categoryDetailFragment)
            transac.show(exploreFragment)
            transac.commit()
            view!!.navigation.visibility = View.VISIBLE
            return true
        }
        if (this::searchFragment.isInitialized && searchFragment.isAdded) {
            transac.remove(searchFragment)
            transac.show(exploreFragment)
            transac.commit()
            view!!.navigation.visibility = View.VISIBLE
            return true
        }
        if (this::favoriteFragment.isInitialized && favoriteFragment.isAdded){
            transac.remove(favoriteFragment)
            transac.show(exploreFragment)
            transac.commit()
            view!!.navigation.menu.getItem(0).isChecked = true
            return true
        }
        return false
    }

    /**
     * Returning true lets the tapped item show as selected, including navigation_creator, which
     * opens the search screen and hides the bar.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_explore -> {
                loadFragment(exploreFragment)
            }
            R.id.navigation_favorite -> {
                loadFragment(favoriteFragment)
            }
            R.id.navigation_creator ->{
                exploreAction?.loadSearchFragment()
            }
        }
        return@OnNavigationItemSelectedListener true
    }

    /**
     * Each call builds a new SearchFragment and hides the bar until loadFragment or onBackPressed
     * shows it again.
     */
    private var exploreAction: ExploreActionListener? = object : ExploreActionListener {
        override fun loadSearchFragment() {
            searchFragment = SearchFragment()
            val transac = childFragmentManager.beginTransaction()
            hideFragments(transac)
            transac.add(R.id.home_fragment_container, searchFragment)
            transac.show(searchFragment)
            transac.commit()
            view!!.navigation.visibility = View.GONE
        }
    }
}
