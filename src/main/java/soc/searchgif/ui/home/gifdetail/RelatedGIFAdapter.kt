/*
 * Binds ImageItems into related-GIF cells. Each cell gets a background drawable picked from its
 * position and a GIF loaded by Glide with a cross-fade. The quality given at construction chooses
 * between each item's tinygif and nanogif url, and every row uses one view type and layout.
 */
package soc.searchgif.ui.home.gifdetail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import soc.codebase.config.Const
import soc.searchgif.R
import soc.searchgif.data.model.tenor.ImageItem
import soc.searchgif.ui.base.view.BaseRecyclerViewAdapter
import soc.searchgif.utils.ColorUtils

class RelatedGIFAdapter(ct: Context, quality: Int) : BaseRecyclerViewAdapter<ImageItem>(ct) {
    private var gifQuality: Int = quality
    /**
     * One factory is shared by all binds; with cross-fade enabled, the previous drawable fades out
     * while the GIF fades in.
     */
    private var factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    override fun createVH(view: View, viewType: Int): BaseViewHolder<ImageItem> {
        return object : BaseViewHolder<ImageItem>(view) {
            override fun bindView(item: ImageItem, pos: Int) {
                // The index is always 0 to 6: position 3 gives 9 % 7 = 2, and position 4 gives 16
                // % 7 = 2, so nearby cells can share a background.
                view.findViewById<LinearLayout>(R.id.item_search).background = context.getDrawable(ColorUtils.getDrawbleColor(pos * pos % 7))
                // Only the first media entry is read, so an item with empty media throws.
                // HIGH_QUALITY picks tinygif and any other value picks nanogif.
                var url = if (gifQuality == Const.HIGH_QUALITY) {
                    item.media[0].tinygif.url
                } else {
                    item.media[0].nanogif.url
                }

                Glide.with(context)
                    .asGif()
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(view.findViewById<ImageView>(R.id.imv_item_search))
            }

        }
    }

    /**
     * A single constant type, so getResItemId ignores its argument.
     */
    override fun getItemType(pos: Int): Int {
        return 1
    }

    override fun getResItemId(type: Int): Int {
        return R.layout.item_image_realated
    }

}
