/*
 * Hosts one fragment, built by createFragment, in fragment_place_holder, using a replace
 * transaction committed during onCreate.
 */
package soc.toprank.ui.base

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import soc.searchgif.R

abstract class BaseActivityForSingleFragment<T : BaseFragment> : BaseActivity() {
    private lateinit var fragment: T
    private lateinit var transaction: FragmentTransaction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_activity_content)

        transaction = supportFragmentManager.beginTransaction()

        fragment = createFragment()

        // Runs on every onCreate, including recreation, so a fragment the manager restored into
        // this container is swapped for a fresh one.
        transaction.replace(R.id.fragment_place_holder, fragment, "tag")

        transaction.commit()
    }

    abstract fun createFragment(): T

}
