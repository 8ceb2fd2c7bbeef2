/*
 * Process-wide map from view id to presenter. Saving under an existing id replaces the old entry,
 * and getPresenter returns null for an unknown id.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

object PresentersStorage {
    private val presenters = HashMap<String, IPresenter<*>>()

    fun getPresenter(viewId: String): IPresenter<*>? {
        return presenters[viewId]
    }

    fun savePresenter(viewId: String, presenter: IPresenter<*>) {
        presenters[viewId] = presenter
    }

    fun removePresenter(viewId: String) {
        presenters.remove(viewId)
    }
}
