/*
 * Hosts a map screen where the user picks a building and enters an apartment number, while the
 * decisions are made by AddApartmentWithMapPresenter through the IAddWithMapView methods. onCreate
 * initializes MapKit, inflates the layout, and then sets up location, search and a clustered
 * placemark collection. onResume binds the presenter and gives it fresh Rx streams of field edits,
 * suggestion picks, focus changes and add-button clicks. The presenter pushes buildings,
 * suggestions, selection, errors and success back through the overridden view methods. Map,
 * location and tap callbacks move the camera and fill the address field. setBuildings must run
 * before refreshSelection, applySuggest or onMapObjectTap, because they read the lateinit
 * placemarks.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment.map

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.itemClicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.location.FilteringMode
import com.yandex.mapkit.location.Location
import com.yandex.mapkit.location.LocationListener
import com.yandex.mapkit.location.LocationManager
import com.yandex.mapkit.location.LocationStatus
import com.yandex.mapkit.logo.Alignment
import com.yandex.mapkit.logo.HorizontalAlignment
import com.yandex.mapkit.logo.VerticalAlignment
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.Cluster
import com.yandex.mapkit.map.ClusterListener
import com.yandex.mapkit.map.ClusterTapListener
import com.yandex.mapkit.map.ClusterizedPlacemarkCollection
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManager
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.SearchType
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationObjectListener
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.Error
import com.yandex.runtime.image.ImageProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityAddApartmentBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.TextImageProvider
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.coordinatesWithinEpsilonTo
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.utils.dp
import ru.zenrara.valsavo.intercom.utils.hideKeyboard
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

import timber.log.Timber

/**
 * The activity implements the MapKit listener interfaces itself, so it is the object registered in
 * initViews, initLocation, createMapObjects, setBuildings, onClusterAdded and onStart.
 */
class AddApartmentWithMapActivity : BaseActivity(), IAddWithMapView,
        ClusterListener, LocationListener,
        UserLocationObjectListener, CameraListener, MapObjectTapListener,
        ClusterTapListener, InputListener {
    
    companion object {
        /**
         * Degrees of padding added on every side of a cluster's box, so the edge markers are not
         * drawn at the screen border.
         */
        private const val BOUNDING_BOX_MARGIN = 0.001
    }

    /**
     * BIND attaches to the content view that onCreate sets, so the binding can be used only after
     * setContentView.
     */
    val binding: ActivityAddApartmentBinding by viewBinding(CreateMethod.BIND)
    /**
     * The dialog is kept so it can be dismissed before it is replaced, after the success delay,
     * and in onDestroy.
     */
    private var successDialog: AlertDialog? = null

    private lateinit var clusterizedPlacemarkCollection: ClusterizedPlacemarkCollection
    /**
     * These are the placemarks from the latest setBuildings call, and they are searched by
     * coordinates to turn a point into a marker.
     */
    private lateinit var placemarks: List<PlacemarkMapObject>

    private lateinit var presenter: AddApartmentWithMapPresenter

    private lateinit var locationManager: LocationManager
    private lateinit var userLocationLayer: UserLocationLayer
    /**
     * Both fields start at (0, 0) until the first location update or camera change overwrites
     * them.
     */
    private var lastUserLocation = Point(0.0, 0.0)
    private var lastCameraLocation = Point(0.0, 0.0)

    private lateinit var searchManager: SearchManager
    /**
     * Each reverse-geocoding request replaces this, so only the latest session is referenced.
     */
    private lateinit var searchSession: Session
    private lateinit var suggestResultAdapter: ArrayAdapter<String>

    override fun getPresenter(): AddApartmentWithMapPresenter = presenter

    /**
     * A presenter stored for this viewId is reused, so state survives recreation. Otherwise a new
     * one is built from the "key_number" extra, or from an empty string if the extra is missing.
     * viewId!! throws when viewId is null.
     */
    override fun attachPresenter() {
        presenter = PresentersStorage.getPresenter(viewId!!) as AddApartmentWithMapPresenter?
                ?: AddApartmentWithMapPresenter(intent.getStringExtra("key_number").orEmpty())
    }

    /**
     * MapKit is initialized before setContentView, because the layout contains the MapView.
     * initViews must follow setContentView, because the binding reads the content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initMapKit()
        setContentView(R.layout.activity_add_apartment)
        initViews()
        initLocation()
        initSearch()
        createMapObjects()
    }

    override fun onResume() {
        super.onResume()

        // The presenter is bound first so it is attached when the new streams arrive, and the
        // streams are rebuilt on every resume to pair with the unbind in onPause.
        presenter.bind(this)

        presenter.setAddressChangesObservable(binding.slidingUpPanel.suggestQuery.textChanges())
        presenter.setApartmentChangesObservable(binding.slidingUpPanel.apartmentEt.textChanges())
        // itemClicks emits a list position, which is mapped to the suggestion string at that
        // position in the adapter.
        presenter.setSuggestItemClickObservable(binding.slidingUpPanel.suggestResult.itemClicks().map { suggestResultAdapter.getItem(it) })
        presenter.setSuggestFocusChangesObservable(binding.slidingUpPanel.suggestQuery.focusChanges())
        presenter.setAddClickObservable(binding.slidingUpPanel.addButton.clicks())
    }

    override fun onPause() {
        super.onPause()

        presenter.unbind()
    }

    override fun onStart() {
        super.onStart()

        MapKitFactory.getInstance().onStart()
        binding.mapView.onStart()
        // Updates at most once a second and only after a 10 m move, so the user can still pan the map.
        locationManager.subscribeForLocationUpdates(0.0, 1000, 10.0, false, FilteringMode.OFF, this)
    }

    /**
     * Teardown runs in the reverse order of onStart, and super is called last.
     */
    override fun onStop() {
        locationManager.unsubscribe(this)
        binding.mapView.onStop()
        MapKitFactory.getInstance().onStop()
        super.onStop()
    }

    /**
     * Dismissing the dialog here keeps it from outliving the activity window.
     */
    override fun onDestroy() {
        successDialog?.dismiss()
        successDialog = null
        super.onDestroy()
    }

    private fun initMapKit() {
        MapKitFactory.initialize(this)
        SearchFactory.initialize(this)
    }

    private fun initViews() {
        initActionBar()

        binding.mapView.map.logo.setAlignment(Alignment(HorizontalAlignment.LEFT, VerticalAlignment.TOP))
        // The camera listener feeds lastCameraLocation, and the input listener collapses the panel
        // on empty-map taps.
        binding.mapView.map.addCameraListener(this)
        binding.mapView.map.addInputListener(this)

        // The adapter starts empty and is filled only by setSuggestResults.
        suggestResultAdapter = ArrayAdapter(this, R.layout.suggest_location_item, R.id.suggest_location_item_text, ArrayList())
        binding.slidingUpPanel.suggestResult.adapter = suggestResultAdapter

        // When the panel collapses, the whole panel becomes the drag handle again, the keyboard is
        // hidden and the default form returns. When it leaves COLLAPSED, only pseudoDialog drags,
        // so the inner fields and list take touches.
        binding.slidingLayout.addPanelSlideListener(object : SlidingUpPanelLayout.SimplePanelSlideListener() {
            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    binding.slidingLayout.setDragView(binding.slidingUpPanel.slidingPanel)
                    (this@AddApartmentWithMapActivity.currentFocus ?: binding.mapView).let { hideKeyboard(this@AddApartmentWithMapActivity, it) }
                    setDialogDefault()
                } else if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    binding.slidingLayout.setDragView(binding.slidingUpPanel.pseudoDialog)
                    binding.slidingUpPanel.slidingPanel.isClickable = false
                }
            }
        })

        binding.slidingUpPanel.suggestClear.setOnClickListener { clearSuggest() }
    }

    private fun initActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.back.setOnClickListener { finish() }
    }

    private fun initLocation() {
        locationManager = MapKitFactory.getInstance().createLocationManager()
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(binding.mapView.mapWindow)

        userLocationLayer.isHeadingEnabled = true
        userLocationLayer.isVisible = true
        userLocationLayer.setObjectListener(this@AddApartmentWithMapActivity)
    }

    private fun initSearch() {
        searchManager = SearchFactory.getInstance().createSearchManager(SearchManagerType.ONLINE)
    }

    /**
     * Clearing both fields and sending a null point to the presenter drops the current selection.
     */
    private fun clearSuggest() {
        binding.slidingUpPanel.suggestQuery.text?.clear()
        binding.slidingUpPanel.apartmentEt.text?.clear()
        presenter.setPoint(null)
    }

    /**
     * This is the address-search mode: the suggestion list and search icon are shown, the
     * apartment form is hidden, and a 30dp left padding leaves room for the icon.
     */
    private fun setDialogInputAddress() {
        binding.slidingUpPanel.addressHeader.visibility = View.GONE
        binding.slidingUpPanel.apartmentEt.visibility = View.GONE
        binding.slidingUpPanel.addButton.visibility = View.GONE
        binding.slidingUpPanel.suggstSearch.visibility = View.VISIBLE
        binding.slidingUpPanel.suggestQuery.setPadding(30.dp, 0, 40.dp, 0)
        binding.slidingUpPanel.suggestResult.visibility = View.VISIBLE
    }

    /**
     * This is the default form mode, the reverse of setDialogInputAddress. It also clears focus
     * from both fields so no keyboard stays bound to them.
     */
    private fun setDialogDefault() {
        binding.slidingUpPanel.suggestResult.visibility = View.GONE
        binding.slidingUpPanel.suggestQuery.setPadding(16.dp, 0, 40.dp, 0)
        binding.slidingUpPanel.suggstSearch.visibility = View.GONE
        binding.slidingUpPanel.addressHeader.visibility = View.VISIBLE
        binding.slidingUpPanel.apartmentEt.visibility = View.VISIBLE
        binding.slidingUpPanel.addButton.visibility = View.VISIBLE
        binding.slidingUpPanel.suggestQuery.clearFocus()
        binding.slidingUpPanel.apartmentEt.clearFocus()
    }

    /**
     * The state is set only when it differs, so an already expanded panel is not touched.
     */
    private fun showSlidingLayout() {
        if (binding.slidingLayout.panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding.slidingLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }

    /**
     * The form is reset even when the panel was already collapsed, in which case the slide
     * listener would not fire.
     */
    private fun hideSlidingLayout() {
        if (binding.slidingLayout.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            binding.slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
        setDialogDefault()
    }

    private fun createMapObjects() {
        // The activity is the ClusterListener, so every new cluster passes through onClusterAdded
        // for its icon and tap listener.
        clusterizedPlacemarkCollection = binding.mapView.map.mapObjects.addClusterizedPlacemarkCollection(this@AddApartmentWithMapActivity)
    }

    /**
     * The previous markers are cleared and placemarks is replaced wholesale. The anchor (0.5, 1)
     * puts the bottom-center of the icon on the building point. clusterPlacemarks(60.0, 15) groups
     * markers closer than 60 units at zoom 15 and below, so the zoom-17 camera moves show separate
     * markers.
     */
    override fun setBuildings(buildings: List<Point>) {
        val imageProvider = ImageProvider.fromResource(this, R.drawable.map_object)
        clusterizedPlacemarkCollection.clear()
        placemarks = clusterizedPlacemarkCollection.addPlacemarks(buildings, imageProvider,
                IconStyle().apply { anchor = PointF(0.5f, 1f) })
        clusterizedPlacemarkCollection.addTapListener(this@AddApartmentWithMapActivity)
        clusterizedPlacemarkCollection.clusterPlacemarks(60.0, 15)
    }

    override fun setAddressSuggests(suggests: List<String>) {
        // lifecycleScope runs the block on the main thread and drops it once the activity is
        // destroyed, so the presenter can call this from any thread. The same pattern is used by
        // the other view methods below.
        lifecycleScope.launch {
            setDialogInputAddress()
            setSuggestResults(suggests)
        }
    }

    private fun setSuggestResults(results: List<String>) {
        suggestResultAdapter.clear()
        suggestResultAdapter.addAll(results)
        suggestResultAdapter.notifyDataSetChanged()
    }

    /**
     * All highlights are cleared first. A null point or a point with no placemark within 0.0001
     * ends there, leaving everything unselected. A match is zoomed to, highlighted and shown in
     * the expanded default form.
     */
    override fun refreshSelection(point: Point?) {
        lifecycleScope.launch {
            placemarks.forEach(::unHighlightObject)

            val selected = point?.let { searchPoint ->
                placemarks.firstOrNull { it.geometry.coordinatesWithinEpsilonTo(searchPoint, 0.0001) }
            } ?: return@launch

            zoomToMapObject(selected, point)
            highlightObject(selected)
            setDialogDefault()
            showSlidingLayout()
        }
    }

    /**
     * A suggestion that lands on a known building is handled like a tap on it, which sends the
     * point to the presenter. Otherwise the camera only flies to the point at zoom 17, and the
     * suggestion text is written once the animation ends, with the cursor at its end.
     */
    override fun applySuggest(point: Point, text: String) {
        setDialogDefault()

        placemarks.firstOrNull { it.geometry.coordinatesWithinEpsilonTo(point, 0.0001) }?.let {
            onMapObjectTap(it, point)
        } ?: run {
            binding.mapView.map.move(
                    CameraPosition(point, 17f, 0f, 0f),
                    Animation(Animation.Type.SMOOTH, 1f)
            ) {
                lifecycleScope.launch {
                    binding.slidingUpPanel.suggestQuery.setText(text)
                    binding.slidingUpPanel.suggestQuery.setSelection(text.length)
                }
            }
        }
    }

    /**
     * This reverse-geocodes the camera center, limited to GEO results, and writes the first
     * toponym's formatted address. The float zoom is truncated, so 16.8 becomes 16. An empty
     * response changes nothing.
     */
    private fun updateSuggestQueryFromSearch() {
        val point = binding.mapView.map.cameraPosition.target
        val zoom = binding.mapView.map.cameraPosition.zoom.toInt()
        val searchOptions = SearchOptions()
        searchOptions.searchTypes = SearchType.GEO.value

        searchSession = searchManager.submit(point, zoom, searchOptions, object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                val res = response.collection.children.firstOrNull()?.obj
                res?.metadataContainer?.getItem(ToponymObjectMetadata::class.java)?.address?.formattedAddress?.let { formattedAddress ->
                    binding.slidingUpPanel.suggestQuery.setText(formattedAddress)
                    binding.slidingUpPanel.suggestQuery.setSelection(formattedAddress.length)
                }
            }

            override fun onSearchError(error: Error) {
                showErrorSnack(R.string.search_error)
            }
        })
    }

    /**
     * The address comes from the presenter. A null result leaves the field as it is, and
     * exceptions from setText or setSelection are only logged.
     */
    private fun updateSuggestQueryFromPoint(point: Point) {
        presenter.getAddressByPoint(point)?.let {
            try {
                binding.slidingUpPanel.suggestQuery.setText(it)
                binding.slidingUpPanel.suggestQuery.setSelection(it.length)
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    private fun zoomToCluster(cluster: Cluster) {
        val boundingBox = calculateClusterBoundingBox(cluster)
        // MapKit computes the camera position that fits the padded box.
        val cameraPosition = binding.mapView.map.cameraPosition(boundingBox)

        binding.mapView.map.move(
                cameraPosition,
                Animation(Animation.Type.SMOOTH, 1f),
                null
        )
    }

    /**
     * The box corners are the south-west and north-east extremes, each pushed out by the margin.
     * For example, latitudes 55.70–55.72 and longitudes 37.60–37.65 give (55.699, 37.599) to
     * (55.721, 37.651). The 0.0 fallbacks apply only to an empty cluster.
     */
    private fun calculateClusterBoundingBox(cluster: Cluster): BoundingBox {
        val points = cluster.placemarks.map { it.geometry }

        val south = points.minByOrNull(Point::getLatitude)?.latitude ?: 0.0
        val west = points.minByOrNull(Point::getLongitude)?.longitude ?: 0.0
        val north = points.maxByOrNull(Point::getLatitude)?.latitude ?: 0.0
        val east = points.maxByOrNull(Point::getLongitude)?.longitude ?: 0.0

        return BoundingBox(
                Point(south - BOUNDING_BOX_MARGIN, west - BOUNDING_BOX_MARGIN),
                Point(north + BOUNDING_BOX_MARGIN, east + BOUNDING_BOX_MARGIN)
        )
    }

    private fun highlightObject(mapObject: MapObject) {
        // Only placemarks carry an icon, so other map objects are ignored.
        if (mapObject !is PlacemarkMapObject) return

        mapObject.setIcon(ImageProvider.fromResource(this, R.drawable.map_object_selected))

        val iconStyle = IconStyle()
        // The anchor rises to 0.8 of the icon height for the selected drawable. unHighlightObject
        // restores 1.
        iconStyle.anchor = PointF(0.5f, 0.8f)
        mapObject.setIconStyle(iconStyle)
    }

    private fun unHighlightObject(mapObject: PlacemarkMapObject) {
        mapObject.setIcon(ImageProvider.fromResource(this, R.drawable.map_object))
        val iconStyle = IconStyle()
        iconStyle.anchor = PointF(0.5f, 1f)
        mapObject.setIconStyle(iconStyle)
    }

    /**
     * The target is the placemark's own geometry. The given point is used only for non-placemark
     * objects, and there a null point throws on !!. After the move the address field is filled
     * from the presenter.
     */
    private fun zoomToMapObject(mapObject: MapObject, point: Point?) {
        val target = (mapObject as? PlacemarkMapObject)?.geometry ?: point!!

        binding.mapView.map.move(
                CameraPosition(target, 17f, 0f, 0f),
                Animation(Animation.Type.SMOOTH, 1f)
        ) {
            updateSuggestQueryFromPoint(target)
        }
    }

    override fun enableRoom(enable: Boolean) {
        lifecycleScope.launch {
            binding.slidingUpPanel.apartmentEt.isEnabled = enable
            // Enabling also moves focus into the apartment field so the user can type right away.
            if (enable)
                binding.slidingUpPanel.apartmentEt.requestFocus()
        }
    }

    override fun enableAddButton(enable: Boolean) {
        lifecycleScope.launch {
            binding.slidingUpPanel.addButton.isEnabled = enable
        }
    }

    /**
     * This reads the view directly rather than through lifecycleScope, so it must be called on the
     * main thread.
     */
    override fun addressHasFocus(): Boolean {
        return binding.slidingUpPanel.suggestQuery.hasFocus()
    }

    override fun showErrorSnack(errorRes: Int) {
        lifecycleScope.launch {
            binding.slidingUpPanel.addButton.showLongTimeSnackbar(getString(errorRes))
        }
    }

    /**
     * The same message is shown twice: in the error text view and as the apartment field's inline
     * error.
     */
    override fun showErrorMessage(errorRes: Int) {
        lifecycleScope.launch {
            binding.slidingUpPanel.errorMessageText.text = getString(errorRes)
            binding.slidingUpPanel.errorMessageText.visibility = View.VISIBLE
            binding.slidingUpPanel.apartmentEt.error = getString(errorRes)
        }
    }

    override fun hideErrorMessage() {
        lifecycleScope.launch {
            binding.slidingUpPanel.errorMessageText.visibility = View.GONE
            binding.slidingUpPanel.apartmentEt.error = null
        }
    }

    override fun showToast(messageRes: Int) {
        lifecycleScope.launch {
            Toast.makeText(this@AddApartmentWithMapActivity, getString(messageRes), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Yandex callback
     */
    override fun onCameraPositionChanged(map: Map, cameraPosition: CameraPosition, cameraUpdateReason: CameraUpdateReason, finished: Boolean) {
        // This fires for every animation frame as well as the final position, so the value follows
        // the camera continuously.
        lastCameraLocation = cameraPosition.target
    }

    /**
     * Every update that passes the onStart throttle re-centers the camera on the user at zoom 17,
     * replacing any manual pan. When the animation ends, the new center is reverse-geocoded into
     * the address field.
     */
    override fun onLocationUpdated(location: Location) {
        lastUserLocation = location.position
        binding.mapView.map.move(
            CameraPosition(location.position, 17f, 0f, 0f),
            Animation(Animation.Type.SMOOTH, 1f)
        ) {
            updateSuggestQueryFromSearch()
        }
    }

    override fun onLocationStatusUpdated(locationStatus: LocationStatus) {}

    override fun onObjectAdded(userLocationView: UserLocationView) {
        // The accuracy circle is made transparent, so only the custom arrow marks the user.
        userLocationView.accuracyCircle.fillColor = Color.TRANSPARENT

        userLocationView.arrow.setIcon(ImageProvider.fromResource(this, R.drawable.user_arrow))
    }

    override fun onObjectRemoved(userLocationView: UserLocationView) {}

    override fun onObjectUpdated(userLocationView: UserLocationView, objectEvent: ObjectEvent) {}

    /**
     * Taps consumed by marker and cluster listeners, which both return true, do not reach this
     * method, so only empty-map taps collapse the panel.
     */
    override fun onMapTap(map: Map, point: Point) {
        hideSlidingLayout()
    }

    override fun onMapLongTap(map: Map, point: Point) {}

    override fun onClusterAdded(cluster: Cluster) {
        // Each cluster shows its marker count as text and gets its own tap listener.
        cluster.appearance.setIcon(TextImageProvider(this, cluster.size.toString()))
        cluster.addClusterTapListener(this)
    }

    /**
     * Нажатие на маркер, не кластер
     */
    override fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean {
        // A placemark within 0.001 of the tap is chosen when it is the only one. With zero or
        // several candidates, the first placemark within the tighter 0.0001 is chosen, and if none
        // exists nothing is set. For example, two buildings 0.0005 apart both pass the first
        // filter, so only the one almost exactly at the point is picked. The tap is always
        // consumed.
        val epsilon = 0.001

        placemarks.filter {
            it.geometry.coordinatesWithinEpsilonTo(point, epsilon)
        }.let {
            if (it.size == 1) {
                presenter.setPoint(it.first().geometry)
            } else {
                it.firstOrNull {
                    val epsilon2 = 0.0001
                    it.geometry.coordinatesWithinEpsilonTo(point, epsilon2)
                }?.let {
                    presenter.setPoint(it.geometry ?: return true)
                }
            }
        }
        return true
    }

    override fun toSetKey(building: Int?, buildingUid: String?, number: String) {}

    override fun onClusterTap(cluster: Cluster): Boolean {
        // The tap is consumed after zooming, so it does not also reach onMapTap.
        zoomToCluster(cluster)
        return true
    }

    /**
     * Any earlier dialog is dismissed first. The theme follows the dark-mode setting, and the
     * dialog cannot be cancelled by the user. The transparent background lets the layout draw its
     * own shape. The 260×230 dp size is applied after show().
     */
    private fun showSuccessDialog() {
        successDialog?.dismiss()
        val style = if (UserRepository.isDarkTheme())
            R.style.ActivityDialog_Midnight
        else R.style.ActivityDialog_Azure

        successDialog =
                AlertDialog.Builder(ContextThemeWrapper(this, style))
                        .setView(R.layout.dialog_success_add_apartment)
                        .setCancelable(false)
                        .create()

        successDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        successDialog?.show()
        successDialog?.window?.setLayout(260.dp, 230.dp)
    }

    /**
     * The dialog stays up for 2 s, and the delay suspends without blocking the UI. Then
     * MainActivity opens with CLEAR_TOP and the "open_intercoms_tab" flag, limited to this app's
     * package. If the activity is destroyed during the wait, lifecycleScope cancels the block and
     * no navigation happens.
     */
    override fun showSuccess() {
        lifecycleScope.launch {
            showSuccessDialog()
            withContext(Dispatchers.Main) {
                delay(2000L)
            }

            successDialog?.dismiss()

            startActivity(Intent(this@AddApartmentWithMapActivity, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("open_intercoms_tab", true)
                    .setPackage(packageName)
            )
        }
    }

    /**
     * Only the map progress indicator is toggled, and the other controls stay usable while it
     * shows.
     */
    override fun showProgress(show: Boolean) {
        lifecycleScope.launch {
            if (show) {
                binding.mapProgress.visibility = View.VISIBLE
            } else {
                binding.mapProgress.visibility = View.GONE
            }
        }
    }

}
