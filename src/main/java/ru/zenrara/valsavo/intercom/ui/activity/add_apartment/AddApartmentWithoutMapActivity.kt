/*
 * Lets the user add an apartment by typing city, district, street, house, apartment and key number
 * without a map. Each field sends its full text to AddPresenter on every change. The presenter
 * answers through IAddView: it fills the suggestion adapters, sets a progress state that unlocks
 * the fields in order, clears dependent fields and toggles the add button. The presenter is bound
 * in onResume and unbound in onPause, so its callbacks reach this view only while it is in the
 * foreground. Adding is triggered either by the button or by the keyboard's Done action on the key
 * field.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityAddApartmentWithoutMapBinding
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.utils.EmptyTextWatcher
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class AddApartmentWithoutMapActivity : BaseActivity(), IAddView {
	private val binding: ActivityAddApartmentWithoutMapBinding by viewBinding(CreateMethod.BIND)

	/**
	 * Assigned in attachPresenter. The watchers and onResume read it, so any use before that
	 * assignment throws UninitializedPropertyAccessException.
	 */
	private lateinit var presenter: AddPresenter

	/**
	 * There is one suggestion adapter per address level, refilled by setCities, setDistricts,
	 * setStreets and setHouses.
	 */
	private lateinit var cityAdapter: ContainsAdapter
	private lateinit var districtAdapter: ContainsAdapter
	private lateinit var streetAdapter: ContainsAdapter
	private lateinit var houseAdapter: ContainsAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_add_apartment_without_map)

		initActionBar()

		this.cityAdapter = ContainsAdapter(this, R.layout.suggest_list_item)
		this.districtAdapter = ContainsAdapter(this, R.layout.suggest_list_item)
		this.streetAdapter = ContainsAdapter(this, R.layout.suggest_list_item)
		this.houseAdapter = ContainsAdapter(this, R.layout.suggest_list_item)

		binding.city.setAdapter(cityAdapter)
		// A threshold of 1 shows suggestions once the first character is typed.
		binding.city.threshold = 1

		binding.district.setAdapter(districtAdapter)
		binding.district.threshold = 1

		binding.street.setAdapter(streetAdapter)
		binding.street.threshold = 1

		binding.house.setAdapter(houseAdapter)
		binding.house.threshold = 1

		// The watchers also fire for the setText("") calls in clear, so cleared fields report an
		// empty value back to the presenter.
		binding.city.addTextChangedListener(object : EmptyTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				s?.toString()?.let { presenter.setCity(it) }
			}
		})

		binding.district.addTextChangedListener(object : EmptyTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				s?.toString()?.let { presenter.setDistrict(it) }
			}
		})

		binding.street.addTextChangedListener(object : EmptyTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				s?.toString()?.let { presenter.setStreet(it) }
			}
		})

		binding.house.addTextChangedListener(object : EmptyTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				s?.toString()?.let { presenter.setHouse(it) }
			}
		})

		binding.apartmentEt.addTextChangedListener(object : EmptyTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				s?.toString()?.let { presenter.setRoom(it) }
			}
		})

		binding.keyNumber.addTextChangedListener(object : EmptyTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				s?.toString()?.let { presenter.setKey(it) }
			}
		})

		binding.keyNumber.setOnEditorActionListener { view, actionId, event ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				presenter.addApartment()
				// Returning true consumes Done. Any other action returns false and is handled as
				// usual.
				return@setOnEditorActionListener true
			}
			false
		}

		binding.addButton.setOnClickListener {
			presenter.addApartment()
		}
	}

	private fun initActionBar() {
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		val activity = this
		// The custom back view simply closes the screen.
		binding.back.setOnClickListener {
			activity.finish()
		}
	}

	override fun onResume() {
		super.onResume()
		presenter.bind(this)
	}

	override fun onPause() {
		super.onPause()
		presenter.unbind()
	}

	override fun goToMapActivity() {

	}

	/**
	 * The state is a progress level, and each field is enabled once the state reaches its level.
	 * For example, state 2 enables district and street, keeps house, apartment and key disabled
	 * and dimmed to 0.6, and focuses street. Apartment and key share level 4. A value above 4
	 * enables every field but moves focus nowhere.
	 */
	override fun setState(state: Int) {
		binding.district.isEnabled = state >= 1
		binding.district.alpha = if(state >= 1) 1.0F else 0.6F

		binding.street.isEnabled = state >= 2
		binding.street.alpha = if(state >= 2) 1.0F else 0.6F

		binding.house.isEnabled = state >= 3
		binding.house.alpha = if(state >= 3) 1.0F else 0.6F

		binding.apartmentEt.isEnabled = state >= 4
		binding.apartmentEt.alpha = if(state >= 4) 1.0F else 0.6F

		binding.keyNumber.isEnabled = state >= 4
		binding.keyNumber.alpha = if(state >= 4) 1.0F else 0.6F

		when(state) {
			0 -> {
				binding.city.requestFocus()
			}
			1 -> {
				binding.district.requestFocus()
			}
			2 -> {
				binding.street.requestFocus()
			}
			3 -> {
				binding.house.requestFocus()
			}
			4 -> {
				binding.apartmentEt.requestFocus()
			}
		}
	}

	/**
	 * Empties the address field at the given level and every address field after it. For example,
	 * clear(2) empties street and house but keeps district. Apartment and key are never touched,
	 * and any other value does nothing.
	 */
	override fun clear(state: Int) {
		when(state) {
			1 -> {
				binding.district.setText("")
				binding.street.setText("")
				binding.house.setText("")
			}
			2 -> {
				binding.street.setText("")
				binding.house.setText("")
			}
			3 -> {
				binding.house.setText("")
			}
		}
	}

	override fun enableButton(enable: Boolean) {
		binding.addButton.isEnabled = enable
	}

	override fun setCities(cities: List<String>) {
		cityAdapter.setData(cities)
	}

	override fun setDistricts(districts: List<String>) {
		districtAdapter.setData(districts)
	}

	override fun setStreets(streets: List<String>) {
		streetAdapter.setData(streets)
	}

	override fun setHouses(houses: List<String>) {
		houseAdapter.setData(houses)
	}

	override fun showErrorMessage(errorRes: Int) {
	}

	override fun hideErrorMessage() {
	}

	override fun showErrorOnButton() {
	}

	override fun showErrorSnack(errorRes: Int) {
		binding.addButton.showLongTimeSnackbar(getString(errorRes))
	}

	/**
	 * CLEAR_TASK with NEW_TASK discards the current task before MainActivity starts, so Back
	 * cannot return to the add flow.
	 */
	fun showSuccess() {
		Toast.makeText(this, R.string.apartment_successfull_added, Toast.LENGTH_SHORT).show()
		finish()
		startActivity(Intent(this, MainActivity::class.java)
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).setPackage(this@AddApartmentWithoutMapActivity.getPackageName()))
	}

	override fun getPresenter(): AddPresenter {
		return presenter
	}

	override fun attachPresenter() {
		// Reuses the presenter stored under this view's id when it is an AddPresenter, otherwise
		// creates a new one. viewId must not be null here.
		this.presenter = PresentersStorage.getPresenter(viewId!!) as? AddPresenter ?: AddPresenter()
	}

}
