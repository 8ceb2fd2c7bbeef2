/*
 * Presenter for the intercom list screen, sitting between IntercomSectionsInteractor and
 * IntercomsView. Loading statuses from the interactor are mapped into stateRelay, and loaded
 * sections go into listRelay; main-thread subscribers on both relays drive the view. The view
 * starts and stops a separate set of subscriptions with subscribeVisibleDisposables and
 * unsubscribeVisibleDisposables. User actions (reorder, fold, favorite, hide, rename) write to
 * IntercomRepository inside presenterScope, and "IOT" intercoms also push RelaySettings through
 * intercomInteractor. A rename that fails is handed to WorkManager.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.module.customer_device.CustomerDeviceInteractor
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.RelaySettings
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.network.PingInteractor
import ru.zenrara.valsavo.intercom.module.preview.IntercomPreviewRepository
import ru.zenrara.valsavo.intercom.module.shortcuts.ShortcutsRepository
import ru.zenrara.valsavo.intercom.module.test_call.TestCallIntercator
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.module.widget.WidgetsRepository
import ru.zenrara.valsavo.intercom.utils.isConnected
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.worker.IntercomRenameWorker
import timber.log.Timber

class IntercomsPresenter : BasePresenter<IntercomsView>() {
    internal val intercomInteractor by Di.inject<IntercomInteractor>()

    /**
     * Holds only the subscriptions started by subscribeVisibleDisposables. Its size doubles as the
     * "already started" flag that both visibility methods check.
     */
    private val viewVisibilityDisposable = CompositeDisposable()
    private val pingInteractor = PingInteractor()
    private val doorsInteractor by Di.inject<IntercomSectionsInteractor>()
    /**
     * Caches the latest onlyPik result so the view subscriber gets the last value as soon as it
     * subscribes.
     */
    private val pikRelay = BehaviorRelay.create<Boolean>()

    /**
     * Starts at STATE_LOADING, so the first render shows the spinner before the interactor reports
     * anything.
     */
    private val stateRelay =
        BehaviorRelay.createDefault<IntercomsView.IntercomListStates>(IntercomsView.IntercomListStates.STATE_LOADING)
    /**
     * Has no default value, so hasValue() tells whether any list has loaded yet;
     * onErrorLoadingIntercoms depends on this.
     */
    private val listRelay = BehaviorRelay.create<List<IntercomModelsSection>>()
    private val customerDeviceInteractor by Di.inject<CustomerDeviceInteractor>()

    override fun bind(
        view: IntercomsView
    ) {
        super.bind(view)
        subscribeView()
    }

    private fun subscribeView() {
        // Each non-null interactor status maps one-to-one to a view state. No scheduler is set
        // here, so this runs on whatever thread the interactor emits on; the switch to the main
        // thread happens in the stateRelay subscriber below.
        doorsInteractor.getState().subscribe { state ->
            if (state == null) return@subscribe
            Timber.d("Intercoms interactor state: $state")
            when (state) {
                IntercomSectionsInteractor.DoorsLoadingStatus.CONTENT -> {
                    stateRelay.accept(IntercomsView.IntercomListStates.STATE_NORMAL)
                }
                IntercomSectionsInteractor.DoorsLoadingStatus.ERROR -> {
                    stateRelay.accept(IntercomsView.IntercomListStates.STATE_ERROR)
                }
                IntercomSectionsInteractor.DoorsLoadingStatus.LOADING -> {
                    stateRelay.accept(IntercomsView.IntercomListStates.STATE_LOADING)
                }
                IntercomSectionsInteractor.DoorsLoadingStatus.EMPTY -> {
                    stateRelay.accept(IntercomsView.IntercomListStates.STATE_EMPTY)
                }
                else -> {}
            }

        }.addTo(viewCompositeDisposable)

        // All three indicators are hidden first, so only the one for the current state is turned
        // back on. STATE_NORMAL leaves all of them hidden and shows the list.
        stateRelay
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                view?.showLoading(false)
                view?.showError(false)
                view?.showPlaceholder(false)
                Timber.d("Intercoms presenter state: $state")
                when (state) {
                    IntercomsView.IntercomListStates.STATE_EMPTY -> {
                        view?.showPlaceholder(true)
                        Timber.d("Intercoms presenter show empty")
                    }
                    IntercomsView.IntercomListStates.STATE_LOADING -> {
                        view?.showLoading(true)
                        Timber.d("Intercoms presenter show loading")
                    }
                    IntercomsView.IntercomListStates.STATE_NORMAL -> {
                        Timber.d("Intercoms presenter show content")
                    }
                    IntercomsView.IntercomListStates.STATE_ERROR -> {
                        view?.showError(true)
                        Timber.d("Intercoms presenter show error")
                    }
                }
            }.addTo(viewCompositeDisposable)

        // A warning text is replaced with the no-internet message when a context exists and the
        // device is offline. It is shown unchanged when there is no context.
        doorsInteractor.getWarnings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                context?.let { context ->
                    if (isConnected(context)) {
                        view?.showStringError(it)
                    } else {
                        view?.showStringError(context.getString(R.string.no_inet_error))
                    }
                } ?: view?.showStringError(it)

            }, {
                Timber.e(it)
            }).addTo(viewCompositeDisposable)

        // The rating section is added only to the emitted copy, never to the list stored in
        // listRelay. Widgets refresh in a coroutine, while shortcuts refresh synchronously on the
        // main thread.
        listRelay.observeOn(AndroidSchedulers.mainThread())
            .map { list -> appendRatingSectionIfNeeded(list) }
            .subscribe { list ->
                view?.updateList(list)
                presenterScope.launch {
                    WidgetsRepository.refreshWidgetsIfNeeded()
                }
                ShortcutsRepository.refreshShortcuts()
            }.addTo(viewCompositeDisposable)

    }

    /**
     * Hidden gesture: a sliding window of the last 10 click timestamps. A test call fires when the
     * window is full and the oldest click is under 3000 ms older than the newest. For example,
     * clicks every 300 ms from 0 to 2700 give 2700 - 0 < 3000, so the call fires. The subscription
     * goes to dataCompositeDisposable, not to the view or visibility composites.
     */
    fun setTestCallObservable(clicks: Observable<Unit>) {
        val list = LinkedList<Long>()
        val countOfClicks = 10
        val msClickPeriod = 3000 // required period for [countOfClicks]

        clicks.subscribe {
            val now = System.currentTimeMillis()
            // Dropping the oldest entry keeps the window at no more than 10 timestamps.
            if (list.size >= countOfClicks) list.removeFirst()
            list.add(now)

            if (list.size == countOfClicks && now - list.first < msClickPeriod) {
                TestCallIntercator.makeCall("010008")
                Toast.makeText(App.mContext, App.mContext.getString(R.string.test_call), Toast.LENGTH_SHORT).show()
                // Clearing the window means another full run of 10 fast clicks is needed before
                // the next call.
                list.clear()
            }
        }.addTo(dataCompositeDisposable)
    }

    /**
     * Start subscriptions which update view if visible
     * */
    fun subscribeVisibleDisposables() {
        // A non-empty composite means the subscriptions are already running, so a repeated call
        // does not stack duplicates.
        if (viewVisibilityDisposable.size() > 0) {
            return
        }

        // updateIntercoms adds its subscription to viewCompositeDisposable.
        // unsubscribeVisibleDisposables therefore does not cancel a load that is in progress.
        updateIntercoms()

        pikRelay
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showRestrictedFuncInfo(it)
            }, {
                Timber.e(it)
            }).addTo(viewVisibilityDisposable)

        // The ping result goes through pikRelay rather than to the view directly, so it is
        // replayed to the view subscriber.
        pingInteractor.onlyPik()
            .subscribe({
                pikRelay.accept(it)
            }, {
                Timber.e(it)
            }).addTo(viewVisibilityDisposable)

        // Downloaded previews are ignored here; only failures are logged.
        IntercomPreviewRepository.previewDownloader()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { Timber.e("Error loading preview") })
            .addTo(viewVisibilityDisposable)
    }

    /**
     * Stop subscriptions which update view if visible
     * */
    fun unsubscribeVisibleDisposables() {
        if (viewVisibilityDisposable.size() == 0) {
            return
        }
        // clear() disposes the subscriptions but leaves the composite usable. Its size drops to 0,
        // so subscribeVisibleDisposables can start them again.
        viewVisibilityDisposable.clear()
    }

    /**
     * Loads intercom sections
     * */
    fun updateIntercoms() {
        // Each call starts a new one-shot load. Success and failure are both handled on the main
        // thread through the two private callbacks below.
        doorsInteractor.doors()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccessLoadingIntercoms(it)
            }, {
                it.printStackTrace()
                onErrorLoadingIntercoms(it.toString())
            }).addTo(viewCompositeDisposable)
    }

    /**
     * Returns true only when there is an active network whose capabilities include Wi-Fi or
     * cellular transport. It returns false when there is no active network, no capabilities, or
     * any other transport.
     */
    fun checkForInternet(context: Context): Boolean {

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Returns a Network object corresponding to
            // the currently active default data network.
            val network = connectivityManager.activeNetwork ?: return false

            // Representation of the capabilities of an active network.
            val activeNetwork =
                connectivityManager.getNetworkCapabilities(network) ?: return false

            return when {
                // Indicates this network uses a Wi-Fi transport,
                // or WiFi has network connectivity
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true

                // Indicates this network uses a Cellular transport. or
                // Cellular has network connectivity
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true

                // else return false
                else -> false
            }

    }

    fun updateSilentMode(checked: Boolean) {
        presenterScope.launch {
            customerDeviceInteractor.updateSilentMode()
        }
    }

    /**
     * Call when user change order for intercoms
     * */
    fun onPositionChanged(
        intercom: Intercom,
        from: Int,
        to: Int
    ) = presenterScope.launch {
        // Runs the repository reorder in presenterScope and returns the launched Job.
        IntercomRepository.changeIntercomOrder(intercom, from, to)
    }

    /**
     * Call when user fold/unfold section
     * */
    fun onSectionExpandedChanged(
        sectionName: String,
        isExpanded: Boolean
    ) = presenterScope.launch {
        IntercomRepository.changeSectionExpanded(sectionName, isExpanded)
    }

    /**
     * Call when user click on "favorite" button
     * */
    fun onFavoriteChanged(intercom: Intercom) = presenterScope.launch {
        // The local favorite flag is toggled first. For IOT intercoms the remote settings are then
        // sent with the negated intercom.isFavorite and the hidden flag unchanged. A remote
        // failure is only logged; the local change stays.
        if (intercom.isFavorite) {
            IntercomRepository.removeFromFavorites(intercom)
        } else {
            IntercomRepository.addToFavorites(intercom)
        }

        if ("IOT" == intercom.provider) {
            val settings = RelaySettings(
                intercom.name,
                !intercom.isFavorite,
                intercom.isHidden
            )
            try {
                intercomInteractor.changeIntercomUserSettings(intercom, settings)
            } catch (e: Exception) {
                if (intercom.isFavorite) {
                    Timber.e("[IOT] Error remove intercom from favorite")
                } else {
                    Timber.e("[IOT] Error add intercom into favorite")
                }
            }
        }
    }

    /**
     * Call when user click on "hide" button
     * */
    fun onHiddenChanged(intercom: Intercom) = presenterScope.launch {
        // Same pattern as onFavoriteChanged: toggle locally first, then for IOT send the negated
        // isHidden with favorite unchanged, and only log a remote failure.
        if (intercom.isHidden) {
            IntercomRepository.show(intercom)
        } else {
            IntercomRepository.hide(intercom)
        }

        if ("IOT" == intercom.provider) {
            val settings = RelaySettings(
                intercom.name,
                intercom.isFavorite,
                !intercom.isHidden
            )
            try {
                intercomInteractor.changeIntercomUserSettings(intercom, settings)
            } catch (e: Exception) {
                if (intercom.isHidden) {
                    Timber.e("[IOT] Error show intercom")
                } else {
                    Timber.e("[IOT] Error hide intercom")
                }
            }
        }
    }

    /**
     * Call when user rename intercom name
     * */
    fun saveRenamedIntercom(intercom: Intercom) = presenterScope.launch {
        FlurryAnalyticRepository.logEvent("edit_intercom_name_event")
        val oldName = intercom.name
        // Optimistic update
        IntercomRepository.updateIntercom(intercom)

        // The repository already holds the new name before the network call. On success, widgets
        // and shortcuts pick up the name; on any exception the local name is kept and the rename
        // is queued.
        try {
            intercomInteractor.changeName(intercom, oldName)
            WidgetsRepository.refreshWidgetsIfNeeded()
            ShortcutsRepository.refreshShortcuts()
        } catch (e: Exception) {
            // retry the rename in background once network is available
            scheduleRenameIntercom(intercom)
        }
    }

    /**
     * Call when user click on button "add apartment"
     * */
    fun addApartmentClick() {
        // Without a context the click is silently ignored.
        val context = context ?: return
        if (isConnected(context)) {
            view?.startAddApartment()
        } else {
            view?.showStringError(context.getString(R.string.no_inet_error))
        }
    }

    /**
     * Util functions
     */

    private fun onErrorLoadingIntercoms(err: String) {
        // Once any list has been loaded, a later load error only logs, and the screen keeps
        // showing the previous list. The error state appears only when nothing has loaded yet.
        Timber.e(Throwable(err))
        if (!listRelay.hasValue()) {
            stateRelay.accept(IntercomsView.IntercomListStates.STATE_ERROR)
        }
    }

    private fun onSuccessLoadingIntercoms(intercoms: List<IntercomModelsSection>?) {
        // A null result becomes an empty list, so listRelay still emits and its subscribers run.
        if (intercoms == null) {
            listRelay.accept(ArrayList())
        } else {
            listRelay.accept(intercoms.toMutableList())
        }
        val intercomList = intercoms?.flatMap { it.intercoms }

        // The silent feature is shown when no intercom has provider "DA", including null or empty
        // input. It is hidden as soon as one DA intercom exists.
        if (intercomList?.any { it.provider == "DA" } != true) {
            view?.showSilentFeature(true)
        } else {
            view?.showSilentFeature(false)
        }
    }

    /**
     * The id, name and provider go to IntercomRenameWorker as input data. The CONNECTED constraint
     * makes WorkManager hold the one-time request until a network is available.
     */
    internal fun scheduleRenameIntercom(intercom: Intercom) {
        val data = workDataOf(
            "intercom_id" to intercom.intercomId,
            "intercom_name" to intercom.name,
            "intercom_provider" to intercom.provider
        )
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequestBuilder<IntercomRenameWorker>()
            .setInputData(data)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(App.mContext).enqueue(request)
    }


    /**
     * An empty list and a rateAppStatus of true both return the input unchanged. Otherwise the
     * rating section is prepended once at least 604,800,000 ms (7 days) have passed since
     * ratingLastShownDate. For example, last shown 8 days ago gives 691,200,000 ≥ 604,800,000, so
     * the section is added. ratingLastShownDate is not updated here, so the section reappears on
     * every emission until it changes elsewhere.
     */
    private fun appendRatingSectionIfNeeded(sectionsList: List<IntercomModelsSection>): List<IntercomModelsSection> {
        if (sectionsList.isEmpty()) return sectionsList
        if (UserRepository.rateAppStatus) return sectionsList

        val oldTime = UserRepository.ratingLastShownDate
        val currentTime = Date().time
        val sevenDaysInMillis = 1000L * 60 * 60 * 24 * 7

        if (currentTime - oldTime >= sevenDaysInMillis) {
            // copy so that the list held by listRelay is not changed and a replay does not add the section twice
            val mutableSectionsList = sectionsList.toMutableList()
            // The rating section uses the rate_our_app string as its title and has an empty
            // intercom list.
            val section = IntercomModelsSection(
                App.mContext.getString(R.string.rate_our_app),
                emptyList()
            )
            mutableSectionsList.add(0, section)
            return mutableSectionsList
        }

        return sectionsList
    }
}
