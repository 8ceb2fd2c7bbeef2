package ru.zenrara.valsavo.intercom.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.user.UserRepository

/**
 * An activity shown as a dialog window, in the dialog theme that matches the user's light or dark
 * choice.
 */
abstract class BaseDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the window is built floating, as a dialog.
        if (UserRepository.isDarkTheme()) {
            setTheme(R.style.ActivityDialog_Midnight)
        } else {
            setTheme(R.style.ActivityDialog_Azure)
        }
        super.onCreate(savedInstanceState)
    }
}
