/*
 * Builds the door lists shown to the user by merging two server sources, IoT relays and DA
 * property intercoms, into a local cache and reading sections and doors back out of that cache.
 * doors() subscribes to the cache flow and, at subscription, starts a background refresh. The
 * refresh fetches server sections, merges them with local order, favorite and hidden flags, and
 * writes them through IntercomRepository; the cache flow then re-emits. Loading state goes out
 * through a relay that starts at LOADING, and error messages go out as warnings. The firstRequest
 * flag makes the first empty cache emission show LOADING rather than EMPTY.
 */
package ru.zenrara.valsavo.intercom.module.intercom

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.api.da.models.HouseInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.PropertyType
import ru.zenrara.valsavo.intercom.module.da_migration.DaMigrationInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.IotIntercom
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.Relay
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.IntercomSection
import ru.zenrara.valsavo.intercom.utils.applicationScope
import timber.log.Timber

class IntercomSectionsInteractor(
    private val iotIntercomApi: IotIntercomApi,
    private val daMigrationInteractor: DaMigrationInteractor,
) {

    enum class DoorsLoadingStatus {
        EMPTY, ERROR, LOADING, CONTENT
    }

    /**
     * Equality uses only id and n, and hashCode returns id, so equal objects always share a hash.
     * In the hash set built by getUserProperties, two properties with the same id and number count
     * as one entry, whatever their type or building.
     */
    data class PropShort(val id: Int,
                         val buildingId: Int?,
                         val districtId: Int?,
                         val n: String,
                         val type: PropertyType) {
        override fun equals(other: Any?): Boolean {
            return when (other) {
                is PropShort -> {
                    other.id == id && other.n == this.n
                }
                else -> false
            }
        }

        override fun hashCode(): Int {
            return id
        }

        /**
         * Serves as the DA section id; for example id 12 and n "5" give "12_5".
         */
        val uid: String
            get() = "${id}_$n"
    }

    /**
     * Replays the latest state to each new subscriber.
     */
    private val stateRelay: BehaviorRelay<DoorsLoadingStatus> = BehaviorRelay.createDefault(DoorsLoadingStatus.LOADING)
    /**
     * Carries error messages from a failed refresh or cache read; subscribers see only messages
     * sent after they subscribe.
     */
    private val warningPublishRelay: PublishRelay<String> = PublishRelay.create()
    /**
     * Reset on every doors() subscription and cleared by the first empty cache emission.
     */
    private var firstRequest = true

    fun getState(): Observable<DoorsLoadingStatus> = stateRelay

    /**
     * With LATEST, a slow consumer only gets the newest warning.
     */
    fun getWarnings(): Flowable<String> = warningPublishRelay.toFlowable(BackpressureStrategy.LATEST)

    /**
     * The refresh subscription is kept in a per-call CompositeDisposable and disposed in
     * doFinally. The refresh therefore stops when the consumer cancels or the cache flow ends.
     */
    fun doors(): Flowable<List<IntercomModelsSection>> {
        val disposables = CompositeDisposable()
        return getCachedIntercoms()
            .doOnSubscribe {
                firstRequest = true
                updateLocalIntercoms()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The migration starts only after the cache update succeeds, and its
                        // failure is only logged.
                        applicationScope.launch {
                            try {
                                daMigrationInteractor.migrate()
                                Timber.d("Success migrate DA intercoms")
                            } catch (e: Exception) {
                                Timber.w(e)
                            }
                        }
                        Timber.d("Success update intercom cache")
                    }, {
                        Timber.d("Error update intercom cache")
                        // The state stays CONTENT or ERROR if it already is one, so cached doors
                        // stay on screen after a failed refresh.
                        if (
                            stateRelay.value !== DoorsLoadingStatus.CONTENT &&
                            stateRelay.value !== DoorsLoadingStatus.ERROR
                        ) stateRelay.accept(DoorsLoadingStatus.ERROR)
                        it.message?.let { error ->
                            warningPublishRelay.accept(error)
                        }
                    })
                    .addTo(disposables)
            }
            .doFinally {
                disposables.dispose()
            }
    }

    fun hiddenDoors(): Flowable<List<Intercom>> = IntercomRepository.getHidden()

    /**
     * IoT sections come first, then DA sections. IoT paging errors are turned into an empty list
     * in getIotSections, so a DA failure fails the whole result.
     */
    fun getSectionsFromServer(): Single<List<Pair<IntercomSection, List<Intercom>>>> {
        return Single.zip(getIotSections(), getDaSections(refreshFromServer = true), { iot, da -> iot + da })
            .doOnError { it.printStackTrace() }
    }

    private fun updateLocalIntercoms(): Completable {
        return getSectionsFromServer()
            .doOnSuccess {
                // An empty server result still flows on and updates the cache with an empty list.
                if (it.isEmpty()) stateRelay.accept(DoorsLoadingStatus.EMPTY)
            }
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMapSingle { pair ->
                Single.zip(
                    getUpdatedSection(pair.first),
                    getUpdateIntercoms(pair.first.id, pair.second),
                    { section, intercoms -> Pair(section, intercoms) }
                )
            }
            .toList()
            .flatMapCompletable { IntercomRepository.updateCache(it) }
            .doOnError { it.printStackTrace() }
    }

    /**
     * Matches local and server intercoms on intercomId plus mode. For example, local A(0), B(1),
     * C(2) and server A, C, D keep A(0) and C(2), then renumber to A(0) and C(1) because B dropped
     * out. D is new, so it gets order 2.
     */
    private fun getUpdateIntercoms(sectionId: String, serverIntercoms: List<Intercom>): Single<List<Intercom>> {
        return Single.fromCallable {
            val localIntercoms = IntercomRepository.getAllSectioned(sectionId)
            val updated = mutableListOf<Intercom>()
            if (localIntercoms.isNullOrEmpty()) {
                // With nothing stored locally, server list position becomes the order.
                return@fromCallable serverIntercoms.mapIndexed { index, intercom -> intercom.copy(order = index) }
            }
            localIntercoms.forEach { localIntercom ->
                val serverIntercom = serverIntercoms.firstOrNull {
                    it.intercomId == localIntercom.intercomId && it.mode == localIntercom.mode
                }
                serverIntercom?.let {
                    // IOT intercoms take the flags from the server; DA intercoms keep the flags
                    // stored locally.
                    val isHidden = if (localIntercom.provider == "IOT") it.isHidden else localIntercom.isHidden
                    val isFavorite = if (localIntercom.provider == "IOT") it.isFavorite else localIntercom.isFavorite
                    updated.add(serverIntercom.copy(order = localIntercom.order, isFavorite = isFavorite, isHidden = isHidden))
                }
            }
            // Closes the gaps left by local intercoms that the server no longer returns, so orders
            // run 0..n-1.
            if (localIntercoms.size > updated.size) {
                val normalizedOrder = updated.sortedBy { it.order }.mapIndexed { index, intercom -> intercom.copy(order = index) }
                updated.clear()
                updated.addAll(normalizedOrder)
            }
            // New server intercoms are only looked for when the server returns more entries than
            // were kept.
            if (updated.size < serverIntercoms.size) {
                // Holds the id and mode pairs already stored locally; server intercoms not among them are new.
                val newIntercomIds = localIntercoms.map { it.intercomId to it.mode }
                val new = serverIntercoms.filter { !newIntercomIds.contains(it.intercomId to it.mode) }
                if (new.isNotEmpty()) {
                    // When nothing was kept, maxOrder stays -1 and new intercoms are added with
                    // the order they came with from the server.
                    val maxOrder = updated.maxByOrNull { it.order }?.order ?: -1
                    if (maxOrder != -1) {
                        updated.addAll(new.mapIndexed { index, it ->
                            it.copy(order = maxOrder + index + 1)
                        })
                    } else {
                        updated.addAll(new)
                    }
                }
            }
            return@fromCallable updated.toList()
        }.doOnError { it.printStackTrace() }
    }

    /**
     * A known section keeps its local fields and takes only the server name; an unknown one is
     * returned as the server sent it.
     */
    private fun getUpdatedSection(serverSection: IntercomSection): Single<IntercomSection> {
        return Single.fromCallable {
            val localSection = IntercomRepository.getSection(serverSection.id) ?: return@fromCallable serverSection
            if (localSection.name != serverSection.name) {
                return@fromCallable localSection.copy(name = serverSection.name)
            }
            return@fromCallable localSection
        }
    }

    /**
     * Returns an empty list when refreshFromServer is false.
     */
    private fun getDaSections(refreshFromServer: Boolean): Single<List<Pair<IntercomSection, List<Intercom>>>> {
        return if (refreshFromServer) {
            getUserProperties()
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { prop -> getSectionWithIntercoms(prop) }
                .toList()
        }
        else Single.just(listOf())
    }

    /**
     * Each property becomes one section; its id is the property uid and its name is the building
     * address or the fallback label.
     */
    private fun getSectionWithIntercoms(propShort: PropShort): Single<Pair<IntercomSection, List<Intercom>>> {
        return Single.zip(
            getBuildingHumanReadableName(propShort),
            getIntercomsForPropertyWithId(propShort.id),
            { sectionName, intercoms ->
                val section = IntercomSection(propShort.uid, sectionName)
                Pair(section, intercoms.map { Intercom.fromIntercomModel(it, propShort) })
            }
        )
    }

    /**
     * Fetches pages one after another from page 1 and stops at the first empty page. scan builds
     * the running total, so pages of 3, 2 and 0 items give a final list of 5. An empty first page
     * gives the empty default.
     */
    private fun getIotIntercoms(): Single<List<IotIntercom>> {
        return Observable.range(1, 2147483646)
            .concatMapSingle { iotIntercomApi.getIntercoms(page = it) }
            .takeWhile { it.isNotEmpty() }
            .scan { t1: List<IotIntercom>, t2: List<IotIntercom> -> t1 + t2 }
            .last(listOf())
    }

    /**
     * Each geo unit becomes a section whose id is the unit id as a string, parsed back with toInt
     * to match relays. A relay linked to two geo units appears in both sections.
     */
    private fun getIotSections(): Single<List<Pair<IntercomSection, List<Intercom>>>> {
        return getIotIntercoms()
            .onErrorReturnItem(listOf())
            .flatMap { intercoms ->
                Single.zip(
                    getAllIotRelays(iotIntercoms = intercoms),
                    getAllIotSections(iotIntercoms = intercoms),
                    { relays, sections ->
                        sections.map { intercomSection ->
                            Pair(
                                intercomSection,
                                relays
                                    .filter { relay ->
                                        relay.propertyGeoUnits.map { it.id }.contains(intercomSection.id.toInt())
                                    }.map {
                                        Intercom.fromIotRelay(it, intercomSection.id, getFaceDetectionForRelay(intercoms, it))
                                    }
                            )
                        }
                    }
                )
            }
    }

    private fun getFaceDetectionForRelay(intercoms: List<IotIntercom>, relay: Relay): Boolean {
        // Takes the flag from the first intercom whose relays contain this relay, using Relay
        // equality, and returns false when no intercom contains it.
        return intercoms.firstOrNull { relay in it.relays }?.isFaceDetection ?: false
    }

    /**
     * distinctBy keeps the first postName seen for each geo unit id.
     */
    private fun getAllIotSections(iotIntercoms: List<IotIntercom>): Single<List<IntercomSection>> {
        return Single.fromCallable {
            iotIntercoms
                .asSequence()
                .map { it.relays }
                .flatten()
                .map { it.propertyGeoUnits  }
                .flatten()
                .distinctBy { it.id }
                .map {
                    IntercomSection(id = it.id.toString(), name = it.postName)
                }
                .toList()
        }
    }

    private fun getAllIotRelays(iotIntercoms: List<IotIntercom>): Single<List<Relay>> {
        return Single.fromCallable {
            iotIntercoms.map { it.relays }.flatten()
        }
    }

    /**
     * The combiner runs again on every emission of either repository flow and makes its
     * per-section repository queries inside the combiner. IoT favorites are deduplicated by
     * intercomId, since one IoT intercom can sit in several sections; DA favorites are not. Both
     * kinds are then sorted together by order.
     */
    private fun getCachedIntercoms(): Flowable<List<IntercomModelsSection>> {
        return Flowable.combineLatest(IntercomRepository.getAllIntercoms(), IntercomRepository.getAllSections(),
            { intercoms, sections ->
                val result = mutableListOf<IntercomModelsSection>()
                val favoriteIotDoors = intercoms.filter { intercom ->
                    intercom.isFavorite && !intercom.isHidden && intercom.provider == "IOT" }.distinctBy { it.intercomId }
                val favoriteDaDoors = intercoms.filter { it.isFavorite && !it.isHidden && it.provider == "DA" }
                val favorites = (favoriteDaDoors + favoriteIotDoors).sortedBy { it.order }
                if (favorites.isNotEmpty()) {
                    // The favorites section is looked up under a fixed id so that its stored name
                    // and expanded state are used; a default is created if none is stored.
                    val sectionEntity = IntercomRepository.getSection("favorite_section")
                        ?: IntercomSection.createFavoriteSection()
                    result.add(IntercomModelsSection(sectionEntity.name, favorites, sectionEntity.isExpanded))
                }
                sections.forEach { section ->
                    val notHiddenAndFavoriteDoors = IntercomRepository.getAllWithoutHiddenAndFavorite(section.id)
                    // Sections with no visible, non-favorite doors are left out of the result.
                    if (!notHiddenAndFavoriteDoors.isNullOrEmpty()) result.add(
                        IntercomModelsSection(
                            section.name,
                            notHiddenAndFavoriteDoors,
                            section.isExpanded
                        )
                    )
                }
                return@combineLatest result.toList()
            }
        ).observeOn(Schedulers.io())
        .doOnNext {
            // The first empty emission after subscribe shows LOADING, because the cache may still
            // be empty until the refresh writes to it; later empty emissions mean EMPTY.
            if (it.isNotEmpty()) {
                stateRelay.accept(DoorsLoadingStatus.CONTENT)
            } else {
                if (firstRequest) {
                    firstRequest = false
                    stateRelay.accept(DoorsLoadingStatus.LOADING)
                } else {
                    stateRelay.accept(DoorsLoadingStatus.EMPTY)
                }
            }
        }
        .doOnError {
            // Any state other than CONTENT becomes ERROR.
            if (stateRelay.value !== DoorsLoadingStatus.CONTENT) stateRelay.accept(DoorsLoadingStatus.ERROR)
            it.message?.let { error ->
                warningPublishRelay.accept(error)
            }
        }
    }

    /**
     * Merges apartments, parking places, storerooms and bkfns, skipping any list that is null. The
     * hash set drops entries that PropShort equality treats as duplicates.
     */
    private fun getUserProperties(): Single<List<PropShort>> = DaApiInteractor.getProperties()
        .subscribeOn(Schedulers.io())
        .map { daProperties ->
            hashSetOf<PropShort>().apply {
                daProperties.apartments?.forEach {
                    add(PropShort(it.id, it.buildingId, it.districtId, it.number, PropertyType.Apartment))
                }
                daProperties.parkingPlaces?.forEach {
                    add(PropShort(it.id, it.buildingId, it.districtId, it.number, PropertyType.ParkingPlace))
                }
                daProperties.storerooms?.forEach {
                    add(PropShort(it.id, it.buildingId, it.districtId, it.number, PropertyType.Storeroom))
                }
                daProperties.bkfns?.forEach {
                    add(PropShort(it.id, it.buildingId, it.districtId, it.number, PropertyType.Bkfn))
                }
            }.run {
                // An empty set is logged, but an empty list is still returned rather than an
                // error.
                if (this.isEmpty()) Timber.e("User don't have any apartment")
                this.toList()
            }
        }

    private fun getIntercomsForPropertyWithId(id: Int): Single<List<IntercomModel>> {
        // Pages are fetched with blocking calls on the thread that subscribes. Any exception,
        // including a failed page, becomes onError. For example, pages of 50, 50 and 12 items take
        // three requests and give 112 models before relay expansion.
        return Single.create<List<IntercomModel>> { emitter ->
            try {
                var iter = 1
                val result = mutableListOf<IntercomModel>()
                // Pages hold up to 50 items; a shorter page is the last one
                do {
                    // The post-increment makes the first request use page 1.
                    val daResponse = DaApiInteractor.getPropertyIntercoms(id, iter++).blockingGet()
                    // Relay expansion is applied to each page separately, so its reordering holds
                    // within a page only.
                    result += daResponse.replaceRacsRelays()
                } while (daResponse.isNotEmpty() && daResponse.size == 50)
                emitter.onSuccess(result)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * With a buildingId, the name is built from building info; without one, a localized label is
     * filled with the property number.
     */
    private fun getBuildingHumanReadableName(propShort: PropShort): Single<String> {
        return propShort.buildingId?.let {
            DaApiInteractor.getBuildingInfo(it)
                .observeOn(Schedulers.io())
                .map { info -> combineFullAddress(info, propShort.n, propShort.type) }
        } ?: run {
            val resId = when (propShort.type) {
                PropertyType.Apartment -> R.string.apartment_fmt
                PropertyType.ParkingPlace -> R.string.parkingplace_fmt
                PropertyType.Storeroom -> R.string.storeroom_fmt
                PropertyType.Bkfn -> R.string.bkfn_fmt
            }
            Single.just(App.mContext.getString(resId, propShort.n))
        }
    }

    /**
     * For example, street "X", house "5", building "2" and an apartment with number 14 give "X,
     * д.5, ст.2, кв. 14". The building part is added only when it is non-empty.
     */
    private fun combineFullAddress(value: HouseInfo?, number: String, type: PropertyType): String {
        return StringBuilder().run {
            append(value?.street)
            append(", д.${value?.house}")
            if (value?.building.isNullOrEmpty().not()) append(", ст.${value?.building}")
            when (type) {
                PropertyType.Apartment -> append(", кв. $number")
                PropertyType.ParkingPlace -> append(", мм. $number")
                PropertyType.Storeroom -> append(", кл. $number")
                PropertyType.Bkfn -> append(", БКФН. $number")
                else -> {
                    //no-op
                }
            }
            toString()
        }
    }
}

/**
 * Turns each model with relays into per-relay copies whose name and mode come from a relay entry.
 * The first entry always gives a copy, and the last entry gives a second copy only when there are
 * several; entries between them give none. For example, relays {1:"Gate", 2:"Door"} yield copies
 * with mode "1" named "Gate" and mode "2" named "Door". The original model is not kept.
 */
private fun List<IntercomModel>.replaceRacsRelays(): List<IntercomModel> {
    val intercomsR1 = this
        .filter { it.relays.isNotEmpty() }
        .map {
            val intercomR1 = it.copy(
                renamed_name = it.relays.values.first(),
                mode = it.relays.keys.first().toString()
            )
            intercomR1
        }
        .toMutableList()
    // These copies are made from the first-relay copies, which still carry the full relays map.
    val intercomsR2 = intercomsR1
        .filter { it.relays.size > 1 }
        .toMutableList()
        .map {
            val intercomR2 = it.copy(
                renamed_name = it.relays.values.last(),
                mode = it.relays.keys.last().toString()
            )
            intercomR2
        }
    // intercoms without relays are first, then goes R1, and R2 at the end
    return filter { it.relays.isEmpty() } + intercomsR1 + intercomsR2
}
