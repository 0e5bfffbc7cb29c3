/*
 * Serves a fixed list of fragments to a ViewPager in the order given, with tab titles chosen by
 * index.
 */
package soc.searchgif.ui.home.explore

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

import soc.searchgif.utils.AppUtils
import soc.toprank.ui.base.BaseFragment

class ViewPagerAdapter(fm: FragmentManager, frags: ArrayList<BaseFragment>) : FragmentPagerAdapter(fm) {
    private var listFrags: ArrayList<BaseFragment> = frags

    override fun getItem(pos: Int): Fragment {
        // Returns the stored instance for that index; an index outside the list throws from the
        // list.
        return listFrags[pos]
    }

    override fun getCount(): Int {
        return listFrags.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles assume the order category, trending, daily. Index 2 takes its title from
        // AppUtils.getDailyTag, and any further page is titled "Explore".
        return when (position) {
            0 -> "Hot Tag"
            1 -> "Trending"
            2 -> AppUtils.getDailyTag()
            else -> "Explore"
        }
    }
}
