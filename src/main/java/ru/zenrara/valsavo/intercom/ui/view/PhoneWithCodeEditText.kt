/*
 * A compound input for a phone number, split into a country-code field and a masked local-number
 * field. Typed text first passes an input filter that drops single separator characters, then a
 * text watcher that checks it, detects a leading "+code" to switch country, and reformats the rest
 * with the current country's mask. setPhone writes the result back with the watcher detached, so
 * the watcher does not re-enter itself. Tapping the code field or imageView3 opens
 * CountryCodeSelectActivity, and the returned code and format replace the current ones. Country
 * codes load on a main-thread scope that is cancelled on detach and rebuilt on reattach.
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.Observable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.PhoneEdittextLayoutBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.coutry_code.CountryCode
import ru.zenrara.valsavo.intercom.module.coutry_code.CountryCodeProvider
import ru.zenrara.valsavo.intercom.ui.activity.country_code.CountryCodeSelectActivity
import ru.zenrara.valsavo.intercom.ui.view.monitoring_edittext.MonitoringEditText
import ru.zenrara.valsavo.intercom.utils.ResultFragment
import ru.zenrara.valsavo.intercom.utils.unmaskPhoneNumber
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot

import timber.log.Timber

class PhoneWithCodeEditText : ConstraintLayout {

    /**
     * A var so onAttachedToWindow can swap in a fresh scope after onDetachedFromWindow cancels
     * this one; a SupervisorJob keeps one failed child from cancelling the others.
     */
    private var viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val countryCodeProvider: CountryCodeProvider by Di.inject()

    /**
     * The mask pattern used by formatPhone. 'X' is a digit and '(', ')', '-' and whitespace are
     * fixed characters, so "9161234567" becomes "(916) 123-45-67".
     */
    private var countryFormat: String = "(XXX) XXX-XX-XX"
    /**
     * Stays empty until the load launched in init finishes, so a pasted "+code" number is left
     * unformatted before then.
     */
    private var countryCodes: List<CountryCode> = emptyList()

    private val blockCharacterSet: String = "~#^|$%&*!./,N*;)(+-"

    /**
     * Compares the whole inserted text against the set, not each character. A typed "(" is
     * contained in the set and is replaced by "", while a paste such as "+7 (916)" is not a run of
     * the set and passes through. Returning null keeps the input as is.
     */
    private val filter =
        InputFilter { source, start, end, dest, dstart, dend ->
            if (source != null && blockCharacterSet.contains("" + source))
                ""
            else
                null
        }

    private val textWatcher = object : TextWatcher {
        // Length of the field as this watcher last left it; it is the only way to tell a deletion
        // from an insertion.
        private var prevPhoneSize = 0

        override fun afterTextChanged(s: Editable?) {
            val s1 = binding.phoneNumber.text.toString()
            // Length unchanged since the last edit: drop the last character
            if (s1.length == prevPhoneSize && s1.isNotEmpty()) {
                val s2 = s1.substring(0, s1.length - 1)
                setPhone(s2)
                prevPhoneSize = s2.length
                return
            }
            // A deletion only records the new length and skips formatting, so separators are not
            // put back while the user erases.
            if (s1.length < prevPhoneSize) {
                prevPhoneSize = s1.length
                return
            }
            prevPhoneSize = s1.length

            // After normalizePhoneNumber strips "+", spaces, "-" and brackets, the rest must be
            // non-empty digits, e.g. "+7 (9" gives "79" and passes.
            if (!isValidPhone(s1)) {
                return
            }
            if (s1.startsWith("+")) {
                // The code ends at the first space, else the first "(", else the first "-"; each
                // must come after index 0. For "+7 (916) 123", the space at index 2 gives the code
                // "+7".
                var firstSpace = s1.indexOf(" ").takeIf { it > 0 }
                if (firstSpace == null) {
                    firstSpace = s1.indexOf("(").takeIf { it > 0 }
                    if (firstSpace == null) {
                        firstSpace = s1.indexOf("-").takeIf { it > 0 }
                    }
                }
                if (firstSpace != null) {
                    val codeTemp = s1.substring(0, firstSpace)
                    countryCodes.find { it.code == codeTemp }?.let {
                        setCode(it.code)
                        countryFormat = it.format
                        val text = s1.substring(firstSpace, s1.length)
                        setPhone(formatPhone(normalizePhoneNumber(text)))
                        return
                    }
                }
                // With no delimiter, or no exact match, the first entry in list order whose code
                // prefixes the text wins. If none matches, the text is left as typed.
                for (item in countryCodes) {
                    if (s1.startsWith(item.code)) {
                        setCode(item.code)
                        countryFormat = item.format
                        val text = s1.substring(item.code.length, s1.length)
                        setPhone(formatPhone(normalizePhoneNumber(text)))
                        return
                    }
                }
                return
            } else {
                // Without a leading "+", the whole text is masked with the current countryFormat
                // and the code field is unchanged.
                val textFormat = binding.phoneNumber.text.toString()
                setPhone(formatPhone(textFormat))
                return
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    internal val binding: PhoneEdittextLayoutBinding =
        PhoneEdittextLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun getPhoneNumberView(): MonitoringEditText = binding.phoneNumber

    /**
     * The scope is only rebuilt here; the country-code load in init is not started again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!viewScope.isActive) {
            viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewScope.cancel()
    }

    fun setError(show: Boolean) {
        if (show)
            binding.codeEdittextRoot.setBackgroundResource(R.drawable.single_line_edittext_background_error)
        else
            binding.codeEdittextRoot.setBackgroundResource(R.drawable.single_line_edittext_background_enabled)
    }

    /**
     * Joins the code field and the number field before handing them to unmaskPhoneNumber.
     */
    private val phoneNumber
        get() = unmaskPhoneNumber("${binding.phoneCode.text}${binding.phoneNumber.text}")

    /**
     * Only changes to the number field trigger an emission, but each one carries the current code
     * as well.
     */
    val phoneNumberChanges: Observable<String>
        get() = binding.phoneNumber.textChanges()
            .map { phoneNumber }

    init {
        initPhoneFilter()
        initCodeSelector()
        // setCode runs before the codes load, so "+7" and its length filter apply from the start.
        setCode("+7")
        viewScope.launch { countryCodes = countryCodeProvider.getCodes() }
    }

    private fun initCodeSelector() {
        val resultListener: (Int, Intent?) -> Unit = resultListener@{ resultCode: Int, data: Intent? ->
            if (resultCode == Activity.RESULT_OK) {
                // A result missing either the "code" or the "format" extra is ignored and leaves
                // the current country in place.
                val code = data?.getStringExtra("code") ?: return@resultListener
                val format = data.getStringExtra("format") ?: return@resultListener

                setCode(code)
                countryFormat = format
                // The digits already typed are stripped of separators and masked again in the new
                // country's format.
                setPhone(formatPhone(normalizePhoneNumber(binding.phoneNumber.text.toString())))
            }
        }

        val clickListener = View.OnClickListener {
            // Code selection works only when the view's context is a FragmentActivity; otherwise
            // the click does nothing.
            val fa = context.let { if (it is FragmentActivity) it else null } ?: return@OnClickListener
            val fm = fa.supportFragmentManager ?: return@OnClickListener
            val resultFragment = ResultFragment.onResult(resultListener)
            fm.beginTransaction().add(resultFragment, "TAG").commit()
            // Runs the pending add at once instead of deferring it, before resultLauncherNotif is
            // read from the fragment.
            fm.executePendingTransactions()
            val resultLauncher = resultFragment.resultLauncherNotif
            val intent = Intent(context, CountryCodeSelectActivity::class.java).apply {
                // Restricts the intent to this app's own package.
                setPackage(context.packageName)
            }
            resultLauncher.launch(intent)
        }

        binding.phoneCode.setOnClickListener(clickListener)
        binding.imageView3.setOnClickListener(clickListener)
    }


    fun setTextWithClear(number: String) {
        // Clearing first sends the watcher a shorter text, which resets prevPhoneSize to 0.
        // Without it, a number the same length as the old text would take the first branch and
        // lose its last character.
        binding.phoneNumber.text?.clear()
        binding.phoneNumber.setText(number)
    }

    private fun initPhoneFilter() {
        binding.phoneNumber.apply {
            clearFocus()
            imeOptions = EditorInfo.IME_ACTION_NEXT
            addTextChangedListener(textWatcher)
            // Appends the separator filter to the field's existing filters. setCode later replaces
            // the whole array.
            filters = filters.toMutableList()
                .apply {
                    add(filter)
                }
                .toTypedArray()
        }
    }

    private fun formatPhone(phone: String): String {
        // A non-terminated mask takes input beyond the last slot; insertFront fills the slots from
        // the start.
        val mask = MaskImpl.createNonTerminated(countryFormat.getSlots())
        mask.insertFront(phone)
        return mask.toString()
    }

    private fun setPhone(phone: String) {
        // Detaching the watcher stops this setText from running afterTextChanged again and
        // formatting in a loop.
        binding.phoneNumber.removeTextChangedListener(textWatcher)
        binding.phoneNumber.setText(phone)
        binding.phoneNumber.addTextChangedListener(textWatcher)
        try {
            // Keeps the cursor at the end after reformatting; a failure is only logged.
            binding.phoneNumber.setSelection(binding.phoneNumber.text?.length ?: 0)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    private fun setCode(code: String) {
        binding.phoneCode.setText(code)
        if (code == "+7") {
            // 15 is the length of "(XXX) XXX-XX-XX". Other codes have no length limit, and each
            // call replaces every filter set earlier.
            binding.phoneNumber.filters = arrayOf(InputFilter.LengthFilter(15), filter)
        } else {
            binding.phoneNumber.filters = arrayOf(filter)
        }
    }

    private fun String?.getSlots(): Array<Slot> {
        // A null or empty format, or any character other than X, brackets, '-' or whitespace,
        // makes the mapping throw. The mask then falls back to DEFAULT_PHONE_SLOTS.
        return runCatching {
            val format = requireNotNull(this)
            require(format.isNotEmpty())
            format.map {
                when (it) {
                    'X' -> PredefinedSlots.digit()
                    '(' -> PredefinedSlots.hardcodedSlot('(').withTags(0x39BB)
                    ')' -> PredefinedSlots.hardcodedSlot(')').withTags(0x39BB)
                    '-' -> PredefinedSlots.hardcodedSlot('-').withTags(0x39BB)
                    else -> {
                        // Any whitespace character becomes a plain space slot.
                        check(it.isWhitespace()) { "Unknown format" }
                        PredefinedSlots.hardcodedSlot(' ').withTags(0x39BB)
                    }
                }
            }.toTypedArray()
        }.getOrElse { DEFAULT_PHONE_SLOTS }
    }

    private fun isValidPhone(phone: String) =
        normalizePhoneNumber(phone).let {
            TextUtils.isDigitsOnly(it) && it.isNotEmpty()
        }

    /**
     * Strips only "+", spaces, "-" and brackets; any other character stays, so isValidPhone fails
     * on it.
     */
    private fun normalizePhoneNumber(phone: String) = phone
        .replace("+", "")
        .replace(" ", "")
        .replace("-", "")
        .replace("(", "")
        .replace(")", "")

    companion object {
        // The same layout as the default "(XXX) XXX-XX-XX": ten digit slots between fixed
        // characters.
        private val DEFAULT_PHONE_SLOTS = arrayOf(
            PredefinedSlots.hardcodedSlot('(').withTags(0x39BB),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.hardcodedSlot(')').withTags(0x39BB),
            PredefinedSlots.hardcodedSlot(' ').withTags(0x39BB),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.hardcodedSlot('-').withTags(0x39BB),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.hardcodedSlot('-').withTags(0x39BB),
            PredefinedSlots.digit(),
            PredefinedSlots.digit()
        )
    }
}
