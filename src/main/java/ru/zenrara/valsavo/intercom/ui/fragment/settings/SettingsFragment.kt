/*
 * Runs the account settings screen: it shows the user's name, avatar and phone, toggles the dark
 * theme, confirms logout and opens the related screens. The fragment binds itself to
 * SettingsPresenter as its ISettingsView in onViewCreated and unbinds in onDestroyView. While
 * bound, the presenter fills the screen through the overridden view callbacks. The Face ID error
 * badge is read from FaceIdPreferencesRepository when the view is created, when the fragment is
 * shown again and on every resume. Only the password change screen is launched for a result, so a
 * successful change can show a confirmation snackbar here.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.settings

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FragmentSettingsBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.BaresipSettingsActivity
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.AddApartmentOverviewActivity
import ru.zenrara.valsavo.intercom.ui.activity.changepassword.password.ChangePasswordActivity
import ru.zenrara.valsavo.intercom.ui.activity.delete_profile.DeleteProfileActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.FaceIdPrivacyPolicy
import ru.zenrara.valsavo.intercom.ui.activity.face.main.FaceIdActivity
import ru.zenrara.valsavo.intercom.ui.activity.feedback.FeedbackActivity
import ru.zenrara.valsavo.intercom.ui.activity.info.InfoChangePhoneActivity
import ru.zenrara.valsavo.intercom.ui.activity.intercoms_hidden.IntercomHiddenListActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.notification_settings.NotificationSettingsActivity
import ru.zenrara.valsavo.intercom.ui.fragment.intercoms.ISettingsView
import ru.zenrara.valsavo.intercom.ui.fragment.intercoms.SettingsPresenter
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.mvp.BaseFragmentWithBasePresenter

class SettingsFragment : BaseFragmentWithBasePresenter<SettingsPresenter>(), ISettingsView {

    private val binding by viewBinding<FragmentSettingsBinding>()

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches the started state. A RESULT_OK from the launched screen shows a short
     * success snackbar on the root view; any other result code shows nothing.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                Snack.success(
                    binding.settingsFragmentRoot,
                    getString(R.string.change_password_success_text),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }

    override fun presenterClass(): Class<SettingsPresenter> {
        return SettingsPresenter::class.java
    }

    companion object {
        /**
         * Returns the fragment already registered under the tag "tag_settings", or a new instance
         * if none is found. Reuse only happens if the code that adds this fragment uses that same
         * tag.
         */
        fun getInstance(activity: AppCompatActivity): SettingsFragment {
            return activity.supportFragmentManager.findFragmentByTag("tag_settings") as SettingsFragment? ?: SettingsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        // Paired with presenter.unbind() in onDestroyView, so the presenter only talks to this
        // view while its binding is alive.
        presenter.bind(this)
        binding.signOut.setOnClickListener {
            showDialogIsReallyWantToExit()
        }
        binding.llPhone.setOnClickListener {
            openInfoChangePhone()
        }
        binding.llNotifications.setOnClickListener {
            openNotificationsSettings()
        }
        binding.llChangePassword.setOnClickListener {
            openChangePassword()
        }
        binding.llSupport.setOnClickListener {
            openFeedbackActivity()
        }
        binding.llRemoveProfile.setOnClickListener {
            openDeleteProfileActivity()
        }
        binding.cellFaceId.faceId.setOnClickListener {
            // Opens the privacy policy screen while
            // FaceIdPreferencesRepository.needShowPrivacyPolicy is true; otherwise it goes
            // straight to the Face ID screen.
            val intent =
                if (FaceIdPreferencesRepository.needShowPrivacyPolicy)
                    Intent(
                        requireActivity(),
                        FaceIdPrivacyPolicy::class.java
                    )
                else
                    Intent(
                        requireActivity(),
                        FaceIdActivity::class.java
                    )
            // setPackage limits the intent to this app's own package. The other screen launches
            // below do the same.
            requireActivity().startActivity(intent.apply {
                setPackage(requireActivity().packageName)
            })
        }

        binding.cellFaceId.faceIdError.isVisible = FaceIdPreferencesRepository.isNotSyncedFacesExist

        binding.addApartment.setOnClickListener {
            presenter.addApartmentClick()
        }
        // The stored theme is applied before the change listener is attached. If the listener came
        // first, this assignment could fire it and recreate the activity each time the view is
        // built.
        binding.switchThemeChange.isChecked = UserRepository.isDarkTheme()
        binding.llTheme.setOnClickListener {
            // Tapping the row only flips the switch. The switch's listener then does the saving
            // and the recreation.
            binding.switchThemeChange.isChecked = !binding.switchThemeChange.isChecked
        }
        binding.switchThemeChange.setOnCheckedChangeListener { view, isChecked ->
            UserRepository.setDarkTheme(isChecked)
            // Recreating the activity is what makes the newly stored theme take effect on screen.
            requireActivity().recreate()
        }
        binding.hiddenDoors.setOnClickListener { openHiddenDoors() }

        // Reports the screen as "settings" together with this class's simple name, once per view
        // creation.
        FirebaseAnalitycsRepository.setScreen(requireActivity(), "settings", javaClass.simpleName)
    }

    override fun setTitle(title: String) {
        binding.toolbarTitle.text = title
    }

    override fun setPhoneBlock(formattedPhone: String) {
        binding.accountId.text = formattedPhone
    }

    override fun setUserInfoBlock(avatar: Drawable, name: String, surname: String) {
        // Joins the two parts with one space; for example, name "A" and surname "B" display as "A
        // B".
        binding.tvUserFullName.text = "$name $surname"
        binding.ivAvatar.setImageDrawable(avatar)
    }

    override fun hideUserBlock() {
        binding.llUser.visibility = View.GONE
    }

    override fun showStringError(errorString: String) {
        binding.settingsFragmentRoot.showLongTimeSnackbar(errorString)
    }

    override fun startAddApartment() {
        val intent = Intent(requireContext(), AddApartmentOverviewActivity::class.java)
        intent.setPackage(requireContext().packageName)
        startActivity(intent)
    }

    /**
     * Returns null, and finishes nothing, when the fragment is not attached to an activity.
     */
    override fun finish(): Unit? = activity?.finish()

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbind()
    }

    /**
     * Hiding and showing the fragment does not call onResume, so the Face ID row and its error
     * badge are refreshed here when it becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter.updateFaceIdVisibility()
            binding.cellFaceId.faceIdError.isVisible = FaceIdPreferencesRepository.isNotSyncedFacesExist
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume gives the presenter new click streams for the avatar and the toolbar title,
        // built with RxBinding's clicks().
        presenter.setFaceIdObservable(binding.ivAvatar.clicks())
        presenter.setBaresipSettingsObservable(binding.toolbarTitle.clicks())
        binding.cellFaceId.faceIdError.isVisible = FaceIdPreferencesRepository.isNotSyncedFacesExist
    }

    /**
     * The divider is shown and hidden together with the Face ID cell, so it never appears on its
     * own.
     */
    override fun showFaceId(show: Boolean) {
        if (show) {
            binding.cellFaceId.faceId.visibility = View.VISIBLE
            binding.faceIdDivider.visibility = View.VISIBLE
        } else {
            binding.cellFaceId.faceId.visibility = View.GONE
            binding.faceIdDivider.visibility = View.GONE
        }
    }

    private fun openFeedbackActivity() {
        val intent = Intent(requireActivity(), FeedbackActivity::class.java)
        intent.setPackage(requireActivity().packageName)
        startActivity(intent)
    }

    override fun openBaresipSettings() {
        val intent = Intent(requireActivity(), BaresipSettingsActivity::class.java)
        intent.setPackage(requireActivity().packageName)
        startActivity(intent)
    }

    /**
     * The positive button dismisses the dialog and then hands the logout to the presenter. The
     * negative button only dismisses it.
     */
    private fun showDialogIsReallyWantToExit() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(App.mContext.getString(R.string.exit_text))
            .setPositiveButton(App.mContext.getString(R.string.yes)) { dialog, _ ->
                dialog.dismiss()
                presenter.onLogOutConfirmed()
            }.setNegativeButton(App.mContext.getString(R.string.not)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    private fun initToolbar() {
        // The cast requires the host activity to be MainActivity; any other host makes this throw
        // a ClassCastException.
        with(requireActivity() as MainActivity) { setSupportActionBar(binding.toolbar) }
    }

    private fun openInfoChangePhone() {
        // Passes the phone text currently shown in accountId, which setPhoneBlock fills. Before
        // that call, it is whatever text the layout holds.
        requireActivity().startActivity(
            InfoChangePhoneActivity.newIntent(
                requireContext(),
                binding.accountId.text.toString()
            )
        )
    }

    private fun openNotificationsSettings() {
        val intent = Intent(requireActivity(), NotificationSettingsActivity::class.java)
        intent.setPackage(requireActivity().packageName)
        requireActivity().startActivity(intent)
    }

    private fun openDeleteProfileActivity() {
        val intent = Intent(requireActivity(), DeleteProfileActivity::class.java)
        intent.setPackage(requireActivity().packageName)
        requireActivity().startActivity(intent)
    }

    private fun openChangePassword() {
        val intent = Intent(requireActivity(), ChangePasswordActivity::class.java)
        // FLAG_ACTIVITY_SINGLE_TOP reuses the password screen if it is already on top. Launching
        // through resultLauncher is what lets a RESULT_OK trigger the success snackbar.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.setPackage(requireActivity().packageName)
        resultLauncher.launch(intent)
    }

    private fun openHiddenDoors() {
        val intent = Intent(requireActivity(), IntercomHiddenListActivity::class.java)
        intent.setPackage(requireActivity().packageName)
        requireActivity().startActivity(intent)
    }

}
