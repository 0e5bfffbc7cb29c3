/*
 * Shows a list of GIF sources, each a string that Glide loads. Each row's background is picked
 * from a colour table by its position. The GIF is loaded into the row's image with a cross-fade
 * and with no disk or memory caching.
 */
package soc.searchgif.ui.home.creator

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import soc.searchgif.R
import soc.searchgif.ui.base.view.BaseRecyclerViewAdapter
import soc.searchgif.utils.ColorUtils

class FileAdapter(ct: Context) : BaseRecyclerViewAdapter<String>(ct) {
    /**
     * One factory is built per adapter and reused by every bind; with cross-fade enabled, the
     * previous drawable fades out as the new GIF fades in.
     */
    private var factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

    override fun createVH(view: View, viewType: Int): BaseRecyclerViewAdapter<String>.BaseViewHolder<String> {
        return object : BaseViewHolder<String>(view) {
            override fun bindView(item: String, pos: Int) {
                // The index pos*pos%7 always falls in 0..6; position 3 gives 9%7=2 and position 4
                // gives 16%7=2, so two rows can get the same colour.
                view.findViewById<RelativeLayout>(R.id.item_search).background =
                    context.getDrawable(ColorUtils.getDrawbleColor(pos * pos % 7))

                // With no disk cache and no memory cache, every bind fetches and decodes the GIF
                // again.
                val requestOption = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                Glide.with(context)
                    .asGif()
                    .load(item)
                    .apply(requestOption)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(view.findViewById<ImageView>(R.id.imv_item_search))
            }
        }
    }

    override fun getResItemId(type: Int): Int {
        return R.layout.item_image_search
    }

    /**
     * Every position reports type 1, so all rows use the one layout from getResItemId.
     */
    override fun getItemType(pos: Int): Int {
        return 1
    }
}
