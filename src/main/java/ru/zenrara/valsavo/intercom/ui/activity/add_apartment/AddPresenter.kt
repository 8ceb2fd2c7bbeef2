/*
 * Runs an add-apartment screen where the user picks a city, then a district, street and house from
 * lists that are loaded page by page through DaApiInteractor, enters an apartment number and key,
 * and submits them through ApartmentInteractor. Relays hold both the offered lists and the user's
 * choices. For each level, combineLatest checks whether the choice is in its list and moves the
 * integer `state` forward one level, or back one level if it is not. Each distinct state change
 * starts the load for the next level. Maps cache the loaded data so that names can be turned back
 * into ids, and bind() pushes every relay's values to the view.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.Collections

import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.api.da.models.DistrictInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.HouseInfo
import ru.zenrara.valsavo.intercom.module.apartment.ApartmentInteractor
import ru.zenrara.valsavo.intercom.module.apartment.throwable.ApartmentNotFound
import ru.zenrara.valsavo.intercom.module.apartment.throwable.KeyAlreadyBoundWithOtherAccount
import ru.zenrara.valsavo.intercom.module.apartment.throwable.KeyNotBoundToProperty
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

import timber.log.Timber

/**
 * A non-null building skips address selection entirely. A building of 0 sends the request through
 * the IoT call using buildingUid, and number pre-fills the apartment number.
 */
class AddPresenter(private val building: Int? = null, private val buildingUid: String? = null, number: String? = null) : BasePresenter<IAddView>() {

    /**
     * Blocks a second submission while one is in flight; it is cleared once the request finishes,
     * whether it succeeded or failed.
     */
    internal var isAddingStarted = false
    private val apartmentInteractor: ApartmentInteractor by Di.inject()

    /**
     * The options offered at each level. Publishing an empty list clears a level when its parent
     * changes, and bind() filters empty lists out so the view never receives them.
     */
    private val cities = BehaviorRelay.create<List<String>>()
    private val districts = BehaviorRelay.create<List<String>>()
    private val streets = BehaviorRelay.create<List<String>>()
    private val houses = BehaviorRelay.create<List<String>>()
    /**
     * Caches: districts by city name, streets by district id, and houses by their humanName text,
     * so addApartment can map the chosen label back to a HouseInfo id. They are synchronized maps
     * because io-thread subscribers write to them.
     */
    private val allDistricts = Collections.synchronizedMap(mutableMapOf<String, List<DistrictInfo>>())
    private val allStreets = Collections.synchronizedMap(mutableMapOf<Int, List<String>>())
    private val allHouses = Collections.synchronizedMap(mutableMapOf<String, HouseInfo>())

    /**
     * Holds one of the STATE_* constants from the companion and starts at STATE_INIT.
     */
    private val state = BehaviorRelay.createDefault(0)
    private val city = BehaviorRelay.create<String>()
    private val district = BehaviorRelay.create<String>()
    private val street = BehaviorRelay.create<String>()
    private val house = BehaviorRelay.create<String>()
    private val apartNumber = BehaviorRelay.create<String>()
    private val key = BehaviorRelay.create<String>()
    internal val buttonEnable = BehaviorRelay.createDefault<Boolean>(false)

    /**
     * Values are pushed before any subscription exists, and BehaviorRelay replays them later. With
     * a building given, state 4 matches no branch in subscribeStates, so no lists are loaded.
     */
    init {
        if (building != null) {
            state.accept(STATE_HOUSE_SELECTED)
        } else {
            loadCities()
        }
        if (number != null) {
            apartNumber.accept(number)
        }

        subscribeUserSelection()
        subscribeStates()
    }

    /**
     * distinctUntilChanged keeps a repeated state from reloading the same level, which is why the
     * city chain in subscribeUserSelection calls loadDistricts itself when the city changes while
     * the state is already 1.
     */
    private fun subscribeStates() {
        state.subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribe({
                    when (it) {
                        STATE_CITY_SELECTED -> loadDistricts(city.value ?: "")
                        STATE_DISTRICT_SELECTED -> {
                            // Relies on allDistricts already holding the current city's list;
                            // state 2 is reached only after the chosen district appeared in a list
                            // that loadDistricts stored there.
                            val info = allDistricts[city.value]!!.first { it.name == district.value }
                            loadStreets(info.id)
                        }
                        STATE_STREET_SELECTED -> {
                            val info = allDistricts[city.value]!!.first { it.name == district.value }
                            loadHouses(info.id, street.value ?: "")
                        }
                    }
                }, { Timber.e(it) })
                .addTo(dataCompositeDisposable)

        // The key length is checked untrimmed: "" gives false, "12345" gives true, and 33
        // characters give false.
        key.map { it.length in 1..32 }
                .subscribe({ buttonEnable.accept(it) }, { Timber.e(it) })
                .addTo(dataCompositeDisposable)
    }

    /**
     * BuildingsCache.createCache decides the result: true opens the map, false marks the button as
     * an error. An UnknownHostException shows the network message; any other exception shows a
     * generic error and prints its stack trace.
     */
    fun checkResponseForKey(keyNumber: String) {
        presenterScope.launch {
            try {
                if (BuildingsCache.createCache(keyNumber))
                    view?.goToMapActivity()
                else
                    view?.showErrorOnButton()
            } catch (e: Exception) {
                if (e is UnknownHostException) {
                    view?.showErrorSnack(R.string.intercom_open_network_unavailable)
                } else {
                    view?.showErrorSnack(R.string.unknown_error)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The four chains below share one pattern. Each emits whenever either the list or the choice
     * changes, once both have a value. For example, a city found in cities moves the state to 1,
     * while a typed city not in the list drops it to 0.
     */
    private fun subscribeUserSelection() {
        Observables.combineLatest(cities, city)
                .subscribeOn(Schedulers.io())
                .map { it.first.contains(it.second) }
                .subscribe({
                    if (it) {
                        // Switching from one valid city to another leaves the state at 1, which
                        // distinctUntilChanged would swallow, so districts are loaded directly in
                        // that case.
                        val wasCitySelected = state.value == STATE_CITY_SELECTED
                        // Emptying districts makes any earlier district choice stop matching, so
                        // the district chain falls back to STATE_CITY_SELECTED.
                        districts.accept(emptyList())
                        state.accept(STATE_CITY_SELECTED)
                        if (wasCitySelected) loadDistricts(city.value ?: "")
                    } else {
                        state.accept(STATE_INIT)
                    }
                }, {
                    Timber.e(it)
                })
                .addTo(dataCompositeDisposable)

        Observables.combineLatest(districts, district)
                .subscribeOn(Schedulers.io())
                .map { it.first.contains(it.second) }
                .subscribe({
                    if (it) {
                        streets.accept(emptyList())
                        state.accept(STATE_DISTRICT_SELECTED)
                    } else {
                        // A choice missing from its list drops the state back one level, the same
                        // fallback used at every level.
                        state.accept(STATE_CITY_SELECTED)
                    }
                }, {
                    Timber.e(it)
                })
                .addTo(dataCompositeDisposable)

        Observables.combineLatest(streets, street)
                .subscribeOn(Schedulers.io())
                .map { it.first.contains(it.second) }
                .subscribe({
                    if (it) {
                        houses.accept(emptyList())
                        state.accept(STATE_STREET_SELECTED)
                    } else {
                        state.accept(STATE_DISTRICT_SELECTED)
                    }
                }, {
                    Timber.e(it)
                })
                .addTo(dataCompositeDisposable)

        Observables.combineLatest(houses, house)
                .subscribeOn(Schedulers.io())
                .map { it.first.contains(it.second) }
                .subscribe({
                    if (it) {
                        state.accept(STATE_HOUSE_SELECTED)
                    } else {
                        state.accept(STATE_STREET_SELECTED)
                    }
                }, {
                    Timber.e(it)
                })
                .addTo(dataCompositeDisposable)
    }

    /**
     * All pages go into one list that is published once. For example, pages of 50, 50 and 12 give
     * three requests and 112 names, while exactly 100 names need a third request that returns 0.
     * On failure the error is shown through presenterScope.
     */
    private fun loadCities() {
        Flowable.just(mutableListOf<String>())
                .subscribeOn(Schedulers.io())
                .map { f ->
                    // Pages are requested until one comes back shorter than a full page
                    var i = 1
                    do {
                        // A failed page fails the whole load, so a partial list is never published.
                        val l: List<String> = DaApiInteractor.getCities(i).blockingGet()
                        f.addAll(l)
                        i++
                    } while (l.size == MAX_PAGE)
                    return@map f
                }
                .subscribe({ cities.accept(it) }, {
                    Timber.e(it)
                    presenterScope.launch { view?.showErrorSnack(R.string.intercom_open_network_unavailable) }
                })
                .addTo(dataCompositeDisposable)
    }

    private fun loadDistricts(city: String) {
        // A cache hit publishes at once and skips the network; otherwise the list is stored only
        // after every page has arrived.
        allDistricts[city]?.let {
            districts.accept(it.map { it.name })
            return
        }

        Flowable.just(mutableListOf<DistrictInfo>())
                .subscribeOn(Schedulers.io())
                .map { f ->
                    var i = 1
                    do {
                        val l = DaApiInteractor.getDistricts(city, i).blockingGet()
                        f.addAll(l)
                        i++
                    } while (l.size == MAX_PAGE)
                    return@map f
                }
                .subscribe({
                    allDistricts[city] = it
                    districts.accept(it.map { it.name })
                }, { Timber.e(it) })
                .addTo(dataCompositeDisposable)
    }

    private fun loadStreets(district: Int) {
        // Cached by district id, so returning to a district reuses its streets.
        allStreets[district]?.let {
            streets.accept(it)
            return
        }

        Flowable.just(mutableListOf<String>())
                .subscribeOn(Schedulers.io())
                .map { f ->
                    var i = 1
                    do {
                        val l = DaApiInteractor.getStreets(district, i).blockingGet()
                        f.addAll(l)
                        i++
                    } while (l.size == MAX_PAGE)
                    return@map f
                }
                .subscribe({
                    allStreets[district] = it
                    streets.accept(it)
                }, {
                    Timber.e(it)
                })
                .addTo(dataCompositeDisposable)
    }

    private fun loadHouses(district: Int, street: String) {
        // Unlike districts and streets, houses are fetched again on every street selection.
        Flowable.just(mutableListOf<HouseInfo>())
                .subscribeOn(Schedulers.io())
                .map { f ->
                    var i = 1
                    do {
                        val l = DaApiInteractor.getBuildings(district, street, i).blockingGet()
                        f.addAll(l)
                        i++
                    } while (l.size == MAX_PAGE)
                    return@map f
                }
                .subscribe({
                    for (house in it) {
                        // Keys are humanName strings, so a later house with the same label
                        // replaces the earlier entry.
                        allHouses[humanName(house)] = house
                    }
                    houses.accept(it.map { humanName(it) })
                }, {
                    Timber.e(it)
                })
                .addTo(dataCompositeDisposable)
    }

    /**
     * Builds the label shown to the user and used as the allHouses key; house "12" with housing
     * "2" and no building gives "12, к. 2".
     */
    private fun humanName(house: HouseInfo): String {
        val sb = StringBuilder()
        sb.append(house.house)
        if (house.housing != null && house.housing.isNotEmpty()) sb.append(", к. ").append(house.housing)
        if (house.building != null && house.building.isNotEmpty()) sb.append(", с. ").append(house.building)
        return sb.toString()
    }

    /**
     * Because BehaviorRelay replays its latest value, a newly bound view receives the current
     * state and lists right away. Key changes are used only to hide the error message.
     */
    override fun bind(view: IAddView) {
        super.bind(view)
        addMain(state) { this.view?.setState(it) }
        addMain(cities) { this.view?.setCities(it) }
        addMain(districts.filter { it.isNotEmpty() }) { this.view?.setDistricts(it) }
        addMain(streets.filter { it.isNotEmpty() }) { this.view?.setStreets(it) }
        addMain(houses.filter { it.isNotEmpty() }) { this.view?.setHouses(it) }
        addMain(buttonEnable) { this.view?.enableButton(it) }
        addMain(key) { this.view?.hideErrorMessage() }
    }

    /**
     * Empty text asks the view to clear from this level; the relay keeps its last city.
     */
    fun setCity(city: String) {
        if (city.isEmpty()) {
            view?.clear(STATE_CITY_SELECTED)
        } else {
            this.city.accept(city)
        }
    }

    fun setDistrict(district: String) {
        // Input is ignored until the previous level is chosen, which depends on the STATE_* values
        // rising in selection order.
        if ((state.value ?: 0) < STATE_CITY_SELECTED) return
        if (district.isEmpty()) {
            view?.clear(STATE_DISTRICT_SELECTED)
        } else {
            this.district.accept(district)
        }
    }

    fun setStreet(street: String) {
        if ((state.value ?: 0) < STATE_DISTRICT_SELECTED) return
        if (street.isEmpty()) {
            view?.clear(STATE_STREET_SELECTED)
        } else {
            this.street.accept(street)
        }
    }

    fun setHouse(house: String) {
        if ((state.value ?: 0) < STATE_STREET_SELECTED) return
        // Empty text is ignored here, with no clear request, unlike the other setters.
        if (house.isNotEmpty())
            this.house.accept(house)
    }

    fun setRoom(room: String) {
        apartNumber.accept(room)
    }

    fun setKey(key: String) {
        this.key.accept(key)
    }

    companion object {
        const val STATE_INIT = 0
        const val STATE_CITY_SELECTED = 1
        const val STATE_DISTRICT_SELECTED = 2
        const val STATE_STREET_SELECTED = 3
        const val STATE_HOUSE_SELECTED = 4
        /**
         * A page of exactly this size means more pages may follow.
         */
        const val MAX_PAGE = 50
    }

    /**
     * Returns silently if the key, room or building cannot be resolved. The building comes from
     * the constructor, or else from the id of the HouseInfo stored under the selected house label.
     */
    fun addApartment() {
        if (isAddingStarted) return

        val key = this.key.value?.trim() ?: return
        val room = this.apartNumber.value?.trim() ?: return
        val building = building ?: allHouses[house.value ?: return]?.id ?: return
        // A missing buildingUid stops the call only when building is 0.
        val buildingUid = buildingUid ?: if (building == 0) return else ""
        // The flag is set before launching, so repeated taps during the request return early.
        isAddingStarted = true

        presenterScope.launch {
            try {
                if (building != 0) {
                    apartmentInteractor.addApartment(building, room, key)
                } else {
                    apartmentInteractor.addApartmentIoT(buildingUid, room, key)
                }

                // Disables the button after a successful add; each known exception type maps to
                // its own message, and any other exception gets the generic one.
                buttonEnable.accept(false)
            } catch (e: KeyNotBoundToProperty) {
                view?.showErrorMessage(R.string.error_key_relation_missing)
            } catch (e: KeyAlreadyBoundWithOtherAccount) {
                view?.showErrorMessage(R.string.error_key_already_used)
            } catch (e: ApartmentNotFound) {
                view?.showErrorMessage(R.string.error_apartment_not_found)
            } catch (e: Exception) {
                view?.showErrorMessage(R.string.unknown_error)
            }
            isAddingStarted = false
        }
    }
}
