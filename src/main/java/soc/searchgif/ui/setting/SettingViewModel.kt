/*
 * Stores the chosen GIF quality constant through the data manager.
 */
package soc.searchgif.ui.setting

import soc.codebase.ui.base.BaseViewModel

class SettingViewModel : BaseViewModel(){

    fun settingGifQuality(q: Int) {
        getDataManager().setGifQuality(q);
    }
}
