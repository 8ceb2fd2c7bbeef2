/*
 * Login screen that binds its views, opens GetAccessActivity in receive or restore mode from two
 * links, and passes its input streams to a LoginPresenter. attachPresenter gets the presenter from
 * PresentersStorage by view id, or makes a new one. onResume binds it and hands over the
 * phone-number changes, password text and login-button clicks, plus clicks on the secret header;
 * onPause unbinds it, so the streams are given again on every resume. The presenter reaches back
 * through the ILoginView methods: errors, loading, button state, and on success a move to
 * MainActivity. Keyboard visibility separately drives a resize animation of the board.
 */
package ru.zenrara.valsavo.intercom.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityLoginBinding
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.restoreaccess.GetAccessActivity
import ru.zenrara.valsavo.intercom.ui.utils.ResizeAnimation
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class LoginActivity : BaseActivity(), ILoginView {

    /**
     * Set only in attachPresenter, and read by onResume, onPause and getPresenter; reading it
     * before attachPresenter runs throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: LoginPresenter

    /**
     * CreateMethod.BIND binds to the view already set as content, so the binding can only be used
     * after setContentView in onCreate.
     */
    private val binding: ActivityLoginBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The keyboard listener set up here reads the binding, so it must come after
        // setContentView.
        initBoardAnimation()
        initViews()
        // The callback is enabled from the start, so Back always just finishes this activity.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun initViews() {
        supportActionBar?.hide()
        binding.password.apply {
            clearFocus()
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
        binding.receiveAccountAccessText.setOnClickListener {
            // The access_mode extra selects which flow GetAccessActivity shows, and setPackage
            // limits the intent to this app.
            startActivity(Intent(this, GetAccessActivity::class.java)
                .putExtra("access_mode", "mode_receive").setPackage(packageName))
        }
        binding.restoreAccountAccessText.setOnClickListener {
            startActivity(Intent(this, GetAccessActivity::class.java)
                .putExtra("access_mode", "mode_restore").setPackage(packageName))
        }
    }

    override fun showErrorSnackbar(err: String) {
        showErrorSnackbar(err, binding.root)
    }

    /**
     * The phone field's error state follows show in both branches. The error text appears only for
     * the login_error type, so other types only mark the fields. Hiding always removes the text
     * and restores the normal password background.
     */
    override fun showErrorOnFields(show: Boolean, type: String) {
        binding.phoneEdittext.setError(show)
        if (show) {
            binding.password.setBackgroundResource(R.drawable.single_line_edittext_background_error)
            // The check compares against a localized string resource, so the caller has to pass
            // exactly that string.
            if (type == getString(R.string.login_error)) {
                binding.error.visibility = View.VISIBLE
                binding.error.text = getString(R.string.auth_error)
            }
        } else {
            binding.error.visibility = View.GONE
            binding.password.setBackgroundResource(R.drawable.single_line_edittext_background_enabled)
        }
    }

    override fun onSuccessLogin() {
        val intent = Intent(this, MainActivity::class.java)
        intent.setPackage(packageName)
        startActivity(intent)
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish()
    }

    override fun showLoading(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun enableLoginButton(enable: Boolean) {
        binding.loginButton.isEnabled = enable
    }

    // Stretches the board while the keyboard is shown and shrinks it back when hidden
    override fun initBoardAnimation() {
        val displayMetrics = DisplayMetrics()
        // Screen width is read only once, at setup, so later display changes do not reach the
        // animation targets.
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        KeyboardVisibilityEvent.setEventListener(this) {
            // The flag is true when the keyboard opens. The board then loses its vertical padding,
            // fills the height, stretches and ends on a solid theme colour.
            if (it) {
                binding.board.apply {
                    setPadding(binding.board.paddingLeft, 0, binding.board.paddingRight, 0)
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                val anim = ResizeAnimation(
                    binding.board,
                    displayMetrics.widthPixels + getDp(24)
                )
                anim.duration = 200
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {}

                    override fun onAnimationEnd(p0: Animation?) {
                        // The drawable is cleared and replaced by a flat colour only after the
                        // stretch has finished.
                        binding.board.background = null
                        binding.board.setBackgroundColor(getColorFromAttr(R.attr.colorPrimaryDark))
                    }

                    override fun onAnimationStart(p0: Animation?) {}
                })
                binding.board.startAnimation(anim)
            } else {
                binding.board.apply {
                    // When the keyboard hides, the padding returns to 32dp at the top and 20dp at
                    // the bottom, and the height wraps the content.
                    setPadding(binding.board.paddingLeft, getDp(32), binding.board.paddingRight, getDp(20))
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                val anim = ResizeAnimation(
                    binding.board,
                    displayMetrics.widthPixels - 20 - getDp(24)
                )
                anim.duration = 200
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {}

                    override fun onAnimationEnd(p0: Animation?) {}

                    override fun onAnimationStart(p0: Animation?) {
                        // The rounded drawable is put back as soon as the shrink starts, so it is
                        // visible while the board narrows.
                        binding.board.background = AppCompatResources.getDrawable(this@LoginActivity,
                            R.drawable.dark_background
                        )
                    }
                })
                binding.board.startAnimation(anim)
            }
        }
    }

    override fun setPhoneNumber(number: String) {
        binding.phoneEdittext.setTextWithClear(number)
    }

    override fun getContext(): LoginActivity = this

    override fun onResume() {
        super.onResume()
        // The presenter is bound before it gets the streams. Fresh streams are passed on each
        // resume, which matches the unbind in onPause.
        presenter.bind(this)
        presenter.setConditionalsObservable(
            binding.phoneEdittext.phoneNumberChanges,
            binding.password.textChanges(),
            binding.loginButton.clicks()
        )
        // Clicks on the secret header are handed over apart from the login inputs.
        presenter.setApiUrlChangeObsevable(binding.secretHeader.clicks())
    }

    override fun onPause() {
        super.onPause()
        presenter.unbind()
    }

    /**
     * This throws if it is called before attachPresenter has assigned the presenter.
     */
    override fun getPresenter(): IPresenter<out IView> = presenter

    /**
     * The nullable cast fails with ClassCastException if the storage holds a presenter of another
     * type under this id.
     */
    override fun attachPresenter() {
        // Reuses the presenter stored under this view id, else makes a new one; throws if
        // viewId returns null.
        presenter = PresentersStorage.getPresenter(viewId!!) as LoginPresenter? ?: LoginPresenter()
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@LoginActivity.finish()
        }
    }

}
