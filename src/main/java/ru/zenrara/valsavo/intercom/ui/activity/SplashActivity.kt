package ru.zenrara.valsavo.intercom.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivitySplashBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.login.LoginActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity

/**
 * The launcher screen. It sends a user without an access token to the login screen and anyone
 * else to the main screen, then closes, so Back never returns here.
 */
class SplashActivity : AppCompatActivity() {

    private val binding: ActivitySplashBinding by viewBinding(CreateMethod.INFLATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be applied before the INFLATE delegate inflates the layout on first use.
        if (UserRepository.isDarkTheme())
            setTheme(R.style.MidnightTheme)
        else
            setTheme(R.style.AzureTheme)
        setContentView(binding.root)

        val next = if (UserRepository.accessToken.isEmpty()) {
            LoginActivity::class.java
        } else {
            MainActivity::class.java
        }
        startActivity(Intent(this, next).setPackage(packageName))
        finish()
    }
}
