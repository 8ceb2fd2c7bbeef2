/*
 * When bound, the presenter fills the settings screen from UserRepository's login info and the
 * stored Face ID flag, then sets the title. Click streams passed in later are watched for fast
 * bursts that reveal Face ID or open Baresip settings, with their subscriptions held in
 * viewCompositeDisposable. Adding an apartment starts only while a connection exists.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import java.util.LinkedList
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.isConnected
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots

class SettingsPresenter : BasePresenter<ISettingsView>() {

    override fun bind(view: ISettingsView) {
        super.bind(view)
        subscribeView()
    }

    private fun subscribeView() {
        updatePhoneNumber()
        updateUserInfoBlock()
        updateFaceIdVisibility()
        view?.setTitle(App.mContext.getString(R.string.settings_label))
    }

    fun updateFaceIdVisibility() {
        view?.showFaceId(FaceIdPreferencesRepository.showFaceId)
    }

    private fun updatePhoneNumber() {
        // A null or empty phone skips the whole block and leaves the phone field unset; otherwise
        // the digits become a mutable char list.
        UserRepository.loginInfo?.account?.phone?.takeIf { it.isNotEmpty() }?.let { it.toMutableList() }?.apply {
            if (size >= 11) {
                // Formats the digits as "X (XXX) XXX-XX-XX", inserting separators from the end
                add(this.size - 2, '-')
                // Each index comes from the current size, so the order matters: 70001112233
                // becomes 7 (000) 111-22-33, and any extra leading digits stay before the first
                // space.
                add(this.size - 5, '-')
                add(this.size - 9, ' ')
                add(this.size - 10, ')')
                add(this.size - 14, '(')
                add(this.size - 15, ' ')
                view?.setPhoneBlock(joinToString(prefix = "", separator = ""))
            } else {
                // Shorter numbers go through a decoro mask built from its Russian phone slots and
                // filled from the raw phone string.
                val slots2 = MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, true)
                slots2.insertFront(UserRepository.loginInfo?.account?.phone ?: "")
                view?.setPhoneBlock(slots2.toString())
            }
        }
    }

    private fun updateUserInfoBlock() {
        val name = UserRepository.loginInfo?.account?.first_name
        val secondName = UserRepository.loginInfo?.account?.last_name
        val phone = UserRepository.loginInfo?.account?.phone

        // The user block appears only when first name, last name and phone are all non-empty.
        if (!name.isNullOrEmpty() && !secondName.isNullOrEmpty() && !phone.isNullOrEmpty()) {
            // If the avatar can't be loaded, the method returns without showing or hiding the
            // block.
            val drawable = ContextCompat.getDrawable(App.mContext, R.drawable.ic_user_avatar) ?: return
            view?.setUserInfoBlock(drawable, name, secondName)
        } else {
            view?.hideUserBlock()
        }
    }

    fun onLogOutConfirmed() {
        UserRepository.onLogOut(App.mContext)
    }

    fun addApartmentClick() {
        // With no context, nothing happens.
        context?.let {
            if (isConnected(it)) {
                view?.startAddApartment()
            } else {
                view?.showStringError(it.getString(R.string.no_inet_error))
            }
        }
    }

    // Reveals the Face ID option after 5 clicks within 800 ms
    fun setFaceIdObservable(clicks: Observable<Unit>) {
        val times = LinkedList<Long>()
        clicks.subscribe {
            val currentTime = System.currentTimeMillis()
            // This keeps a window of the last five clicks: at 0, 150, 300, 450 and 700 ms the span
            // is 700, which is under 800, so it fires; a fifth click at 850 would not.
            if (times.size >= 5) times.removeFirst()
            times.add(currentTime)
            if (times.size == 5) {
                val firstTime = times.first
                if (currentTime - firstTime < 800) {
                    // Persisting the flag lets updateFaceIdVisibility show the option on later
                    // binds too.
                    FaceIdPreferencesRepository.showFaceId = true
                    view?.showFaceId(true)
                    // Clearing the list means five fresh clicks are needed to fire again.
                    times.clear()
                }
            }
        }.addTo(viewCompositeDisposable)
    }

    // Opens the Baresip settings after 5 clicks within 800 ms
    fun setBaresipSettingsObservable(clicks: Observable<Unit>) {
        val times = LinkedList<Long>()
        // Handlers run on the main thread before the view is called, and the same
        // five-clicks-in-800-ms window applies.
        clicks.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val currentTime = System.currentTimeMillis()
            if (times.size >= 5) times.removeFirst()
            times.add(currentTime)
            if (times.size == 5) {
                val firstTime = times.first
                if (currentTime - firstTime < 800) {
                    view?.openBaresipSettings()
                    times.clear()
                }
            }
        }.addTo(viewCompositeDisposable)
    }
}
