/*
 * Callback for a tap on a search result, with its shared image view.
 */
package soc.searchgif.ui.home.explore.adapter

import android.widget.ImageView

import soc.searchgif.data.model.tenor.ImageItem

interface ImageItemAdapterListener {
    fun onClick(pos: Int, item: ImageItem, shared: ImageView)
}
