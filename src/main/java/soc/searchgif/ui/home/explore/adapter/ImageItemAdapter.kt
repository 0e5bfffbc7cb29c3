/*
 * Binds search results into a recycler list as animated GIFs, choosing the rendition URL from the
 * quality passed at construction. Every position reports the same type and uses the one search
 * layout. Each bind sets a background from the position, then loads the chosen URL through Glide
 * with caching off and a cross-fade.
 */
package soc.searchgif.ui.home.explore.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import soc.codebase.config.Const
import soc.searchgif.R
import soc.searchgif.data.model.tenor.ImageItem
import soc.searchgif.ui.base.view.BaseRecyclerViewAdapter
import soc.searchgif.utils.ColorUtils

class ImageItemAdapter(ct: Context, quality: Int) : BaseRecyclerViewAdapter<ImageItem>(ct) {

    private var factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    /**
     * Private and never reassigned, so a different quality needs a new adapter.
     */
    private var gifQuality = quality

    /**
     * Every row has the same view type.
     */
    override fun getItemType(position: Int): Int {
        return 1
    }

    override fun createVH(view: View, viewType: Int): BaseViewHolder<ImageItem> {
        return object : BaseViewHolder<ImageItem>(view) {
            override fun bindView(item: ImageItem, position: Int) {
                // The position squared mod 7 picks one of seven backgrounds; for example, position
                // 5 gives 25 % 7 = 4.
                view.findViewById<RelativeLayout>(R.id.item_search).background = context.getDrawable(ColorUtils.getDrawbleColor(position * position % 7))
                // Only the first media entry is read, so an empty list throws. HIGH_QUALITY
                // selects tinygif; any other value selects nanogif.
                val url = if (gifQuality == Const.HIGH_QUALITY) item.media[0].tinygif.url else item.media[0].nanogif.url
                // Skipping both caches means that scrolling back downloads each GIF again.
                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(view.findViewById<ImageView>(R.id.imv_item_search))
            }
        }
    }

    override fun getResItemId(type: Int): Int {
        return R.layout.item_image_search
    }
}
