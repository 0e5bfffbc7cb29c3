/*
 * Binds suggestion strings into list rows. Every position reports view type 0, so all rows share
 * one layout, and each row's TextView shows its string as it is.
 */
package soc.searchgif.ui.home.explore.search

import android.content.Context
import android.view.View
import android.widget.TextView

import soc.searchgif.R
import soc.searchgif.ui.base.view.BaseRecyclerViewAdapter

class SearchSuggestionAdapter(ct: Context) : BaseRecyclerViewAdapter<String>(ct) {
    override fun getResItemId(type: Int): Int {
        return R.layout.item_search_suggestion
    }

    override fun getItemType(pos: Int): Int {
        return 0
    }

    override fun createVH(view: View, viewType: Int): BaseViewHolder<String> {
        return object : BaseViewHolder<String>(view) {
            override fun bindView(item: String, pos: Int) {
                view.findViewById<TextView>(R.id.tv_suggestion).also {
                    it.text = item
                }
            }
        }
    }
}
