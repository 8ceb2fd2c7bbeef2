/*
 * Shows and edits notification preferences for calls and missed calls through a presenter that is
 * kept in PresentersStorage. Each switch and its parent row both feed the presenter: a row tap
 * flips the switch, and the switch's change listener reports the new value. Ringtone choices go
 * through the system ringtone picker, which opens with a stored or default URI preselected. The
 * picked URI, or its absence, is then handed to the presenter. The presenter pushes state back
 * through the NotificationSettingsView setters, and showSilentFeature decides whether the
 * push-silence switch appears and whether it can be toggled, depending on connectivity.
 */
package ru.zenrara.valsavo.intercom.ui.activity.notification_settings

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityNotificationSettingsBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.setCheckedNotificationOnOff
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class NotificationSettingsActivity : BaseActivity(),
    NotificationSettingsView {

    companion object {
        /**
         * Passed to the picker as the preselected entry whenever the stored call melody URI is
         * empty.
         */
        const val DEFAULT_RINGTONE_URI_STRING = "content://media/internal/audio/media/208"
    }

    /**
     * Binds to the layout already set as content view, so nothing may read binding before
     * setContentView runs in onCreate.
     */
    private val binding: ActivityNotificationSettingsBinding by viewBinding(CreateMethod.BIND)
    /**
     * Declared lateinit, so attachPresenter must assign it before onCreate calls bind, or the
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: NotificationSettingsPresenter

    override fun getPresenter(): IPresenter<out IView> = presenter

    /**
     * Reuses the presenter stored under this viewId when there is one, and builds a fresh one only
     * when none is stored; viewId!! throws if the id is null.
     */
    override fun attachPresenter() {
        presenter =
            PresentersStorage.getPresenter(viewId!!) as NotificationSettingsPresenter? ?: NotificationSettingsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the first binding access below.
        setContentView(R.layout.activity_notification_settings)

        // Bound before the listeners below are attached, so any switch state set during bind does
        // not reach those listeners.
        presenter.bind(this)
        initToolbar()

        binding.callChooseMelody.setOnClickListener {
            startDialogSelectCallRingtone()
        }

        binding.switchCallVibration.setOnCheckedChangeListener { _, isChecked ->
            presenter.preferenceCallVibrationChanged(isChecked)
        }

        binding.switchMissedNotification.setOnCheckedChangeListener { _, isChecked ->
            presenter.preferenceMissedNotificationChanged(isChecked)
        }

        binding.switchMissedVibration.setOnCheckedChangeListener { _, isChecked ->
            presenter.preferenceMissedVibrationChanged(isChecked)
        }

        binding.missingChooseMelody.setOnClickListener {
            startDialogSelectMissedRingtone()
        }

        binding.restoreDefault.setOnClickListener {
            presenter.restoreDefaults()
        }

        // Row taps go through the same setter the presenter uses. For example, if the switch is
        // checked and the row is tapped, setMissedVibration(false) changes isChecked, and the
        // listener above sends false to preferenceMissedVibrationChanged.
        binding.itemVibrationMissing.setOnClickListener {
            setMissedVibration(!binding.switchMissedVibration.isChecked)
        }

        binding.itemNotificationMissing.setOnClickListener {
            setShowMissedNotification(!binding.switchMissedNotification.isChecked)
        }

        binding.itemCallVibration.setOnClickListener {
            setCallVibration(!binding.switchCallVibration.isChecked)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches this view from the presenter when the activity goes away.
        presenter.unbind()
    }

    private fun initToolbar() {
        with(binding) {
            toolbarTitle.text = getString(R.string.notifications)
            arrowBack.setOnClickListener { finish() }
        }
    }

    /**
     * Registered in a property initializer so it exists before the activity reaches STARTED, which
     * registerForActivityResult requires.
     */
    private val resultLauncherRingtone =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val ringtone = result.data?.getParcelableExtra<Uri>(
                    RingtoneManager.EXTRA_RINGTONE_PICKED_URI
                )

                // A null picked URI after RESULT_OK means the Silent entry was chosen. A cancelled
                // picker keeps the stored ringtone.
                ringtone?.also {
                    presenter.setCallRingtone(it)
                } ?: presenter.setEmptyCallRingtone()
            }
        }

    private fun startDialogSelectCallRingtone() {
        // Offers Silent and Default entries, so either a null or a default URI can come back;
        // TYPE_RINGTONE limits the list to ringtones.
        val pickerIntent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(
                RingtoneManager.EXTRA_RINGTONE_TITLE,
                getString(R.string.choose_ringtone)
            )
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            putExtra(
                RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                Uri.parse(getExistingUriString())
            )
            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE)
        }

        resultLauncherRingtone.launch(pickerIntent)
    }

    /**
     * Example: an empty stored value gives DEFAULT_RINGTONE_URI_STRING, and a non-empty stored
     * value is returned unchanged for the caller to parse.
     */
    private fun getExistingUriString(): String {
        val customRingtone = UserRepository.settingCallMelodyUri
        return if (customRingtone.isEmpty()) DEFAULT_RINGTONE_URI_STRING
        else customRingtone
    }

    /**
     * Same result rules as the call picker: a null URI goes to the empty-ringtone path, and a
     * cancelled picker changes nothing.
     */
    private val resultLauncherNotif =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val uri = result.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                uri?.also {
                    presenter.setMissedNotification(it)
                }?: presenter.setEmptyMissedNotificationRingtone()
            }
        }

    private fun startDialogSelectMissedRingtone() {
        val pickerIntent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(
                RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.choose_notification_sound)
            )
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(getExistingUriString()))
            // TYPE_NOTIFICATION lists notification sounds rather than ringtones, unlike the call
            // picker.
            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        }

        resultLauncherNotif.launch(pickerIntent)
    }

    /**
     * The view setters below only write widgets; setting isChecked on a switch fires its change
     * listener whenever the value actually changes.
     */
    override fun setCallMelodyName(name: String) {
        binding.callMelodyCurrent.text = name
    }

    override fun setMissedMelodyName(name: String) {
        binding.missingMelodyCurrent.text = name
    }

    override fun setCallVibration(turnOn: Boolean) {
        binding.switchCallVibration.isChecked = turnOn
    }

    override fun setMissedVibration(turnOn: Boolean) {
        binding.switchMissedVibration.isChecked = turnOn
    }

    override fun setShowMissedNotification(show: Boolean) {
        binding.switchMissedNotification.isChecked = show
    }

    override fun showSilentFeature(show: Boolean) {
        // The row listener is set whether or not the switch is shown. Each tap checks connectivity
        // again, and when offline it locks the switch and shows a toast instead of toggling.
        binding.itemWithoutNotification.setOnClickListener {
            if (presenter.checkForInternet(this)) {
                setPushNotificationsOnOff(!binding.switchWithoutNotification.isChecked)
            } else {
                binding.switchWithoutNotification.isClickable = false
                Toast.makeText(
                    applicationContext,
                    getString(R.string.intercom_open_network_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        if (show) {
            if (presenter.checkForInternet(this)) {
                binding.switchWithoutNotification.visibility = View.VISIBLE
                binding.viewLineDivider.visibility = View.VISIBLE
                binding.switchWithoutNotification.isClickable = true
                // The stored value is applied before the change listener is attached, so loading
                // it neither calls updateSilentMode nor rewrites the setting.
                val isSilent = UserRepository.settingPushNotificationOnOff
                binding.switchWithoutNotification.isChecked = isSilent

                // Each toggle updates three places in order: setCheckedNotificationOnOff, then the
                // presenter, then the stored preference.
                binding.switchWithoutNotification.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        setCheckedNotificationOnOff(true)
                        presenter.updateSilentMode(true)
                        UserRepository.settingPushNotificationOnOff = true
                    } else {
                        setCheckedNotificationOnOff(false)
                        presenter.updateSilentMode(false)
                        UserRepository.settingPushNotificationOnOff = false
                    }
                }
            } else {
                // When offline, the switch still shows the stored value but cannot be toggled; its
                // visibility is left as it was.
                binding.switchWithoutNotification.isChecked =
                    UserRepository.settingPushNotificationOnOff
                binding.switchWithoutNotification.isClickable = false
                Toast.makeText(
                    applicationContext,
                    getString(R.string.intercom_open_network_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // The switch is hidden along with its divider, while the row click listener set above
            // stays in place.
            binding.switchWithoutNotification.visibility = View.GONE
            binding.viewLineDivider.visibility = View.GONE
        }
    }

    private fun setPushNotificationsOnOff(turnOn: Boolean) {
        binding.switchWithoutNotification.isChecked = turnOn
    }

    /**
     * Returns the activity itself, the same object that presenter.checkForInternet receives.
     */
    override fun getContext(): NotificationSettingsActivity = this
}
