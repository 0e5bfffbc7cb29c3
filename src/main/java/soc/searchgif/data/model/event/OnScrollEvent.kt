package soc.searchgif.data.model.event

class OnScrollEvent(ev:Int) {

    var event:Int=SCROLL_UP
    companion object{
        const val SCROLL_UP=1
        const val SCROLL_DOWN=2
        const val SCROLL_TOP=3
        const val SCROLL_BOTTOM=4
    }
    init {
        // The constructor value always replaces the default, SCROLL_UP.
        this.event=ev
    }
}
