/*
 * Fragment that only supplies the fragment_files layout to BaseFragment.
 */
package soc.searchgif.ui.files

import soc.searchgif.R
import soc.toprank.ui.base.BaseFragment

class FileFragment : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_files
    }
}
