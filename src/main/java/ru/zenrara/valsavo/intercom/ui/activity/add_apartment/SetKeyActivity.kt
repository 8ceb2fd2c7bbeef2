/*
 * Lets the user type or scan a key number, has AddPresenter check it, and opens the map screen
 * once the check passes and location permissions are settled. Each edit passes the key to the
 * presenter and resets the add button. Pressing add puts the button into a loading state and asks
 * the presenter to check the key. The presenter answers through the IAddView callbacks, chiefly
 * goToMapActivity or showErrorOnButton. It is bound in onResume and unbound in onPause, so it only
 * calls back while the screen is in front.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityAddKeyBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.ScanKeyActivity
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.map.AddApartmentWithMapActivity
import ru.zenrara.valsavo.intercom.ui.utils.EmptyTextWatcher
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.hasPermission
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class SetKeyActivity : BaseActivity(), IAddView {
    /**
     * CreateMethod.BIND binds to the layout already set by setContentView, so the binding must not
     * be read before that call in onCreate.
     */
    private val binding: ActivityAddKeyBinding by viewBinding(createMethod = CreateMethod.BIND)

    private lateinit var presenter: AddPresenter

    private var successDialog: AlertDialog? = null

    /**
     * The map screen opens as soon as the request returns, whatever the permission results are,
     * carrying the current key text as KEY_NUMBER.
     */
    private val requestPermissionsLauncher = this.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        startActivity(
            Intent(this, AddApartmentWithMapActivity::class.java)
                .putExtra(KEY_NUMBER, "${binding.key.text}")
                .apply {
                    setPackage(packageName)
                }
        )
    }

    /**
     * A scanned key is written into the field, which fires the text watcher and so reaches
     * presenter.setKey. A cancelled scan, or a result with no data, shows the camera permission
     * toast instead.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: Intent? = result.data

        if (result.resultCode == Activity.RESULT_OK && data != null) {
            binding.key.setText(data.getStringExtra("key"))
        } else {
            Toast.makeText(this, R.string.camera_permission_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * BUILDING (int), BUILDING_UID and ROOM are read from the launching intent in attachPresenter.
     * KEY_NUMBER is the extra passed on to the map screen.
     */
    companion object {
        const val BUILDING_UID = "building_uid"
        const val BUILDING = "building"
        const val KEY_NUMBER = "key_number"
        const val ROOM = "room"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_key)
        initActionBar()

        with(binding.addButton) {
            // Starting grey text colour for the add button, chosen by theme.
            if (UserRepository.isDarkTheme())
                setTextColor(Color.parseColor("#CCCCCC"))
            else
                setTextColor(Color.parseColor("#999999"))
        }

        binding.key.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable returns before the button is touched. Any other edit restores
                // the normal blue, enabled state, which clears the red wrong_key look set by
                // showErrorOnButton.
                presenter.setKey(s?.toString() ?: return)
                binding.addButton.setBackgroundResource(R.drawable.blue_button_background)
                binding.addButton.setTextColor(resources.getColor(R.color.white))
                binding.addButton.isEnabled = true
                binding.addButton.setText(R.string.add_widget_action)
            }
        })

        binding.scanKey.setOnClickListener {
            val intent = Intent(this, ScanKeyActivity::class.java)
                .apply {
                    // Setting the package keeps this explicit intent inside the app.
                    setPackage(packageName)
                }
            resultLauncher.launch(intent)
        }

        // The button stays disabled with a loading label until the presenter calls back.
        // goToMapActivity and showErrorOnButton both enable it again.
        binding.addButton.setOnClickListener {
            with(binding.addButton) {
                setBackgroundResource(R.drawable.blue_button_background)
                isEnabled = false

                if (UserRepository.isDarkTheme())
                    setTextColor(Color.parseColor("#CCCCCC"))
                else
                    setTextColor(Color.parseColor("#666666"))

                setText(R.string.loading)
            }

            presenter.checkResponseForKey(binding.key.text.toString())
        }
    }

    private fun initActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.back.setOnClickListener { finish() }
    }

    /**
     * These address-picking callbacks of IAddView are not used on this screen.
     */
    override fun setState(state: Int) {
        // no op
    }
    override fun setCities(cities: List<String>) {
        // no op
    }
    override fun setDistricts(districts: List<String>) {
        // no op
    }
    override fun setStreets(streets: List<String>) {
        // no op
    }
    override fun setHouses(houses: List<String>) {
        // no op
    }
    override fun clear(state: Int) {
        // no op
    }

    /**
     * Resets the button first, then opens the map directly if both location permissions are
     * already held. Otherwise it requests both, and the launcher callback opens the map.
     */
    override fun goToMapActivity() {
        with(binding.addButton) {
            setBackgroundResource(R.drawable.blue_button_background)
            setTextColor(this@SetKeyActivity.resources.getColor(R.color.white))
            isEnabled = true
            setText(R.string.add_widget_action)
        }

        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && hasPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            startActivity(
                Intent(this, AddApartmentWithMapActivity::class.java)
                    .putExtra(KEY_NUMBER, "${binding.key.text}")
                    .apply {
                        setPackage(packageName)
                    }
            )
        }
        else
            requestPermissionsLauncher.launch(
                Array(2) { i ->
                    when(i) {
                        0 -> Manifest.permission.ACCESS_COARSE_LOCATION

                        1 -> Manifest.permission.ACCESS_FINE_LOCATION

                        else -> throw Exception("?")
                    }
                }
            )
    }
    override fun showErrorSnack(errorRes: Int) {
        with(binding) {
            // The snackbar is anchored on the add button.
            showLongTimeSnackbar(addButton, getString(errorRes))
        }
    }
    override fun showErrorMessage(errorRes: Int) {
        // The error appears both in the text view below and as the EditText's own error.
        // hideErrorMessage clears both.
        binding.errorMessageText.text = getString(errorRes)
        binding.errorMessageText.visibility = View.VISIBLE

        binding.key.error = getString(errorRes)
    }
    override fun showErrorOnButton() {
        with(binding.addButton) {
            // Re-enabled so the user can retry, shown in red with the wrong_key label until the
            // next edit.
            isEnabled = true
            setText(R.string.wrong_key)
            setTextColor(this@SetKeyActivity.resources.getColor(R.color.white))
            setBackgroundResource(R.drawable.red_button_background)
        }
    }

    override fun hideErrorMessage() {
        binding.errorMessageText.visibility = View.GONE
        binding.key.error = null
    }

    override fun enableButton(enable: Boolean) {
        binding.addButton.isEnabled = enable
    }

    override fun onResume() {
        super.onResume()
        // Binding here and unbinding in onPause means a response that arrives while paused does
        // not touch this view directly.
        presenter.bind(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unbind()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing avoids leaving the dialog's window attached to a destroyed activity.
        successDialog?.dismiss()
    }

    private fun showSuccessDialog() {
        // Any earlier dialog is closed first, so at most one is held in successDialog.
        successDialog?.dismiss()
        successDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                this, if (UserRepository.isDarkTheme())
                    R.style.ActivityDialog_Midnight
                else
                    R.style.ActivityDialog_Azure
            )
        )
            .setView(R.layout.dialog_success_add_apartment)
            .setCancelable(false)
            .create()

        // A transparent window background lets the dialog layout draw its own shape.
        successDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        successDialog?.show()
        // The size is set after show(), because the window layout is applied once the dialog is
        // shown. For example, getDp(260) by getDp(230) gives a 260×230 dp box.
        successDialog?.window?.setLayout(getDp(260), getDp(230))
    }

    override fun getPresenter(): AddPresenter {
        return presenter
    }

    override fun attachPresenter() {
        // Reuses a stored presenter so an in-flight check survives recreation. viewId must be
        // non-null here or this throws.
        val presenter = PresentersStorage.getPresenter(viewId!!)

        // Builds a new presenter from the intent extras when storage holds nothing or a presenter
        // of another type. A missing BUILDING extra becomes 0.
        if (presenter !is AddPresenter) {
            this.presenter = AddPresenter(
                intent.getIntExtra(BUILDING, 0),
                intent.getStringExtra(BUILDING_UID),
                intent.getStringExtra(ROOM)
            )
        } else this.presenter = presenter
    }
}
