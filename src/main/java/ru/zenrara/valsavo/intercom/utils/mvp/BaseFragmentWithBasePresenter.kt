/*
 * Attaches a presenter of type T: the one stored under the fragment's viewId is reused when it is
 * a T; otherwise a new one is created by reflection.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

abstract class BaseFragmentWithBasePresenter<T : BasePresenter<out IView>> : BaseFragment() {
    override lateinit var presenter: T
        protected set
    protected abstract fun presenterClass(): Class<T>
    override fun attachPresenter() {
        val presenter = restorePresenter()
        // isInstance is false for null, so a missing presenter also leads to newInstance, which
        // needs a public no-arg constructor on T.
        if (presenterClass().isInstance(presenter))
            @Suppress("UNCHECKED_CAST")
            this.presenter = presenter as T
        else
            this.presenter = presenterClass().newInstance()
    }
}
