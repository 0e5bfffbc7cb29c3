/*
 * Shows categories in a two-column staggered grid and turns user actions into EventBus posts for
 * other screens to handle. onCreate obtains the ExploreViewModel and builds the adapter.
 * onViewCreated then wires the RecyclerView and starts fetchCategories, whose result is filtered
 * before it replaces the adapter's list. A tap posts the tapped category's search term, and
 * vertical scrolling posts OnScrollEvent up or down.
 */
package soc.searchgif.ui.home.explore.category

import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

import soc.searchgif.R
import soc.searchgif.data.model.event.LoadCategoryEvent
import soc.searchgif.data.model.event.OnScrollEvent
import soc.searchgif.data.model.tenor.Category
import soc.searchgif.data.remote.response.CategoryResponse
import soc.searchgif.ui.base.view.RecyclerItemTouchListener
import soc.searchgif.ui.base.view.RecyclerVerticalScrollListener
import soc.searchgif.ui.home.explore.ExploreFragment
import soc.searchgif.ui.home.explore.ExploreViewModel
import soc.searchgif.ui.home.explore.adapter.CategoryAdapter
import soc.toprank.ui.base.BaseFragment

class CategoryFragment : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_category
    }

    private lateinit var categoryViewModel: ExploreViewModel
    private lateinit var advNavigator: ExploreFragment.AdvNavigator

    /**
     * UI
     */
    private lateinit var adapter: CategoryAdapter

    /**
     * Posts SCROLL_DOWN on scrolling down and SCROLL_UP on scrolling up. Reaching the top or
     * bottom posts nothing.
     */
    private val onScrollListener = object : RecyclerVerticalScrollListener() {
        override fun onScrolledDown() {
            EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_DOWN))
        }

        override fun onScrolledToBottom() {
        }

        override fun onScrolledUp() {
            EventBus.getDefault().post(OnScrollEvent(OnScrollEvent.SCROLL_UP))
        }

        override fun onScrolledToTop() {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryViewModel = obtainViewModel(ExploreViewModel::class.java)
        // Built in onCreate, before any view exists, so onViewCreated can attach it and the item
        // listener can index its list; activity!! throws if the fragment is not attached yet.
        adapter = CategoryAdapter(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(onScrollListener)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnItemTouchListener(object : RecyclerItemTouchListener(activity!!.baseContext) {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the same list that filterList produced, so the event
                // carries the search term of the category drawn at that cell.
                loadCategoryDetail(adapter.list[position])
            }

            override fun onItemLongPress(view: View, position: Int) {
            }
        })
        fetchCategories()
        requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_category).hide()
    }


    private fun fetchCategories() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_category).show()
        // Success replaces the adapter's contents with the filtered list and hides the spinner;
        // the error consumer does nothing, so a failed request leaves the grid and spinner as they
        // were.
        doSubscribe(
            categoryViewModel.getCategories(), Consumer<CategoryResponse> {
                adapter.updateList(filterList(it.list))
                requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_category).hide()
            },
            Consumer<Throwable> {

            })
    }

    /**
     * Builds a new list and leaves the input untouched. An item is dropped when either its name or
     * its search term equals "chill out" ignoring case, so "Chill Out" goes but "chill" stays. An
     * empty input gives an empty list.
     */
    private fun filterList(list: List<Category>): MutableList<Category> {
        val result: MutableList<Category> = mutableListOf()
        list.forEach { item ->
            if (!(item.name.equals("chill out", true)) && !(item.searchTerm.equals("chill out", true))) {
                result.add(item)
            }
        }
        return result
    }

    private fun loadCategoryDetail(category: Category) {
        // The fragment opens nothing itself; whoever subscribes to LoadCategoryEvent decides what
        // the search term leads to.
        EventBus.getDefault().post(LoadCategoryEvent(category.searchTerm))
    }

    fun setAdvNavigator(adv: ExploreFragment.AdvNavigator) {
        advNavigator = adv
    }
}
