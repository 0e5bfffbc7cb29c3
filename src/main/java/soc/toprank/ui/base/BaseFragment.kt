/*
 * Inflates the layout from getLayoutRes, gets view models scoped to the fragment itself, and runs
 * Rx streams with their work on the io scheduler and their results on the main thread. Every
 * subscription made through doSubscribe goes into composite, which onDestroy disposes.
 */
package soc.toprank.ui.base

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import soc.codebase.ui.base.AppViewModelProviderFactory
import soc.codebase.ui.base.BaseViewModel

abstract class BaseFragment : Fragment() {
    var composite = CompositeDisposable()

    abstract fun getLayoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutRes(), container, false)
    }


    /**
     * The fragment's view; throws when it has none yet, as later Fragment versions do.
     */
    fun requireView(): View =
        view ?: throw IllegalStateException("Fragment $this has no view yet")

    fun <T : BaseViewModel> obtainViewModel(clazz: Class<T>): T {
        // Scoped to this fragment, not its activity; activity!! throws if called while detached.
        return ViewModelProviders.of(this, AppViewModelProviderFactory(activity!!.application))[clazz]
    }

    /**
     * Each overload's disposable is tracked until the fragment's onDestroy, not onDestroyView, so
     * results may still arrive while the view is gone.
     */
    fun <T> doSubscribe(flowable: Flowable<T>, consumer: Consumer<T>, error: Consumer<Throwable>) {
        composite.add(flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(consumer, error))
    }

    /**
     * Same threading as the Flowable form, for Observable sources.
     */
    fun <T> doSubscribe(flowable: Observable<T>, consumer: Consumer<T>, error: Consumer<Throwable>) {
        composite.add(flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(consumer, error))
    }

    /**
     * subscribeWith returns the given subscriber, so the caller's own DisposableSubscriber is what
     * composite tracks.
     */
    fun <T> doSubscribe(flowable: Flowable<T>, subscriber: DisposableSubscriber<T>) {
        composite.add(flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(subscriber))
    }

    open override fun onDestroy() {
        // The composite stays disposed afterwards, so any later doSubscribe call is cancelled
        // immediately.
        composite.dispose()
        super.onDestroy()
    }

}
