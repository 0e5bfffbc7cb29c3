/*
 * Turns taps and long presses on RecyclerView items into onItemClick and onItemLongPress calls.
 * Every intercepted touch first stores the child under the finger and its adapter position in
 * shared fields. It then feeds the event to a GestureDetector, whose callbacks read those fields.
 */
package soc.searchgif.ui.base.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

abstract class RecyclerItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {

    private val mGestureDetector: GestureDetector
    private var view: View? = null
    /**
     * -1 means no item. getChildAdapterPosition also returns -1 for a child without a position,
     * and the pos > -1 checks skip that case.
     */
    private var pos = -1

    init {
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (view != null && pos > -1)
                    onItemClick(view!!, pos)
                return super.onSingleTapUp(e)
            }

            override fun onLongPress(e: MotionEvent) {
                if (view != null && pos > -1)
                    onItemLongPress(view!!, pos)
                super.onLongPress(e)
            }
        })
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

        view = rv.findChildViewUnder(e.x, e.y)
        if (view != null)
            pos = rv.getChildAdapterPosition(view!!)
        else {
            view = null
            pos = -1
        }
        mGestureDetector.onTouchEvent(e)
        // Returning false leaves the touch with the RecyclerView, so scrolling still works.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) { /* Not implement */ }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) { /* Not implement */ }

    abstract fun onItemClick(view: View, position: Int)
    abstract fun onItemLongPress(view: View, position: Int)
}
