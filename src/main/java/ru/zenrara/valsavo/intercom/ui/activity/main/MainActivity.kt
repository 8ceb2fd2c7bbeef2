/*
 * Hosts the app's main screen: a bottom navigation bar whose tab choices go to a MainPresenter,
 * plus a "return to call" strip shown over the content. Launch and new intents are read for
 * door-opening shortcuts, missed-call pushes and tab requests; the first is turned into background
 * work and the last two into presenter calls. At creation it also shows several dialogs about
 * restrictions and notification settings. A CallManager lifecycle callback is registered in
 * onCreate and removed in onDestroy. The history screen's screenshot fragment is swapped in and
 * out through enterFullscreenView and leaveFullscreenView.
 */
package ru.zenrara.valsavo.intercom.ui.activity.main

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.ContextThemeWrapper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityMainBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.callback.ReturnToCallCallback
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.push.HMSMessagingUtils
import ru.zenrara.valsavo.intercom.repositories.MissingCallRepository
import ru.zenrara.valsavo.intercom.repositories.WhatsNewRepository
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.ui.activity.background_restrictions.BackgroundRestrictionsDialogActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.FaceIdPreviewActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.main.FaceIdActivity
import ru.zenrara.valsavo.intercom.ui.fragment.fullscreen.FullscreenScreenshotFragment
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryItem
import ru.zenrara.valsavo.intercom.ui.utils.animateStatusBar
import ru.zenrara.valsavo.intercom.ui.view.ReturnToCallView
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.XiaomiUtils
import ru.zenrara.valsavo.intercom.utils.copyToClipboard
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.getSystemInfo
import ru.zenrara.valsavo.intercom.utils.isBackgroundRestricted
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage
import ru.zenrara.valsavo.intercom.utils.setupPermissions
import ru.zenrara.valsavo.intercom.utils.startCallActivityDueToCall
import ru.zenrara.valsavo.intercom.worker.OpenDoorWorker
import ru.zenrara.valsavo.intercom.worker.OpenDoorWorker.Companion.OpenFrom

import timber.log.Timber

class MainActivity : BaseActivity(), IMainView {

	private val binding by viewBinding<ActivityMainBinding>(CreateMethod.INFLATE)
	private val clipboardManager: ClipboardManager by Di.inject()

	/**
	 * Registered with the CallManager singleton in onCreate and unregistered in onDestroy, so the
	 * singleton does not keep the destroyed activity.
	 */
	private val returnToCallCallback by lazy { ReturnToCallCallback(this) }
	/**
	 * Starts GONE and is shown or hidden only through showReturnToCallView and
	 * removeReturnToCallView.
	 */
	private val returnToCallView: ReturnToCallView by lazy { ReturnToCallView(this).apply { visibility = View.GONE } }

	/**
	 * Assigned in attachPresenter. Any use before that, such as checkIntentForNavigation in
	 * onCreate, throws because the property is lateinit.
	 */
	private lateinit var presenter: MainPresenter

	/**
	 * Set by the first back press on an empty back stack and cleared by a Timer thread. Example: a
	 * press at 0 s shows the snackbar, and a second press at 1.5 s finishes the activity. A second
	 * press at 2.5 s only shows the snackbar again.
	 */
	private var prepareExit = false

	private val onBackPressedCallback = object : OnBackPressedCallback(true) {
		override fun handleOnBackPressed() {
			// The screenshot fragment is checked first, by the tag used in enterFullscreenView.
			// Popping it does not restore the bottom navigation here.
			if (supportFragmentManager.findFragmentByTag("screenshot") != null) {
				try {
					// popBackStack can throw IllegalStateException after state has been saved; it
					// is logged rather than crashing.
					supportFragmentManager.popBackStack()
				} catch (e: IllegalStateException) {
					Timber.w(e)
				}
			} else if (supportFragmentManager.backStackEntryCount > 0) {
				try {
					supportFragmentManager.popBackStack()
				} catch (e: IllegalStateException) {
					Timber.w(e)
				}
			} else if (!prepareExit) {
				val message = getString(R.string.app_exit_message)
				Snack.default(binding.mainRoot, message, Snackbar.LENGTH_SHORT)
					.setAnchorView(binding.bottomNavigation)
					.show()

				prepareExit = true

				// A second back press within two seconds closes the app
				Timer().schedule(object : TimerTask() {
					override fun run() {
						prepareExit = false
					}
				}, 2000)
			} else {
				finish()
			}
		}
	}

	companion object {
		const val OPEN_INTERCOMS_TAB: String = "open_intercoms_tab"
		const val PUSH_MISSED_CALL_CLICKED: String = "push_missed_call_clicked"

		/**
		 * An extension on Context so it can be called without a MainActivity. The dialog theme
		 * follows UserRepository.isDarkTheme(), and the title and button are bolded through
		 * Html.fromHtml.
		 */
		fun Context.faceIdMigrationDialog() {
			val theme = if (UserRepository.isDarkTheme()) R.style.ActivityDialog_Midnight else R.style.ActivityDialog_Azure

			AlertDialog.Builder(ContextThemeWrapper(this, theme)).apply {
				setTitle(Html.fromHtml("<b>${getString(R.string.face_migration_dialog_header)}</b>"))
				setMessage(getString(R.string.face_migration_dialog_desc))
				// Opens FaceIdActivity with a boolean extra and restricts the intent to this app's
				// package.
				setPositiveButton(Html.fromHtml("<b>${getString(R.string.redirect_action)}</b>")) { _, _ ->
					startActivity(Intent(this@faceIdMigrationDialog, FaceIdActivity::class.java)
						.putExtra("EXTRA_NOT_RESET_FACE_ID_DELETE_SUGGEST", true)
						.setPackage(packageName))
				}
				setNegativeButton(android.R.string.cancel, null)
				create().show()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		window.exitTransition = null
		// Must run before initReturnToCallView, which adds its view to binding.mainRoot.
		setContentView(binding.root)
		initReturnToCallView()

		// Analytics is started only when a non-empty access token is stored.
		if (UserRepository.accessToken.isNotEmpty()) {
			FirebaseAnalitycsRepository.init(App.mContext)
		}

		setupPermissions(this@MainActivity)

		// The shortcut is handled before the missed-call check and navigation.
		// clearMissedCallsIfNeeded also runs before checkIntentForNavigation, so the counts are
		// already cleared when history opens.
		checkIntentForShortcut(intent)
		clearMissedCallsIfNeeded(intent)
		CallManager.instance().addLifecycleCallback(returnToCallCallback)
		onBackPressedDispatcher.run {
			addCallback(this@MainActivity, onBackPressedCallback)
		}

		UserRepository.loginInfo?.account?.let {
			FirebaseAnalitycsRepository.setUserId(it.id.toString())
		}

		checkIntentForNavigation(intent)

		WorkRepository.cacheFaces()

		// When background work is restricted, a separate dialog activity is started on top of this
		// one.
		if (isBackgroundRestricted()) {
			startActivity(
				Intent(this@MainActivity, BackgroundRestrictionsDialogActivity::class.java).setPackage(packageName)
			)
		}

		initBottomNavigation()
		checkMIUI()
		checkNotifications()
		// Started in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
		lifecycleScope.launch { HMSMessagingUtils.startHuaweiMessaging(this@MainActivity) }
	}

	private fun initReturnToCallView() {
		// On top of the main screen, with the tabs below it (activity_main.xml).
		val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 39.getDp())
		// Only the top is constrained, so the strip sits at the top of mainRoot at full width.
		params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

		returnToCallView.id = R.id.return_to_call_view
		binding.mainRoot.addView(returnToCallView, params)
	}

	private fun initBottomNavigation() = binding.bottomNavigation.run {
		// Maps menu items to screen indexes, for example history to 1, which becomes
		// presenter.tabSelected(1, false). Returning false for an unknown item leaves the
		// selection unchanged.
		setOnNavigationItemSelectedListener {
			val screenIndex = when (it.itemId) {
				R.id.intercoms -> 0
				R.id.history -> 1
				R.id.meters -> 2
				R.id.cameras -> 3
				R.id.settings -> 4
				else -> -1
			}

			if (screenIndex != -1) {
				selectTab(screenIndex, false)
				true
			} else {
				false
			}
		}
		// Reselecting a tab passes true to the presenter. For the intercoms and history tabs it
		// also first sends a local broadcast, using different action names for the two.
		setOnNavigationItemReselectedListener {
			val screenIndex = when (it.itemId) {
				R.id.intercoms -> 0
				R.id.history -> 1
				R.id.meters -> 2
				R.id.cameras -> 3
				R.id.settings -> 4
				else -> -1
			}

			if (screenIndex != -1) {
				when (screenIndex) {
					0 -> LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(Intent("scroll_top"))
					1 -> LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(Intent("scroll_to_top"))
				}

				selectTab(screenIndex, true)
			}
		}
	}

	/**
	 * The presenter is told first, then the nav item is selected. Setting selectedItemId may also
	 * fire the selection listener above.
	 */
	override fun openIntercomsScreen() {
		presenter.tabSelected(0, true)
		binding.bottomNavigation.selectedItemId = R.id.intercoms
	}

	override fun openHistoryScreen() {
		presenter.tabSelected(1, true)
		binding.bottomNavigation.selectedItemId = R.id.history
	}

	override fun startFaceIdPreview() {
		startActivity(Intent(this@MainActivity, FaceIdPreviewActivity::class.java).setPackage(packageName))
	}

	override fun getContentView(): View {
		return binding.mainContainer
	}

	override fun updateNotifications() {
		// Example: a count of 3 shows a badge reading 3 on history, and a count of 0 hides the
		// badge. The badge object is created on first use and reused afterwards.
		val newMissedCallsCount = MissingCallRepository.getMissedCallsCount()
		val badge = binding.bottomNavigation.getOrCreateBadge(R.id.history)

		badge.number = newMissedCallsCount
		badge.isVisible = newMissedCallsCount > 0
	}

	override fun onResume() {
		super.onResume()
		// The presenter is rebound on every resume, not only on creation.
		presenter.bind(this)
	}

	override fun onDestroy() {
		CallManager.instance().removeLifecycleCallback(returnToCallCallback)
		super.onDestroy()
	}

	override fun showMeters(show: Boolean) {
		// Launched on lifecycleScope, whose dispatcher is the main thread, so these can be called
		// from other threads. The change is skipped if the menu item is missing.
		lifecycleScope.launch {
			binding.bottomNavigation.menu.findItem(R.id.meters)?.isVisible = show
		}
	}

	override fun showCameras(show: Boolean) {
		lifecycleScope.launch {
			binding.bottomNavigation.menu.findItem(R.id.cameras)?.isVisible = show
		}
	}

	override fun showNotSyncedFacesDialog() {
		faceIdMigrationDialog()
	}

	/**
	 * A singleTop or reused activity receives new shortcuts and push taps here, and runs the same
	 * three checks as onCreate.
	 */
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		if (intent == null) return
		checkIntentForShortcut(intent)
		clearMissedCallsIfNeeded(intent)
		checkIntentForNavigation(intent)
	}

	override fun attachToActiveCall() {
		startCallActivityDueToCall(this)
	}

	override fun attachPresenter() {
		// Reuses a presenter kept in PresentersStorage under this view's id, or creates a new one.
		// viewId must be non-null here.
		presenter = (PresentersStorage.getPresenter(viewId!!) ?: MainPresenter()) as MainPresenter
	}

	override fun getPresenter(): MainPresenter {
		return presenter
	}

	override fun getContext(): MainActivity = this

	/**
	 * Replaces the main container with the screenshot fragment, tagged so the back callback can
	 * find it. The shared-element name is built from the event's provider and eventId. The
	 * transaction is added to the back stack so back returns to the list. commitAllowingStateLoss
	 * lets it commit even after state is saved, but then the change is not restored.
	 */
	fun enterFullscreenView(event: HistoryItem, sharedElement: View) {
		supportFragmentManager.beginTransaction()
			.replace(R.id.main_container, FullscreenScreenshotFragment.open(event), "screenshot")
			.setReorderingAllowed(true)
			.addSharedElement(sharedElement, "screenshot_${event.provider}_${event.eventId}")
			.addToBackStack(null)
			.commitAllowingStateLoss()

		hideBottomNavigation()
	}

	private fun hideBottomNavigation() {
		val bottomNavigation = binding.bottomNavigation

		bottomNavigation.animate()
			.alpha(0f)
			.setInterpolator(AccelerateInterpolator())
			.withEndAction {
				// alpha and GONE are set at the end so the bar stops taking layout space and
				// touches once it has faded.
				bottomNavigation.alpha = 0f
				bottomNavigation.visibility = View.GONE
			}
			.start()
	}

	fun leaveFullscreenView() {
		val bottomNavigation = binding.bottomNavigation
		// Visibility must be restored before fading in, because hideBottomNavigation leaves the
		// bar GONE.
		bottomNavigation.visibility = View.VISIBLE

		bottomNavigation.animate()
			.alpha(1f)
			.setInterpolator(AccelerateInterpolator())
			.setDuration(200)
			.start()
		animateStatusBar(this, getColorFromAttr(this, R.attr.colorPrimaryDark))
	}

	fun showReturnToCallView() {
		// Posted to the UI thread, so CallManager callbacks may call these from any thread.
		runOnUiThread {
			returnToCallView.visibility = View.VISIBLE
		}
	}

	fun removeReturnToCallView() {
		runOnUiThread {
			returnToCallView.visibility = View.GONE
		}
	}

	private fun selectTab(index: Int, isTabReselect: Boolean): Boolean {
		return presenter.tabSelected(index, isTabReselect)
	}

	/**
	 * Two steps: this dialog confirms, then copyToClipboardDialog copies the info and opens the
	 * chat.
	 */
	fun openTelegram() {
		MaterialAlertDialogBuilder(this)
			.setTitle(getString(R.string.title_open_telegram))
			.setMessage(getString(R.string.message_send_to_telegram))
			.setPositiveButton(getString(R.string.ok_button_common)) { dialog, _ ->
				copyToClipboardDialog()
				dialog.dismiss()
			}
			.setNegativeButton(getString(R.string.cancel_common)) { dialog, _ ->
				dialog.dismiss()
			}
			.show()
	}

	private fun copyToClipboardDialog() {
		MaterialAlertDialogBuilder(this)
			.setTitle(getString(R.string.title_open_telegram))
			.setMessage(getString(R.string.message_copy_system_info_to_chat))
			.setPositiveButton(getString(R.string.ok_button_common)) { dialog, _ ->
				dialog.dismiss()
				// System info is copied before the link is tried, so it stays on the clipboard
				// even when no app can open the link.
				clipboardManager.copyToClipboard(getSystemInfo())
				val uri = Uri.parse("tg://resolve?domain=Valsavo_service_desk")
				val sendIntent = Intent(Intent.ACTION_VIEW, uri)
				try {
					startActivity(sendIntent)
				} catch (e: Exception) {
					Toast.makeText(this, getString(R.string.message_hasnt_telegram), Toast.LENGTH_SHORT).show()
				}
			}
			.show()
	}

	private fun showWhatsNewDialogIfNeeded() {
		if (WhatsNewRepository.isNeedToShow()) {
			WhatsNewRepository.showDialog(this)
		}
	}

	private fun checkIntentForNavigation(intent: Intent) {
		when {
			// When both extras are set, the missed-call flag wins and history is opened.
			intent.getBooleanExtra(PUSH_MISSED_CALL_CLICKED, false) -> presenter.openHistory()
			intent.getBooleanExtra(OPEN_INTERCOMS_TAB, false) -> presenter.openIntercoms()
		}
	}

	private fun clearMissedCallsIfNeeded(intent: Intent?) {
		if (intent!!.getBooleanExtra(PUSH_MISSED_CALL_CLICKED, false)) {
			MissingCallRepository.clearMissedCalls()
		}
	}

	private fun checkIntentForShortcut(intent: Intent) {
		// Only the presence of "intercom_id" is checked. getIntExtra yields -1 when the value is
		// absent or not an int, and the string extras may be null. The door opening runs as
		// one-time WorkManager work, not on this screen.
		if (intent.hasExtra("intercom_id")) {
			val data = workDataOf(
				"provider" to intent.getStringExtra("provider"),
				"intercom_id" to intent.getIntExtra("intercom_id", -1),
				"intercom_mode" to intent.getStringExtra("intercom_mode"),
				"from" to OpenFrom.SHORTCUT.toString()
			)

			val work = OneTimeWorkRequestBuilder<OpenDoorWorker>()
				.setInputData(data)
				.build()
			WorkManager.getInstance(App.mContext).enqueue(work)
		}
	}

	private fun checkNotifications() {
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			MaterialAlertDialogBuilder(this)
				.setMessage(R.string.notifications_restrictions_message)
				.setPositiveButton(R.string.ok_button_common) { dialog, _ ->
					val intent = Intent()

					// From API 26 the platform constant is used; older versions get the same
					// action as a literal string. All three package and uid extras are added in
					// both cases.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
					} else {
						intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
					}

					intent.putExtra("app_package", packageName)
					intent.putExtra("app_uid", applicationInfo.uid)
					intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
					startActivity(intent)
					dialog.dismiss()
				}
				.setNegativeButton(R.string.cancel_common) { dialog, _ ->
					dialog.dismiss()
				}
				.show()
		}
	}

	private fun checkMIUI() {
		if (!XiaomiUtils.isMIUI()) return

		// MIUI-specific permission codes checked through XiaomiUtils
		val showCaseDialog = !XiaomiUtils.checkPermission(XiaomiUtils.OP_BACKGROUND_START_ACTIVITY) || !XiaomiUtils.checkPermission(XiaomiUtils.OP_SHOW_WHEN_LOCKED)
		// The dialog is shown when either XiaomiUtils permission check fails, and its OK button
		// opens the permissions screen through XiaomiUtils.
		if (showCaseDialog) {
			MaterialAlertDialogBuilder(this)
				.setMessage(Html.fromHtml(getString(R.string.xiaomi_background_restrictions_message)))
				.setPositiveButton(R.string.ok_button_common) { dialog, _ ->
					XiaomiUtils.openPermissionsScreen(this)
					dialog.dismiss()
				}
				.setNegativeButton(R.string.cancel_common) { dialog, _ ->
					dialog.dismiss()
				}
				.show()
		}
	}
}
