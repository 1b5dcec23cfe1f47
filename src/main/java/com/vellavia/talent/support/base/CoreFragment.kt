/*
 * Base class for fragments that drive their host CoreActivity. onCreateView inflates layoutId,
 * resolves the host through coreFragment, pushes the back-button choice and title to the host's
 * action bar, turns on the options menu, then calls initViews and setupView(true). onDestroyView
 * reverses this: setupView(false), cancelCalls hides the host's progress and disposes the
 * fragment's disposables, and the view cache is cleared. The host must be a CoreActivity, since
 * the delegating calls dereference it with !!.
 */
package com.vellavia.talent.support.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellavia.talent.support.utils.AppLog
import io.reactivex.disposables.CompositeDisposable

abstract class CoreFragment<T : CoreFragment<T>> : Fragment() {
    private var disposables: CompositeDisposable? = null
    protected abstract fun setupView(attach: Boolean)
    protected abstract val layoutId: Int
    protected abstract fun initViews(v: View)
    private var coreActivity: CoreActivity<*>? = null

    fun hideProgress() {
        coreActivity!!.hideProgress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(layoutId, container, false)
        // Must run before applyBackButton and setTitle, which dereference coreActivity.
        resolveCoreActivity()
        applyBackButton()
        setTitle(title.toString())
        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true)
        initViews(v)
        setupView(true)
        return v
    }

    protected abstract val coreFragment: T
    private fun resolveCoreActivity() {
        val activity = coreFragment.activity
        // With any other host, coreActivity stays null and hideProgress, applyBackButton and
        // setTitle throw.
        if (activity is CoreActivity<*>) {
            coreActivity = activity
        }
    }

    fun applyBackButton() {
        coreActivity!!.setBackButton(showBackButton())
    }

    protected abstract val title: String?
    protected abstract fun showBackButton(): Boolean
    fun setTitle(s: String) {
        coreActivity!!.setActionBarTitle(s)
    }

    override fun onDestroyView() {
        // setupView(false) runs while the views still exist, and the cache is cleared last since
        // its views belong to the destroyed hierarchy.
        setupView(false)
        cancelCalls()
        super.onDestroyView()
        clearViewCache()
    }

    fun getDisposables(): CompositeDisposable? {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        // cancelCalls disposes the container, so the next caller gets a new one.
        if (disposables!!.isDisposed) {
            disposables = CompositeDisposable()
        }
        return disposables
    }

    fun cancelCalls() {
        // Hides the host's progress dialog whoever showed it.
        hideProgress()

        if (disposables != null) {
            // dispose, unlike clear, makes the container reject additions until getDisposables
            // replaces it.
            disposables!!.dispose()
            AppLog.log(false, "CoreFragment: cancelCalls: ")
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        // A stored null counts as a miss and triggers a new lookup.
        if (view == null) {
            val parent = this.view
            if (parent != null) {
                view = parent.findViewById(id)
                viewCache!!.put(id, view)
            } else {
                // Without a view hierarchy nothing is looked up or cached.
                return null
            }
        }
        return view
    }
}
