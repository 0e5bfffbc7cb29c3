/*
 * Binds GIF categories into a recycler list: each row shows the category's search term over a
 * background picked from its position, and loads the category image as an animated GIF through
 * Glide with a cross-fade. The base adapter asks getItemType, getResItemId and createVH for each
 * row, and every type maps to the same layout and the same holder.
 */
package soc.searchgif.ui.home.explore.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import soc.searchgif.R
import soc.searchgif.data.model.tenor.Category
import soc.searchgif.ui.base.view.BaseRecyclerViewAdapter
import soc.searchgif.utils.ColorUtils

class CategoryAdapter(context: Context) : BaseRecyclerViewAdapter<Category>(context) {

    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_ADV = 2
    }

    /**
     * One cross-fade factory, shared by every bound row.
     */
    private var factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    /**
     * Even positions report TYPE_ITEM and odd ones TYPE_ADV, so position 3 is TYPE_ADV; neither
     * createVH nor getResItemId reads the type.
     */
    override fun getItemType(position: Int): Int {
        return if (position % 2 == 0) TYPE_ITEM else TYPE_ADV
    }

    override fun createVH(view: View, viewType: Int): BaseViewHolder<Category> {
        return object : BaseViewHolder<Category>(view) {
            override fun bindView(item: Category, position: Int) {
                view.findViewById<TextView>(R.id.tv_search_term).text = item.searchTerm
                // Squaring the position before taking mod 7 gives a background index from 0 to 6;
                // for example, position 5 gives 25 % 7 = 4.
                view.findViewById<RelativeLayout>(R.id.item_cate).background = context.getDrawable(ColorUtils.getDrawbleColor(position * position % 7))
                // With both disk and memory caching off, each bind fetches the GIF again.
                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                Glide.with(context)
                        .asGif()
                        .load(item.image)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(view.findViewById<ImageView>(R.id.imv_category))
            }
        }
    }

    override fun getResItemId(type: Int): Int {
        return R.layout.item_category
    }
}
