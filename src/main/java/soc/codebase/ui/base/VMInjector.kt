/*
 * Lets a view model receive the Application after construction, as AppViewModelProviderFactory
 * does.
 */
package soc.codebase.ui.base

import android.app.Application

interface VMInjector {

    fun inject(app: Application)

}
