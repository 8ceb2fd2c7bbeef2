/*
 * Presenter for a screen where the user adds an apartment by picking a building on a map or by
 * typing its address. On construction it loads the building list once, either from BuildingsCache
 * or from two interactors, and publishes it through the buildings state flow. bind wires that flow
 * and the selected point to the view, while the text, focus and click observables the view passes
 * in feed relays and handlers. An add click resolves the selected point to a nearby building,
 * checks the apartment remotely when the building has an id, and otherwise adds it through the IoT
 * path by uid.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment.map

import com.jakewharton.rxbinding3.InitialValueObservable
import com.jakewharton.rxrelay2.BehaviorRelay
import com.yandex.mapkit.geometry.Point
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.add_apartment.BuildingLoadInteractor
import ru.zenrara.valsavo.intercom.module.add_apartment.MapBuilding
import ru.zenrara.valsavo.intercom.module.add_apartment.iot.BuildingLoadInteractorIoT
import ru.zenrara.valsavo.intercom.module.apartment.ApartmentInteractor
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.BuildingsCache
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.coordinatesWithinEpsilonTo
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.distanceTo
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import timber.log.Timber

class AddApartmentWithMapPresenter(private val keyNumber: String) :
    BasePresenter<IAddWithMapView>() {

    companion object {
        /**
         * Tolerance used by getAddressByPoint; it is ten times tighter than the 1e-4 used when
         * choosing a building to add to.
         */
        private const val OBJECT_LOCATION_EPSILON = .00001
    }

    /**
     * Both interactors are resolved from Di on first use, with synchronized lazy initialisation.
     */
    private val buildingLoadInteractor: BuildingLoadInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Di.get<BuildingLoadInteractor>() }
    private val buildingLoadInteractorIot: BuildingLoadInteractorIoT by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Di.get<BuildingLoadInteractorIoT>() }

    internal val apartmentInteractor: ApartmentInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Di.get<ApartmentInteractor>()
    }

    /**
     * The relays hold the latest address text, address focus and apartment text, so handlers can
     * read current values without subscribing.
     */
    private val addressRelay: BehaviorRelay<String> = BehaviorRelay.create()
    private val addressFocusRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()
    private val apartmentRelay: BehaviorRelay<String> = BehaviorRelay.create()
    private val selectedPoint = MutableStateFlow<Point?>(null)
    /**
     * Only reassigned from the load in init; the empty list also gives the buildings flow its
     * initial value.
     */
    private var buildingsCache: List<MapBuilding> = emptyList()
    private val buildings = MutableStateFlow(buildingsCache)

    init {
        presenterScope.launch {
            val cache = BuildingsCache.getCache(keyNumber)
            if (cache != null) {
                buildingsCache = cache
                buildings.value = buildingsCache
            } else {
                val buildingsList = buildingLoadInteractor.getMapBuildings(keyNumber)
                val buildingsIoTList = buildingLoadInteractorIot.getMapBuildings(keyNumber)
                // The cached list is replaced only when at least one source returned buildings,
                // but the flow below is always set, even to an empty list.
                if (buildingsList.isNotEmpty() || buildingsIoTList.isNotEmpty()) {
                    buildingsCache = buildingsList + buildingsIoTList
                }
                buildings.value = buildingsList + buildingsIoTList
            }
        }
    }

    override fun bind(view: IAddWithMapView) {
        super.bind(view)
        buildings
            .onEach {
                // The empty initial value never hides the progress indicator; only a non-empty
                // list does.
                if (it.isNotEmpty()) this.view?.showProgress(false)
                this.view?.setBuildings(it.map { b -> b.location })
            }
            .launchIn(viewScope)
        subscribeView()
        subscribeView()
        subscribePointSelection()
    }

    /**
     * Clears any shown error on every edit and enables the add button only when both address and
     * apartment text are non-empty; emits only after both relays have a value.
     */
    private fun subscribeView() {
        Observables
            .combineLatest(addressRelay, apartmentRelay)
            .map { (addressText, apartmentNumberText) ->
                view?.hideErrorMessage()
                addressText.isNotEmpty() && apartmentNumberText.isNotEmpty()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.enableAddButton(it)
            }, { Timber.e(it) })
            .addTo(viewCompositeDisposable)
    }

    private fun subscribePointSelection() {
        // Combining with buildings re-emits the current selection each time the building list
        // changes, so the view refreshes its selection after buildings load.
        selectedPoint
            .combine(buildings) { point, _ -> point }
            .onEach { view?.refreshSelection(it) }
            .launchIn(viewScope)
    }

    fun setAddressChangesObservable(addressChanges: Observable<CharSequence>) {
        addressChanges.subscribe({
            addressRelay.accept(it.toString())
            // Suggestions are produced only while the address field is known to have focus; blank
            // text clears them.
            if (addressFocusRelay.hasValue() && addressFocusRelay.value == true) {
                if (it.isNotBlank()) {
                    val suggestedAddresses = suggestAddress(it.toString())
                    view?.setAddressSuggests(suggestedAddresses)
                } else {
                    view?.setAddressSuggests(listOf())
                }
            }

        }, { Timber.e(it) }).addTo(viewCompositeDisposable)
    }

    fun setApartmentChangesObservable(apartmentChanges: Observable<CharSequence>) {
        apartmentChanges.subscribe({ apartmentRelay.accept(it.toString()) }, { Timber.e(it) }).addTo(viewCompositeDisposable)
    }

    fun setSuggestItemClickObservable(item: Observable<String>) {
        item.subscribe({
            // The clicked suggestion is looked up by exact address; with no match an error snack
            // is shown instead.
            getPointByAddress(it)?.let { address -> view?.applySuggest(address, it) }
                ?: view?.showErrorSnack(R.string.search_error)
        }, { Timber.e(it) }).addTo(viewCompositeDisposable)
    }

    fun setSuggestFocusChangesObservable(focusChanges: InitialValueObservable<Boolean>) {
        focusChanges.subscribe({ addressFocusRelay.accept(it)}, {Timber.e(it)}).addTo(viewCompositeDisposable)
    }

    fun setPoint(point: Point?) {
        selectedPoint.value = point
    }

    fun setAddClickObservable(clicks: Observable<Unit>) {
        clicks.subscribe({
            // Clicks are ignored until a point is selected; a missing apartment number is sent as
            // an empty string.
            val point = selectedPoint.value ?: return@subscribe
            checkApartment(point, apartmentRelay.value ?: "")
        }, { Timber.e(it) })
            .addTo(viewCompositeDisposable)
    }

    private fun checkApartment(point: Point, number: String) {
        val buildingId = getNearestBuildingTo(point)
        // The run branch executes only when no building with an id lies near the point, because
        // the let block otherwise yields a non-null Disposable.
        buildingId?.let { building ->
            DaApiInteractor.checkApartment(building, number).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful check adds the apartment by building id; any unsuccessful
                    // response is reported as a wrong address.
                    if (it.isSuccessful) {
                        addApartment(keyNumber, number, building, null)
                    } else {
                        view?.showErrorSnack(R.string.wrong_address)
                    }
                }) {
                    Timber.e(it)
                    view?.showErrorSnack(R.string.connection_error)
                }.addTo(viewCompositeDisposable)
        }?: run {
            val buildingUid = getNearestBuildingToUid(point)
            // Passes 0 as the building id, which makes addApartment take the IoT branch with the
            // nearest building's uid.
            addApartment(keyNumber, number, 0, buildingUid)
        }
    }

    private fun addApartment(keyNumber: String, apartNumber: String, building: Int, buildingUid: String?) {
        view?.showProgress(true)
        presenterScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The IoT call is chosen when a uid is given or the id is 0; otherwise the
                    // regular call uses the numeric id.
                    if (buildingUid != null || building == 0) {
                        apartmentInteractor.addApartmentIoT(buildingUid!!, apartNumber, keyNumber)
                    } else {
                        apartmentInteractor.addApartment(building, apartNumber, keyNumber)
                    }
                }
                view?.showProgress(false)
                view?.showSuccess()
            } catch (e: Exception) {
                view?.showProgress(false)
                view?.showErrorSnack(R.string.check_input_data)
            }
        }
    }

    /**
     * Among buildings passing coordinatesWithinEpsilonTo with 1e-4, returns the id of the one with
     * the smallest distanceTo; null when none qualify.
     */
    private fun getNearestBuildingTo(point: Point): Int? {
        val buildingsRibs =
            buildings.value.filter { coordinatesWithinEpsilonTo(it.location, point, 1e-4) }
        return buildingsRibs.minByOrNull { distanceTo(point, it.location) }?.id
    }

    /**
     * Same selection as getNearestBuildingTo, but returns the uid.
     */
    private fun getNearestBuildingToUid(point: Point): String? {
        val buildingsRibs =
            buildings.value.filter { coordinatesWithinEpsilonTo(it.location, point, 1e-4) }
        return buildingsRibs.minByOrNull { distanceTo(point, it.location) }?.uid
    }

    private fun suggestAddress(query: String) =
        searchForAddress(normalizeString(query))

    /**
     * Example: "Café St, 12" becomes "cafe st 12" after lowercasing, NFD decomposition, comma
     * removal and stripping combining marks, then splits into ["cafe", "st", "12"].
     */
    private fun normalizeString(query: String) =
        query.lowercase(Locale.getDefault())
            .let { Normalizer.normalize(it, Normalizer.Form.NFD).replace(",", "") }
            .replace("\\p{M}".toRegex(), "")
            .split("\\s+".toRegex())

    /**
     * An address matches when every query term is a substring of some address term, so ["ma",
     * "12"] matches "Main St 12"; a leading space yields an empty term that every address
     * contains, so it narrows nothing.
     */
    private fun searchForAddress(queryTerms: List<String>) =
        buildings.value.filter { address ->
            normalizeString(address.address)
                .let { addressTerms -> queryTerms.all { query -> addressTerms.any { it.contains(query) } } }
        }.map { it.address }

    /**
     * Exact string match against loaded addresses; the first match wins.
     */
    private fun getPointByAddress(address: String) =
        buildings.value.firstOrNull { it.address == address }?.location

    /**
     * Returns the first building within the tighter tolerance, not the nearest one, or null if
     * none is that close.
     */
    fun getAddressByPoint(point: Point) =
        buildings.value.firstOrNull {
            coordinatesWithinEpsilonTo(it.location, point, OBJECT_LOCATION_EPSILON)
        }?.address
}
