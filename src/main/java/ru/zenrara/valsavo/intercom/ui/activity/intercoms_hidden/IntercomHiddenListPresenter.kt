/*
 * Presents the list of hidden intercoms and lets the user toggle an intercom's hidden flag.
 * Binding the view starts a load and subscribes the view, on the main thread, to two relays: one
 * for the screen state and one for the list. Each load result updates the state first and then
 * pushes the list. Toggling updates the repository, and for IOT intercoms it also sends relay
 * settings to the interactor, only logging any failure.
 */
package ru.zenrara.valsavo.intercom.ui.activity.intercoms_hidden

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.RelaySettings
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import timber.log.Timber

class IntercomHiddenListPresenter:BasePresenter<IIntercomHiddenListView>() {


    private val doorsInteractor:IntercomSectionsInteractor by Di.inject()
    internal val intercomInteractor: IntercomInteractor by Di.inject()

    /**
     * BehaviorRelay starts in STATE_LOADING, so a freshly bound view shows loading until a result
     * arrives. It replays the latest state to each new subscriber.
     */
    private val stateRelay = BehaviorRelay.createDefault<IIntercomHiddenListView.IntercomListStates>(IIntercomHiddenListView.IntercomListStates.STATE_LOADING)
    /**
     * No initial value; onErrorLoadingIntercoms uses hasValue() to tell whether any list has ever
     * been delivered.
     */
    private val listRelay = BehaviorRelay.create<List<Intercom>>()

    private var needLoadExpandState = true

    override fun bind(view: IIntercomHiddenListView) {
        super.bind(view)
        subscribeView()
        needLoadExpandState = true
    }

    private fun subscribeView(){
        // Loading starts before the subscriptions below, but both relays replay their latest
        // value, so an early result still reaches the view.
        updateHiddenIntercoms()
        // All three indicators are cleared first and then only the one for the current state is
        // turned on, so STATE_NORMAL leaves all of them off.
        stateRelay.observeOn(AndroidSchedulers.mainThread()).subscribe{
            view?.showLoading(false)
            view?.showError(false)
            view?.showPlaceholder(false)
            when(it){
                IIntercomHiddenListView.IntercomListStates.STATE_LOADING -> view?.showLoading(true)
                IIntercomHiddenListView.IntercomListStates.STATE_ERROR -> view?.showError(true)
                IIntercomHiddenListView.IntercomListStates.STATE_NORMAL -> {}
                IIntercomHiddenListView.IntercomListStates.STATE_EMPTY -> view?.showPlaceholder(true)
            }
        }.addTo(viewCompositeDisposable)
        listRelay.observeOn(AndroidSchedulers.mainThread()).subscribe{
            view?.updateList(it)
        }.addTo(viewCompositeDisposable)
    }

    fun updateHiddenIntercoms(){
        doorsInteractor.hiddenDoors().subscribe({
            onSuccessLoadingIntercoms(it)
        },{
            it.printStackTrace()
            // Only the string form is passed on; onErrorLoadingIntercoms wraps it in a new
            // Throwable to log it.
            onErrorLoadingIntercoms(it.toString())
        }).addTo(viewCompositeDisposable)
    }

    fun onHiddenChanged(intercom: Intercom): Job = presenterScope.launch {
        // The action depends on the current flag: a hidden intercom is shown and a visible one is
        // hidden.
        if(intercom.isHidden) IntercomRepository.show(intercom) else IntercomRepository.hide(intercom)

        if(intercom.provider == "IOT") {
            val relay = RelaySettings(intercom.name, intercom.isFavorite, !intercom.isHidden)
            try {
                // A failure here is only logged, and the repository change above is kept.
                intercomInteractor.changeIntercomUserSettings(intercom, relay)
            } catch (e: Exception) {
                if(intercom.isHidden){
                    Timber.e("[IOT] Error show intercom")
                }else{
                    Timber.e("[IOT] Error hide intercom")
                }
            }
        }
    }

    private fun onErrorLoadingIntercoms(err:String){
        Timber.e(Throwable(err))
        //Если список не инициализирован, то показываем ошибку, иначе просто оставляем старый список
        if(!listRelay.hasValue()){
            stateRelay.accept(IIntercomHiddenListView.IntercomListStates.STATE_ERROR)
        }
    }

    private fun onSuccessLoadingIntercoms(intercoms:List<Intercom>?){
        // A null result is treated the same as an empty list.
        var intercomList = intercoms?.toMutableList() ?: mutableListOf()

        if(intercomList.isEmpty()){
            stateRelay.accept(IIntercomHiddenListView.IntercomListStates.STATE_EMPTY)
        }else{
            // Only LOADING, EMPTY and ERROR switch to NORMAL here; any other current state is left
            // unchanged.
            if(stateRelay.value == IIntercomHiddenListView.IntercomListStates.STATE_LOADING || stateRelay.value == IIntercomHiddenListView.IntercomListStates.STATE_EMPTY || stateRelay.value == IIntercomHiddenListView.IntercomListStates.STATE_ERROR){
                stateRelay.accept(IIntercomHiddenListView.IntercomListStates.STATE_NORMAL)
            }
        }
        // The list is pushed even when it is empty. After any success, hasValue() is true, so
        // later load errors keep this list instead of showing the error state.
        listRelay.accept(intercomList)
    }
}
