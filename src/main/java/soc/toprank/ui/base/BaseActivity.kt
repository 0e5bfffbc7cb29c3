/*
 * Gives each activity a fixed window background when it is created, plays slide animations on
 * startActivity, startActivityForResult and back press, and disposes its shared Rx subscriptions
 * on destroy. Subclasses add their disposables to composite.
 */
package soc.toprank.ui.base

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import soc.codebase.ui.base.AppViewModelProviderFactory
import soc.codebase.ui.base.BaseViewModel
import soc.searchgif.R

open class BaseActivity : AppCompatActivity() {
    /**
     * Holds the subscriptions this activity owns. It is disposed in onDestroy, after which
     * anything still added to it is disposed at once.
     */
    var composite = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.drawable.background_normal)
    }

    fun <T : BaseViewModel> obtainViewModel(clazz: Class<T>): T {
        // A new factory is built on each call, but the provider returns the instance already
        // stored for clazz, so repeated calls share one view model.
        return ViewModelProviders.of(this, AppViewModelProviderFactory(application))[clazz]
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // New screen slides in from the right while this one stays put; this must run after the
        // start call.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stable_out)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.slide_in_right, R.anim.stable_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverse pair: the screen underneath stays put while this one slides out to the right.
        overridePendingTransition(R.anim.stable_in, R.anim.slide_out_right)
    }

    override fun onDestroy() {
        composite.dispose()
        super.onDestroy()
    }

}
