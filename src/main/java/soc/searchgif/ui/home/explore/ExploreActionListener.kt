/*
 * Callback the explore screen uses to ask its host to open search.
 */
package soc.searchgif.ui.home.explore

interface ExploreActionListener {
    fun loadSearchFragment()
}
