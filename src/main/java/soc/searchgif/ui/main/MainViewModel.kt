/*
 * Passes the main screen's stored name and its reviewed flag straight through to the data manager
 * inherited from BaseViewModel. It keeps no state of its own.
 */
package soc.searchgif.ui.main

import soc.codebase.ui.base.BaseViewModel

class MainViewModel : BaseViewModel(){
    fun rename(name:String) {
        getDataManager().setName(name);
    }

    fun getName():String {
        return getDataManager().getName();
    }

    fun isReviewed():Boolean {
        return getDataManager().isReviewed();
    }

    fun setReviewed(review: Boolean) {
        getDataManager().setReviewed(review);
    }


}
