/*
 * Event carrying a search term; the constructor's tag always replaces the default.
 */
package soc.searchgif.data.model.event

class LoadCategoryEvent(tag:String) {

    var searchTerm:String="wow"

    init {
        this.searchTerm= tag
    }
}
