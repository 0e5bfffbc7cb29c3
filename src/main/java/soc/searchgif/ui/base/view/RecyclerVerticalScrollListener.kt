package soc.searchgif.ui.base.view

import android.support.v7.widget.RecyclerView

/**
 * Turns vertical scrolls of a RecyclerView into four callbacks. Reaching an end is reported
 * instead of the direction that reached it.
 */
abstract class RecyclerVerticalScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            !recyclerView.canScrollVertically(-1) -> onScrolledToTop()
            !recyclerView.canScrollVertically(1) -> onScrolledToBottom()
            dy < 0 -> onScrolledUp()
            dy > 0 -> onScrolledDown()
        }
    }

    abstract fun onScrolledUp()
    abstract fun onScrolledDown()
    abstract fun onScrolledToTop()
    abstract fun onScrolledToBottom()
}
