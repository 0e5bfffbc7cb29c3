/*
 * Builds view models through their no-argument constructor, then hands the stored Application to
 * any that implement VMInjector before returning them.
 */
package soc.codebase.ui.base

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class AppViewModelProviderFactory(app: Application) : ViewModelProvider.Factory {

    var app: Application? = app

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // newInstance needs an accessible no-argument constructor and throws otherwise.
        val t = modelClass.newInstance()
        if (t is VMInjector) {
            t.inject(app!!)
        }
        return t
    }

}
